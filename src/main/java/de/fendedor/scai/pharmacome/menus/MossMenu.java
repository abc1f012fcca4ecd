/*
 * Adds a submenu for computing MoSS on selected nodes, using MoSSComputerAction run as a Cytoscape
 * task. The submenu label is read from systemProps. Its items appear only if more than one node is
 * selected in the current network when the constructor runs; otherwise it is disabled. The two
 * items differ only in the final boolean passed to the action, which is true for the bond-atom
 * variant and false for the ignore variant.
 */
package de.fendedor.scai.pharmacome.menus;

import cytoscape.Cytoscape;
import cytoscape.task.util.TaskManager;

import de.fendedor.scai.pharmacome.actions.MoSSComputerAction;
import de.fendedor.scai.pharmacome.ui.PharmacomeSettingsDialog;

import giny.model.GraphObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Properties;
import java.util.Set;

import javax.swing.JMenu;

public class MossMenu extends PharmacomeAbstractMenu implements ActionListener{
	
    public MossMenu(JMenu menu, Properties systemProps, PharmacomeSettingsDialog settingsDialog) {
    	
    	super(systemProps, settingsDialog);
    	
    	JMenu mossMenu = new JMenu(systemProps.getProperty("pharmacome.menu.computemoss"));
    	
    	menu.add(mossMenu);
    	
    	// The selection is checked once, here. Later selection changes do not alter the submenu
    	// built by this instance.
    	Set<GraphObject> selectedNodes = Cytoscape.getCurrentNetwork().getSelectedNodes();
    	
    	// A single selected node, or none, leaves the submenu empty and disabled, since at least
    	// two nodes are required.
    	if(selectedNodes!=null && selectedNodes.size()>1)
    	{
    		// Both items are added together, so the submenu either offers both variants or
    		// neither.
    		mossMenu.add(
	                     buildMenuItem("pharmacome.menu.computemoss.withbondatom",
	                                   "pharmacome.menu.computemoss.withbondatom") );
			mossMenu.add(
					     buildMenuItem("pharmacome.menu.computemoss.ignorebondatom",
					                  "pharmacome.menu.computemoss.ignorebondatom") );
    	}
    	
    	else
    		mossMenu.setEnabled(false);
    	
    }

    
	@Override
	public void actionPerformed(ActionEvent evt) {
        String cmd = evt.getActionCommand();

        if (cmd.equals("pharmacome.menu.computemoss.withbondatom"))
        {
        	// The fourth argument is true for withbondatom. The selection is read again at click
        	// time rather than reused from the constructor.
        	computeMoSS(Cytoscape.getCurrentNetwork().getSelectedNodes(), settingsDialog, false, true);
        }

        if (cmd.equals("pharmacome.menu.computemoss.ignorebondatom"))
        {
        	// The same call with false selects the variant that ignores bond and atom labels.
        	computeMoSS(Cytoscape.getCurrentNetwork().getSelectedNodes(), settingsDialog, false, false);
        }
		
    }

    private void computeMoSS(Collection<GraphObject> selection, 
    		PharmacomeSettingsDialog settingsDialog, boolean newNetwork, boolean with) 
    {
        System.out.println("Computing MoSS...");

        // The with flag passes unchanged to the action's constructor, and newNetwork is always
        // false from this menu.
        MoSSComputerAction mcscomputer =
                new MoSSComputerAction(selection, settingsDialog, newNetwork, with);

        TaskManager.executeTask(mcscomputer, mcscomputer.getDefaultTaskConfig());
    }

    
    
	
}
