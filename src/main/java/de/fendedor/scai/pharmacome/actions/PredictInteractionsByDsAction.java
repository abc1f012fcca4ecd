/*
 * Predicts new interactions from target similarity for a set of nodes, running as a cancellable
 * Cytoscape task. After construction, the framework supplies a monitor and calls run, and it can
 * call halt concurrently when the user cancels. run maps each selected node to the indices of all
 * edges adjacent to it in the current network's root graph, updating the status text and
 * percentage on the way. If the user has not cancelled, the map goes to
 * DTNetworkUtils.predictNewInteractionsByDs. A view is then created for the network it returns,
 * fitted to its content and styled with the active visual style.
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

public class PredictInteractionsByDsAction extends JDialog implements Task, ComponentListener {

    /**
     * Copied from the caller at construction. Every element is cast to CyNode in run, so non-node
     * entries would fail there.
     */
    List<GraphObject> selection;
    PharmacomeSettingsDialog settingsDialog;

    /**
     * Supplied by setTaskMonitor. It may be absent, so the two private helpers skip reporting when
     * it is null.
     */
    TaskMonitor monitor;

    boolean createNewNetwork = false;

    /**
     * Written by halt on another thread and read by run. Volatile makes the write visible to the
     * loop.
     */
    volatile boolean canceled = false;

    CyAttributes attributes = null;
    CyAttributes edgeAttributes = null;

    public PredictInteractionsByDsAction(final Collection<GraphObject> selection,
            final PharmacomeSettingsDialog dialog,
            final boolean newNetwork) {

        // A fresh list gives run indexed access and insulates the task from changes to the
        // caller's collection.
        this.selection = new ArrayList<GraphObject>(selection);
        settingsDialog = dialog;
        this.createNewNetwork = newNetwork;
    }

    @Override
    public void halt() {
        // Only raises a flag that is checked before each node and once after the loop, so no
        // prediction runs on a partial edge map.
        canceled = true;
    }

    @Override
    public void setTaskMonitor(final TaskMonitor monitor) {
        this.monitor = monitor;

    }

    @Override
    public String getTitle() {
        return "Polypharmacological interaction predictions from targets similarity...";
    }

    @Override
    public void run() {
        CyNetworkView newNetworkView = null;
        VisualStyle vs = null;

        setPercentComplete(0);
        double count = 0;

        final int selectionCount = selection.size();

        final Map<CyNode, int[]> neList = new HashMap<CyNode, int[]>();

        for (int index = 0; index < selectionCount; index++) {
            final CyNode node1 = (CyNode) selection.get(index);

            if (canceled) {
                break;
            }

            setStatus("Exploring neighborhood for node " + node1.getIdentifier());

            // The three true flags ask for undirected, incoming and outgoing edges together,
            // giving every edge that touches the node.
            final int[] neighborEdgeIndices =
                    Cytoscape.getCurrentNetwork().getRootGraph().
                    getAdjacentEdgeIndicesArray(node1.getRootGraphIndex(), true, true, true);

            // Nodes that yield no array are left out of the map, though the whole selection is
            // still handed to DTNetworkUtils.
            if (neighborEdgeIndices != null) {
                neList.put(node1, neighborEdgeIndices);
            }

            count++;
            // With 5 nodes, each step adds 20, so the third node reports 60. Fractions such as
            // 33.3 are truncated to 33 when sent to the monitor.
            setPercentComplete(100 * count / selection.size());
        }
        if (canceled) {
            return;
        }

        final DTNetworkUtils dtNetworkUtils = new DTNetworkUtils(selection, settingsDialog);
        final CyNetwork newNet = dtNetworkUtils.predictNewInteractionsByDs(neList);

        newNetworkView = Cytoscape.createNetworkView(newNet, newNet.getIdentifier());
        // The view adopts the visual style currently active in the mapping manager. Its name is
        // assigned first, and then applyVizmapper renders the view with it.
        vs = Cytoscape.getVisualMappingManager().getVisualStyle();

        newNetworkView.fitContent();

        newNetworkView.setVisualStyle(vs.getName());
        newNetworkView.applyVizmapper(vs);

    }

    /**
     * getDefaultTaskConfig gets the task configuration information and returns it to direct how the task will be presented in the UI.
     *
     *
     * @return JTaskConfig the configuration of the task
     */
    @Override
    public JTaskConfig getDefaultTaskConfig() {
        JTaskConfig result;

        result = new JTaskConfig();
        // Showing cancel gives the user a way to trigger halt. With no close button, autodispose
        // clears the window when the task finishes, and non-modal ownership by the desktop keeps
        // the main window responsive.
        result.displayCancelButton(true);
        result.displayCloseButton(false);
        result.displayStatus(true);
        result.displayTimeElapsed(false);

        result.setAutoDispose(true);

        result.setModal(false);

        result.setOwner(cytoscape.Cytoscape.getDesktop());

        return result;
    }

    private void setStatus(final String status) {
        if (monitor != null) {
            monitor.setStatus(status);
        }
    }

    private void setPercentComplete(final double pct) {
        if (monitor != null) {
            monitor.setPercentCompleted((int) pct);
        }
    }

    /**
     * The listener callbacks are empty, so window events on this dialog do not influence the task.
     */
    @Override
    public void componentHidden(final ComponentEvent e) {
    }

    @Override
    public void componentMoved(final ComponentEvent e) {
    }

    @Override
    public void componentShown(final ComponentEvent e) {
    }

    @Override
    public void componentResized(final ComponentEvent e) {
    }

}
