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
public class FilterNetworkAction
				extends JDialog
				implements Task, ComponentListener {

	/**
	 * Copied into a list for indexed access. run casts every element to CyNode, so the selection
	 * must hold nodes only.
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
	public FilterNetworkAction(Collection<GraphObject> selection, PharmacomeSettingsDialog dialog, boolean newNetwork) {

		this.selection = new ArrayList<GraphObject>(selection);
		this.settingsDialog = dialog;
		this.createNewNetwork = newNetwork;

	}

	/**
	 * The flag is checked at the start of each loop pass in run and once after the loop, so no
	 * network or view is created once it is set.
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

		// Maps each selected node to all edges adjacent to it in the root graph, with the
		// undirected, incoming and outgoing flags all set. Nodes for which the call returns null
		// are left out of the map.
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
			// Progress example: after 3 of 4 nodes this gives 75. setPercentComplete truncates the
			// value to an int, so 1 of 3 reports 33.
			this.setPercentComplete((count / (double) this.selection.size()) * 100d);

		}
		if (this.canceled) {
			return;
		}

		
		// The result network is built from the neighbour map. Its view is named after the new
		// network's identifier and takes the visual style that is current at this point.
		DTNetworkUtils dtNetworkUtils = new DTNetworkUtils(this.selection, settingsDialog);
		CyNetwork newNet = dtNetworkUtils.filterNetwork(neighborEdges);

		newNetworkView = Cytoscape.createNetworkView(newNet, newNet.getIdentifier());
		visualStyle = Cytoscape.getVisualMappingManager().getVisualStyle();

		// fit the view and apply the current visual style:
		newNetworkView.fitContent();
		newNetworkView.setVisualStyle(visualStyle.getName());

	}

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
		// With no monitor set, progress and status updates are dropped.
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
