/*
 * Runs a prediction of new interactions for a set of nodes as a Cytoscape task and shows the
 * resulting network in a new view. The constructor copies the node selection and keeps the
 * settings dialog. The task framework then calls setTaskMonitor and run, and it may call halt from
 * another thread if the user cancels. run first collects the adjacent edge indices of each
 * selected node from the current network's root graph, reporting status and progress as it goes.
 * If the collection is not cancelled, the node-to-edges map goes to
 * DTNetworkUtils.predictNewInteractions, and the returned network gets a fitted view drawn with
 * the current visual style.
 */
package de.fendedor.scai.pharmacome.actions;

import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.task.Task;
import cytoscape.task.TaskMonitor;
import cytoscape.task.ui.JTaskConfig;
import cytoscape.view.CyNetworkView;
import cytoscape.visual.VisualStyle;

import de.fendedor.scai.pharmacome.ui.PharmacomeSettingsDialog;

import giny.model.GraphObject;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;

public class PredictInteractionsAction extends JDialog implements Task, ComponentListener{

	
	  /**
	   * Indexed copy of the nodes to process. run casts each element to CyNode, so the list must
	   * hold only nodes.
	   */
	  List<GraphObject> selection;
	  PharmacomeSettingsDialog settingsDialog;
	  
	  /**
	   * Set by the task framework. It can stay null, which is why setStatus and setPercentComplete
	   * check it before use.
	   */
	  TaskMonitor monitor;

	    boolean createNewNetwork = false;
	    
	    /**
	     * Volatile because halt runs on a different thread from run, and run must see the change
	     * without synchronization.
	     */
	    volatile boolean canceled = false;

		CyAttributes attributes = null;
		CyAttributes edgeAttributes = null;

	  
	  public PredictInteractionsAction(Collection<GraphObject> selection, PharmacomeSettingsDialog dialog,
		        boolean newNetwork) {

		        // Copied into a new list so run can read it by index, and so later changes to the
		        // caller's collection do not change the work being done.
		        this.selection = new ArrayList<GraphObject>(selection);
		        settingsDialog=dialog;
		        this.createNewNetwork = newNetwork;
		    }

		    public void halt() {
		        // Only sets a flag. The loop checks it before each node and run checks it once
		        // after the loop, so cancelling stops gathering and no prediction runs.
		        canceled = true;
		    }

		    public void setTaskMonitor(TaskMonitor monitor) {
		        this.monitor = monitor;

		    }

		    public String getTitle() {
		        return "Polypharmacological interaction predictions...";
		    }


		    public void run() {

		        CyNetworkView newNetworkView = null;
		        VisualStyle vs = null;
		    	
		        setPercentComplete(0);
		        double count = 0;
		        
		        int selectionCount = selection.size();


		        Map<CyNode, int[]> neList = new HashMap<CyNode, int[]>();
		        
				for(int index=0; index<selectionCount; index++)
		        {
					CyNode node1 = (CyNode)selection.get(index);

		            if(canceled) break;

		            setStatus("Exploring neighborhood for node " + node1.getIdentifier());
		            
		            // The three flags request undirected, incoming and outgoing edges, so every
		            // edge touching the node is included, whatever its direction.
		            final int[] neighborEdgeIndices =
	                        Cytoscape.getCurrentNetwork().getRootGraph().
	                        getAdjacentEdgeIndicesArray(node1.getRootGraphIndex(), true, true, true);

	                // A node with no edge array gets no entry in the map. DTNetworkUtils still
	                // receives the full selection below.
	                if (neighborEdgeIndices != null) {
	                	neList.put(node1, neighborEdgeIndices);
	                } 

		            count++;
		            // Progress counts nodes visited. At 3 of 4 it is 75; at 2 of 3 it is 66.67,
		            // which setPercentComplete cuts to 66. An empty selection never enters the
		            // loop, so there is no division by zero.
		            setPercentComplete((100 * count / selection.size()));
		        }
		        if(canceled) return;
		        
		        
		        DTNetworkUtils dtNetworkUtils=new DTNetworkUtils(selection, settingsDialog);
		        CyNetwork newNet = dtNetworkUtils.predictNewInteractions(neList); 
		                	
			    newNetworkView = Cytoscape.createNetworkView(newNet, newNet.getIdentifier());
			    // Takes whatever style is current in the visual mapping manager, so the new view
			    // matches the user's other views. The style name is set first, and then
			    // applyVizmapper draws the view with it.
			    vs = Cytoscape.getVisualMappingManager().getVisualStyle();
			    newNetworkView.fitContent();

			   newNetworkView.setVisualStyle(vs.getName());
				newNetworkView.applyVizmapper(vs);

		        
	
		    }


		    /**
		     * getDefaultTaskConfig gets the task configuration information and returns it to direct how the task will be presented in the
		     *  UI.
		     *
		     *
		     * @return JTaskConfig the configuration of the task
		     */
		    public JTaskConfig getDefaultTaskConfig() {
		        JTaskConfig result;

		      
		            result = new JTaskConfig();
		            // The cancel button is the user's route to halt. No close button is shown,
		            // autodispose removes the window when the task ends, and the window is
		            // non-modal and owned by the desktop, so Cytoscape stays usable meanwhile.
		            result.displayCancelButton(true);
		            result.displayCloseButton(false);
		            result.displayStatus(true);
		            result.displayTimeElapsed(false);

		            result.setAutoDispose(true);

		            result.setModal(false);

		            result.setOwner(cytoscape.Cytoscape.getDesktop());

		        return result;
		    }


		    private void setStatus(String status) {
		        if (monitor != null) {
		            monitor.setStatus(status);
		        }
		    }

		    private void setPercentComplete(double pct) {
		        if (monitor != null) {
		            monitor.setPercentCompleted((int) pct);
		        }
		    }

			/**
			 * The four listener callbacks do nothing, so showing, moving or resizing the dialog
			 * has no effect on the task.
			 */
			@Override
			public void componentHidden(ComponentEvent e) {
			}

			@Override
			public void componentMoved(ComponentEvent e) {
			}

			@Override
			public void componentShown(ComponentEvent e) {
			}

			@Override
			public void componentResized(ComponentEvent e) {
			}




	
	
}
