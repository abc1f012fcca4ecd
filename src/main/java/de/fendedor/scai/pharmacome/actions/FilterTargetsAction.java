/*
 * Runs target filtering as a cancellable Cytoscape task. For each selected node it collects the
 * root-graph edge indices adjacent to that node into a map. It passes that map, the selection and
 * the settings dialog to DTNetworkUtils.filterTargets. If the resulting network has nodes, it
 * opens a view of it, fits the content and applies the current visual style; otherwise it reports
 * an error through the monitor. Status and progress reach the monitor only once setTaskMonitor has
 * been called, and halt stops the neighbourhood loop.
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

/**
 * Action invoked upon clicking on network node or edge in case of filtering.
 * 
 */
public class FilterTargetsAction
				extends JDialog
				implements Task, ComponentListener {

	/**
	 * Every element is cast to CyNode in run, so a non-node entry throws ClassCastException there.
	 */
	List<GraphObject> selection;
	PharmacomeSettingsDialog settingsDialog;
	TaskMonitor monitor;
	
	boolean createNewNetwork = false;
	/**
	 * Volatile so that a halt call made from another thread is seen by the loop in run.
	 */
	volatile boolean canceled = false;
	
	CyAttributes attributes = null;
	CyAttributes edgeAttributes = null;

	/**
	 * Creates the filtering task.
	 * 
	 * @param selection selected nodes to filter.
	 */
	public FilterTargetsAction(Collection<GraphObject> selection, PharmacomeSettingsDialog dialog, boolean newNetwork) {

		// Copied, so later changes to the caller's collection do not affect a running task.
		this.selection = new ArrayList<GraphObject>(selection);
		this.settingsDialog = dialog;
		this.createNewNetwork = newNetwork;

	}

	/**
	 * Sets a flag that the neighbourhood loop reads before each node and run reads once after
	 * it, returning without filtering.
	 */
	public void halt() {
		this.canceled = true;
	}

	
  public void setTaskMonitor(TaskMonitor monitor) {
    this.monitor = monitor;
  }

  @Override
  public String getTitle() {
    return "Polypharmacological filtering...";
  }

	public void run() {

		// for the new network view:
		CyNetworkView newNetworkView = null;
		VisualStyle visualStyle = null;

		
		this.setPercentComplete(0);

		// iterate over selection:
		double count = 0;
		int selectionCount = this.selection.size();

		Map<CyNode, int[]> neighborEdges = new HashMap<CyNode, int[]>();
		for (int index = 0; index < selectionCount; index++) {
			CyNode node = (CyNode) this.selection.get(index);

			// The cast above happens before this check, so a non-node element still throws even
			// after cancellation.
			if (this.canceled) {
				break;
			}

			this.setStatus("Exploring neighborhood for node " + node.getIdentifier());

			// exploring neighborhood:
			int[] neighborEdgeIndices = Cytoscape.getCurrentNetwork().getRootGraph()
							.getAdjacentEdgeIndicesArray(node.getRootGraphIndex(), true, true, true);

			// check that neighbors exist:
			if (neighborEdgeIndices != null) {
				// Nodes whose lookup returns null are left out of the map, so filterTargets only
				// sees nodes that have an edge array.
				neighborEdges.put(node, neighborEdgeIndices);
			}

			count++;
			// For example, with 3 selected nodes, after the first pass count is 1 and the value is
			// 33.33, reported as 33.
			this.setPercentComplete((count / (double) this.selection.size()) * 100d);

		}
		// A cancellation seen at any point in the loop ends the task here, before any filtering or
		// network creation.
		if (this.canceled) {
			return;
		}

		
		// The full selection is passed along, including nodes that were left out of the map.
		DTNetworkUtils dtNetworkUtils = new DTNetworkUtils(this.selection, settingsDialog);
		CyNetwork newNet = dtNetworkUtils.filterTargets(neighborEdges);
		
		// An empty result gets no view; the error message is shown through the monitor instead.
		if( newNet.nodesList().size() == 0 ){
			monitor.setException(new Exception(),"Error", "No nodes were filtered at given thresholds...");
		}
		else{

			newNetworkView = Cytoscape.createNetworkView(newNet, newNet.getIdentifier());
			visualStyle = Cytoscape.getVisualMappingManager().getVisualStyle();

			// The view is fitted first, then the style currently chosen in the visual mapping
			// manager is applied by name.
			newNetworkView.fitContent();
			newNetworkView.setVisualStyle(visualStyle.getName());
		}

	}

	/**
	 * The task shows a cancel button and status text, but no close button or elapsed time. It runs
	 * non-modally over the desktop and disposes itself when finished.
	 */
	public JTaskConfig getDefaultTaskConfig() {
		JTaskConfig result = new JTaskConfig();
		result.displayCancelButton(true);
		result.displayCloseButton(false);
		result.displayStatus(true);
		result.displayTimeElapsed(false);
		result.setAutoDispose(true);
		result.setModal(false);
		result.setOwner(Cytoscape.getDesktop());
		return result;
	}

	private void setStatus(String status) {
		if (this.monitor != null) {
			this.monitor.setStatus(status);
		}
	}

	/**
	 * Set the (nominal) progress.
	 * 
	 * @param pct
	 */
	private void setPercentComplete(double pct) {
		// The percentage is truncated to an int, so 99.9 is reported as 99.
		if (this.monitor != null) {
			this.monitor.setPercentCompleted((int) pct);
		}
	}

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
