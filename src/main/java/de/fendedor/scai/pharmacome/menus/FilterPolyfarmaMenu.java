/*
 * Adds a menu item that filters polypharmacological drugs by running FilterPolyfarmaDrugsAction as
 * a Cytoscape task. The base class receives the properties and settings dialog, and the item is
 * built from one key used twice. On an action event, the command string decides whether the task
 * receives every node of the current network or just its selected nodes. The shared settings
 * dialog is passed along unchanged.
 */
package de.fendedor.scai.pharmacome.menus;

import cytoscape.Cytoscape;
import cytoscape.task.util.TaskManager;

import de.fendedor.scai.pharmacome.actions.FilterPolyfarmaDrugsAction;
import de.fendedor.scai.pharmacome.ui.PharmacomeSettingsDialog;

import giny.model.GraphObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Properties;

import javax.swing.JMenu;

public class FilterPolyfarmaMenu extends PharmacomeAbstractMenu implements ActionListener{
	
    public FilterPolyfarmaMenu(JMenu menu, Properties systemProps, PharmacomeSettingsDialog settingsDialog) {
    	
    	super(systemProps, settingsDialog);
    	
    	menu.add(
                buildMenuItem("pharmacome.menu.filterpolyfarma"
                             ,"pharmacome.menu.filterpolyfarma") );
    	
    }

    
	@Override
	public void actionPerformed(ActionEvent evt) {
        String cmd = evt.getActionCommand();
        // Compared with equals, so only an exact match starts a run. The selected-node variant
        // below is handled the same way, with a smaller node set.
        if (cmd.equals("pharmacome.menu.filterpolyfarma"))
        {
        	System.out.println("will filter polypharmacological drugs....");
        	filterPolyfarma(Cytoscape.getCurrentNetwork().nodesList(), settingsDialog, false);
        }
        if (cmd.equals("pharmacome.menu.filterpolyfarma.selectedNodes"))
        {
        	filterPolyfarma(Cytoscape.getCurrentNetwork().getSelectedNodes(), settingsDialog, false);

        }
		
	}

    private void filterPolyfarma(Collection<GraphObject> selection, 
    		PharmacomeSettingsDialog settingsDialog, boolean newNetwork) 
    {
        System.out.println("filtering polypharmacological drugs/targets...");

        // Always called with newNetwork false from this class. TaskManager runs the action with
        // the task configuration the action provides.
        FilterPolyfarmaDrugsAction filterer =
                new FilterPolyfarmaDrugsAction(selection, settingsDialog, newNetwork);

        TaskManager.executeTask(filterer,
                                  filterer.getDefaultTaskConfig());

    }
	
	
}
