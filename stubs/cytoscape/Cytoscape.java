/*
 * Stand-in for the Cytoscape 2.x API, written from the calls of the Pharmacome Tools plug-in:
 * not Cytoscape, only what the plug-in, its tests and the example start use.
 */
package cytoscape;

import cytoscape.data.CyAttributes;
import cytoscape.view.CyNetworkView;
import cytoscape.view.CytoscapeDesktop;
import cytoscape.visual.VisualMappingManager;

import ding.view.DGraphView;

import giny.model.Edge;
import giny.model.Node;
import giny.model.RootGraph;

import java.beans.PropertyChangeSupport;

/**
 * The host's global state: one root graph shared by all networks, the global node and edge
 * attributes, the current network view and the desktop.
 */
public abstract class Cytoscape {

	public static final String SESSION_LOADED = "SESSION_LOADED";
	public static final int SESSION_OPENED = 1;

	private static final RootGraph rootGraph = new RootGraph();
	private static final CyAttributes nodeAttributes = new CyAttributes();
	private static final CyAttributes edgeAttributes = new CyAttributes();
	private static final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(Cytoscape.class);
	private static final VisualMappingManager visualMappingManager = new VisualMappingManager();
	private static CytoscapeDesktop desktop;
	private static CyNetworkView currentNetworkView;
	private static int networkCount = 0;

	public static CytoscapeDesktop getDesktop() {
		if (desktop == null) {
			desktop = new CytoscapeDesktop();
		}
		return desktop;
	}

	/** Before any view exists, an empty network and a view on it, not shown, are current. */
	public static CyNetworkView getCurrentNetworkView() {
		if (currentNetworkView == null) {
			currentNetworkView = new DGraphView(createNetwork("empty", false));
		}
		return currentNetworkView;
	}

	public static CyNetwork getCurrentNetwork() {
		return getCurrentNetworkView().getNetwork();
	}

	/** Makes the view current, and with it its network. */
	public static void setCurrentNetworkView(CyNetworkView view) {
		currentNetworkView = view;
	}

	public static CyAttributes getNodeAttributes() {
		return nodeAttributes;
	}

	public static CyAttributes getEdgeAttributes() {
		return edgeAttributes;
	}

	public static PropertyChangeSupport getPropertyChangeSupport() {
		return propertyChangeSupport;
	}

	public static VisualMappingManager getVisualMappingManager() {
		return visualMappingManager;
	}

	public static CyNetwork createNetwork(String title, boolean createView) {
		networkCount++;
		CyNetwork network = new CyNetwork(Integer.toString(networkCount), title, rootGraph);
		if (createView) {
			createNetworkView(network, network.getIdentifier());
		}
		return network;
	}

	/**
	 * Shows a new view of the network in the desktop, makes it current and fires
	 * NETWORK_VIEW_CREATED on the desktop with the view as new value.
	 */
	public static CyNetworkView createNetworkView(CyNetwork network, String title) {
		DGraphView view = new DGraphView(network);
		getDesktop().addNetworkView(view, title + ": " + network.getTitle());
		setCurrentNetworkView(view);
		getDesktop().getSwingPropertyChangeSupport().firePropertyChange("NETWORK_VIEW_CREATED", null, view);
		return view;
	}

	public static CyNode getCyNode(String identifier, boolean create) {
		for (Node node : rootGraph.nodesList()) {
			if (node.getIdentifier().equals(identifier)) {
				return (CyNode) node;
			}
		}
		if (!create) {
			return null;
		}
		CyNode node = new CyNode(identifier, rootGraph.nodesList().size());
		rootGraph.nodesList().add(node);
		return node;
	}

	/** A directed lookup: the edge must lead from source to target. */
	public static CyEdge getCyEdge(Node source, Node target, String attribute, Object value, boolean create) {
		return getCyEdge(source, target, attribute, value, create, true);
	}

	/**
	 * The root-graph edge from source to target (either way when not directed) whose edge
	 * attribute equals value; when there is none and create is set, a new one with that attribute,
	 * identified as "source (value) target"; else null.
	 */
	public static CyEdge getCyEdge(Node source, Node target, String attribute, Object value, boolean create,
			boolean directed) {
		for (Edge edge : rootGraph.edgesList()) {
			boolean forward = edge.getSource() == source && edge.getTarget() == target;
			boolean backward = !directed && edge.getSource() == target && edge.getTarget() == source;
			if ((forward || backward) && value.equals(edgeAttributes.getStringAttribute(edge.getIdentifier(), attribute))) {
				return (CyEdge) edge;
			}
		}
		if (!create) {
			return null;
		}
		CyEdge edge = new CyEdge(source.getIdentifier() + " (" + value + ") " + target.getIdentifier(),
				rootGraph.edgesList().size(), source, target);
		rootGraph.edgesList().add(edge);
		edgeAttributes.setAttribute(edge.getIdentifier(), attribute, value.toString());
		return edge;
	}
}
