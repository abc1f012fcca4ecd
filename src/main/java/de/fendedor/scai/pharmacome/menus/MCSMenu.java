/*
 * Adds a submenu for computing an MCS on selected nodes, backed by MCSComputerAction run as a
 * Cytoscape task. Its label comes from systemProps under the computemcs key. Whether the submenu
 * gets an item or is disabled depends on the selection in the current network at the moment the
 * constructor runs. actionPerformed reacts only to the selected-node command and starts the task
 * on whatever is selected then.
 */
package de.fendedor.scai.pharmacome.menus;

import cytoscape.Cytoscape;
import cytoscape.task.util.TaskManager;

import de.fendedor.scai.pharmacome.actions.MCSComputerAction;
import de.fendedor.scai.pharmacome.ui.PharmacomeSettingsDialog;

import giny.model.GraphObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Properties;
import java.util.Set;

import javax.swing.JMenu;

public class MCSMenu extends PharmacomeAbstractMenu implements ActionListener{
	
    public MCSMenu(JMenu menu, Properties systemProps, PharmacomeSettingsDialog settingsDialog) {
    	
    	super(systemProps, settingsDialog);
    	
    	JMenu mcsMenu = new JMenu(systemProps.getProperty("pharmacome.menu.computemcs"));
    	menu.add(mcsMenu);
    	
    	// Read once, during construction. Selecting nodes later does not re-enable or fill the
    	// submenu unless a new MCSMenu is built.
    	Set<GraphObject> selectedNodes = Cytoscape.getCurrentNetwork().getSelectedNodes();
    	
    	// At least two nodes are needed. With one node or none selected, or no selection set, the
    	// submenu is left empty and disabled.
    	if(selectedNodes!=null && selectedNodes.size()>1)
    	{
	    	mcsMenu.add(
	                buildMenuItem("pharmacome.menu.computemcs.selectedNodes",
	                             "pharmacome.menu.computemcs.selectedNodes") );
    	}
    	
    	else
    		mcsMenu.setEnabled(false);
    	
    }

    
	@Override
	public void actionPerformed(ActionEvent evt) {
        String cmd = evt.getActionCommand();

        if (cmd.equals("pharmacome.menu.computemcs.selectedNodes"))
        {
        	// The selection is read again here, so the task uses the nodes selected when the item
        	// is clicked, not those counted in the constructor.
        	computeMCS(Cytoscape.getCurrentNetwork().getSelectedNodes(), settingsDialog, false);
        }
		
    }

    private void computeMCS(Collection<GraphObject> selection, 
    		PharmacomeSettingsDialog settingsDialog, boolean newNetwork) 
    {
        System.out.println("Computing MCS...");

        MCSComputerAction mcscomputer =
                new MCSComputerAction(selection, settingsDialog, newNetwork);

        // Builds a new MCSComputerAction per request with newNetwork false and runs it through
        // TaskManager using its own configuration.
        TaskManager.executeTask(mcscomputer, mcscomputer.getDefaultTaskConfig());
    }

    
    
	
}
