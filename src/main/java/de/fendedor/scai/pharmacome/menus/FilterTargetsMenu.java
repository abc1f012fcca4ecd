/*
 * Contributes a target-filtering item to the given menu. When chosen, it starts
 * FilterTargetsAction as a Cytoscape task on nodes of the current network. After the base class is
 * set up with properties and the settings dialog, one item is built from a single key.
 * actionPerformed picks all nodes or the selected nodes according to the command and forwards them
 * with the settings dialog.
 */
package de.fendedor.scai.pharmacome.menus;

import cytoscape.Cytoscape;
import cytoscape.task.util.TaskManager;

import de.fendedor.scai.pharmacome.actions.FilterTargetsAction;
import de.fendedor.scai.pharmacome.ui.PharmacomeSettingsDialog;

import giny.model.GraphObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Properties;

import javax.swing.JMenu;

public class FilterTargetsMenu extends PharmacomeAbstractMenu implements ActionListener{
	
    public FilterTargetsMenu(JMenu menu, Properties systemProps, PharmacomeSettingsDialog settingsDialog) {
    	
    	super(systemProps, settingsDialog);
    	
    	menu.add(
                buildMenuItem("pharmacome.menu.filtertargets"
                             ,"pharmacome.menu.filtertargets") );
    	
    }

    
	@Override
	public void actionPerformed(ActionEvent evt) {
        String cmd = evt.getActionCommand();
        // The full-network command passes nodesList, and the selected-node command passes
        // getSelectedNodes. Both send false for newNetwork.
        if (cmd.equals("pharmacome.menu.filtertargets"))
        {
        	filterTargets(Cytoscape.getCurrentNetwork().nodesList(), settingsDialog, false);
        }
        if (cmd.equals("pharmacome.menu.filtertargets.selectedNodes"))
        {
        	filterTargets(Cytoscape.getCurrentNetwork().getSelectedNodes(), settingsDialog, false);

        }
		
	}

    private void filterTargets(Collection<GraphObject> selection, 
    		PharmacomeSettingsDialog settingsDialog, boolean newNetwork) 
    {
    	System.out.println("filtering targets...");
    	
    	// The action is built fresh for each request and handed, with its own default
    	// configuration, to TaskManager to run.
    	FilterTargetsAction filterer =
                new FilterTargetsAction(selection, settingsDialog, newNetwork);

        TaskManager.executeTask(filterer, filterer.getDefaultTaskConfig());

    }
	
	
}
