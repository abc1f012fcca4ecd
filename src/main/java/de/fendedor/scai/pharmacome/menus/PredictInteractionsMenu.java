/*
 * Adds a menu item that runs PredictInteractionsAction, a Cytoscape task predicting new
 * interactions for nodes of the current network. The constructor passes the properties and
 * settings dialog to the base class and adds one item built from the predictint key. When an
 * action event arrives, the command string decides whether the task gets every node or only the
 * selected ones. The node set is then forwarded, with the shared settings dialog, to
 * predictInteractions.
 */
package de.fendedor.scai.pharmacome.menus;

import cytoscape.Cytoscape;
import cytoscape.task.util.TaskManager;

import de.fendedor.scai.pharmacome.actions.PredictInteractionsAction;
import de.fendedor.scai.pharmacome.ui.PharmacomeSettingsDialog;

import giny.model.GraphObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Properties;

import javax.swing.JMenu;

public class PredictInteractionsMenu extends PharmacomeAbstractMenu implements ActionListener{
	
    public PredictInteractionsMenu(JMenu menu, Properties systemProps, PharmacomeSettingsDialog settingsDialog) {
    	
    	super(systemProps, settingsDialog);
    	
    	menu.add(
                buildMenuItem("pharmacome.menu.predictint"
                             ,"pharmacome.menu.predictint") );
    	
    }
    
	@Override
	public void actionPerformed(ActionEvent evt) {
        String cmd = evt.getActionCommand();
        // Exact string matching on the command. The selected-node branch below differs only in
        // passing getSelectedNodes instead of nodesList.
        if (cmd.equals("pharmacome.menu.predictint"))
        {
        	System.out.println("will predict new interactions....");
        	predictInteractions(Cytoscape.getCurrentNetwork().nodesList(), settingsDialog, false);
        }
        if (cmd.equals("pharmacome.menu.predictint.selectedNodes"))
        {
        	predictInteractions(Cytoscape.getCurrentNetwork().getSelectedNodes(), settingsDialog, false);

        }
		
	}

    private void predictInteractions(Collection<GraphObject> selection, 
    		PharmacomeSettingsDialog settingsDialog, boolean newNetwork) 
    {
        System.out.println("initializing predictions...");

        // Each request creates a new action with newNetwork false. TaskManager then runs it using
        // the configuration the action returns.
        PredictInteractionsAction filterer =
                new PredictInteractionsAction(selection, settingsDialog, newNetwork);

        TaskManager.executeTask(filterer,
                                  filterer.getDefaultTaskConfig());

    }
	
	
}
