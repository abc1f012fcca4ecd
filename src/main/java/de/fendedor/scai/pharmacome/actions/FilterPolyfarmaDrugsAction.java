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
public class FilterPolyfarmaDrugsAction
				extends JDialog
				implements Task, ComponentListener {

	/**
	 * Indexed copy of the selection. Every element is cast to CyNode in run, so the selection must
	 * contain nodes only.
	 */
	List<GraphObject> selection;
	PharmacomeSettingsDialog settingsDialog;
	TaskMonitor monitor;
	
	boolean createNewNetwork = false;
	volatile boolean canceled = false;
	
	CyAttributes attributes = null;
	CyAttributes edgeAttributes = null;

	/**
	 * Creates the filtering task.
	 * 
	 * @param selection selected nodes to filter.
	 */
	public FilterPolyfarmaDrugsAction(Collection<GraphObject> selection, PharmacomeSettingsDialog dialog, boolean newNetwork) {

		this.selection = new ArrayList<GraphObject>(selection);
		this.settingsDialog = dialog;
		this.createNewNetwork = newNetwork;

	}

	/**
	 * Cancellation is seen at the top of each neighbourhood pass and once after the loop, which
	 * then returns without filtering.
	 */
	public void halt() {
		this.canceled = true;
	}

	/**
	 * Set the current task monitor.
	 * 
	 * @param monitor
	 */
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

		// Each selected node maps to the root-graph indices of all its adjacent edges, whatever
		// their direction. A null result leaves the node out of the map.
		Map<CyNode, int[]> neighborEdges = new HashMap<CyNode, int[]>();
		for (int index = 0; index < selectionCount; index++) {
			CyNode node = (CyNode) this.selection.get(index);

			if (this.canceled) {
				break;
			}

			this.setStatus("Exploring neighborhood for node " + node.getIdentifier());

			// exploring neighborhood:
			int[] neighborEdgeIndices = Cytoscape.getCurrentNetwork().getRootGraph()
							.getAdjacentEdgeIndicesArray(node.getRootGraphIndex(), true, true, true);

			// check that neighbors exist:
			if (neighborEdgeIndices != null) {
				neighborEdges.put(node, neighborEdgeIndices);
			}

			count++;
			// For example, 2 of 8 nodes gives 25. 2 of 3 gives 66.67, which is reported as 66
			// after the int cast.
			this.setPercentComplete((count / (double) this.selection.size()) * 100d);

		}
		if (this.canceled) {
			return;
		}

		
		DTNetworkUtils dtNetworkUtils = new DTNetworkUtils(this.selection, settingsDialog);
		CyNetwork newNet = dtNetworkUtils.filterPolyfarmaDrugs(neighborEdges);
		
		// If no node passes the thresholds set in the settings dialog, the outcome is reported as
		// an error through the task monitor and no view is created.
		if( newNet.nodesList().size() == 0 ){
			monitor.setException(new Exception(),"Error", "No nodes were filtered at given thresholds...");
		}
		else{

			newNetworkView = Cytoscape.createNetworkView(newNet, newNet.getIdentifier());
			visualStyle = Cytoscape.getVisualMappingManager().getVisualStyle();
	
			// fit the view and apply the current visual style:
			newNetworkView.fitContent();
			newNetworkView.setVisualStyle(visualStyle.getName());
		}

	}

	/**
	 * Return the current Task configuration.
	 */
	public JTaskConfig getDefaultTaskConfig() {
		// The task dialog is non-modal, has a cancel button but no close button, and disposes
		// itself when the task ends.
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

	/**
	 * Set the current status message.
	 * 
	 * @param status status message to display.
	 */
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
		// Progress is sent only when a monitor has been set; the fraction is truncated, never
		// rounded.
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
