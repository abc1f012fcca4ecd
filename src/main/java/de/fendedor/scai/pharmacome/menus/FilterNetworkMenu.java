/*
 * Adds one item to the given menu that runs FilterNetworkAction as a Cytoscape task. The
 * constructor hands the properties and settings dialog to the base class and builds the item with
 * the same key given twice. actionPerformed compares the incoming action command against the known
 * commands and passes either all nodes or only the selected nodes of the current network to
 * filterNetwork.
 */
package de.fendedor.scai.pharmacome.menus;

import cytoscape.Cytoscape;
import cytoscape.task.util.TaskManager;

import de.fendedor.scai.pharmacome.actions.FilterNetworkAction;
import de.fendedor.scai.pharmacome.ui.PharmacomeSettingsDialog;

import giny.model.GraphObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Properties;

import javax.swing.JMenu;

public class FilterNetworkMenu extends PharmacomeAbstractMenu implements ActionListener{
	
    public FilterNetworkMenu(JMenu menu, Properties systemProps, PharmacomeSettingsDialog settingsDialog) {
    	
    	super(systemProps, settingsDialog);
    	
    	menu.add(
                buildMenuItem("pharmacome.menu.filternetwork"
                             ,"pharmacome.menu.filternetwork") );
    	
    }

    
	@Override
	public void actionPerformed(ActionEvent evt) {
        String cmd = evt.getActionCommand();
        // The plain command covers every node of the current network, while the selected-node
        // command limits the filter to the nodes selected there.
        if (cmd.equals("pharmacome.menu.filternetwork"))
        {
        	System.out.println("will filter drug/target network....");
        	filterNetwork(Cytoscape.getCurrentNetwork().nodesList(), settingsDialog, false);
        }
        if (cmd.equals("pharmacome.menu.filternetwork.selectedNodes"))
        {
        	filterNetwork(Cytoscape.getCurrentNetwork().getSelectedNodes(), settingsDialog, false);

        }
		
	}

    private void filterNetwork(Collection<GraphObject> selection, 
    		PharmacomeSettingsDialog settingsDialog, boolean newNetwork) 
    {
        System.out.println("filtering network of drugs/targets...");

        // newNetwork is false on both paths. executeTask runs the action using the configuration
        // it supplies, which sets the progress window's buttons and modality.
        FilterNetworkAction filterer =
                new FilterNetworkAction(selection, settingsDialog, newNetwork);

        TaskManager.executeTask(filterer,
                                  filterer.getDefaultTaskConfig());

    }
	
	
}
