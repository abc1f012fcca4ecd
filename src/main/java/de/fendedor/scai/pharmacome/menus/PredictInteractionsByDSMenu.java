/*
 * Adds a menu item that predicts new interactions from target similarity by running
 * PredictInteractionsByDsAction as a Cytoscape task. The constructor initializes the base class
 * with properties and the settings dialog and builds a single item whose key serves as both
 * arguments. actionPerformed chooses all nodes or the selected nodes of the current network from
 * the action command. predictInteractionsByTs then builds the action and hands it to TaskManager.
 */
package de.fendedor.scai.pharmacome.menus;

import cytoscape.Cytoscape;
import cytoscape.task.util.TaskManager;

import de.fendedor.scai.pharmacome.actions.PredictInteractionsByDsAction;
import de.fendedor.scai.pharmacome.ui.PharmacomeSettingsDialog;

import giny.model.GraphObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Properties;

import javax.swing.JMenu;

public class PredictInteractionsByDSMenu extends PharmacomeAbstractMenu implements ActionListener{
	
    public PredictInteractionsByDSMenu(JMenu menu, Properties systemProps, PharmacomeSettingsDialog settingsDialog) {
    	
    	super(systemProps, settingsDialog);
    	
    	menu.add(
                buildMenuItem("pharmacome.menu.predictintbyds"
                             ,"pharmacome.menu.predictintbyds") );
    	
    }
    
	@Override
	public void actionPerformed(ActionEvent evt) {
        String cmd = evt.getActionCommand();
        // The full-network command sends nodesList, so the prediction gathers edges for every node
        // in the current network.
        if (cmd.equals("pharmacome.menu.predictintbyds"))
        {
        	System.out.println("will predict new interactions by target similarity....");
        	predictInteractionsByTs(Cytoscape.getCurrentNetwork().nodesList(), settingsDialog, false);
        }
        if (cmd.equals("pharmacome.menu.predictintbyds.selectedNodes"))
        {
        	// This command restricts the task to the current selection. An empty selection gives
        	// the task nothing to loop over.
        	predictInteractionsByTs(Cytoscape.getCurrentNetwork().getSelectedNodes(), settingsDialog, false);

        }
		
	}

    private void predictInteractionsByTs(Collection<GraphObject> selection, 
    		PharmacomeSettingsDialog settingsDialog, boolean newNetwork) 
    {
        System.out.println("initializing predictions...");

        // newNetwork is false from both paths. The action's own default configuration controls its
        // cancel button and modality.
        PredictInteractionsByDsAction filterer =
                new PredictInteractionsByDsAction(selection, settingsDialog, newNetwork);

        TaskManager.executeTask(filterer,
                                  filterer.getDefaultTaskConfig());

    }
	
	
}
