/*
 * Stand-in for the Cytoscape 2.x API, written from the calls of the Pharmacome Tools plug-in:
 * not Cytoscape, only what the plug-in, its tests and the example start use.
 */
package cytoscape;

import giny.model.Edge;
import giny.model.Node;
import giny.model.RootGraph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A network is a part of the root graph that all networks share.
 */
public class CyNetwork {

	private final String identifier;
	private final String title;
	private final RootGraph rootGraph;
	private final Set<Node> nodes = new LinkedHashSet<Node>();
	private final Set<Edge> edges = new LinkedHashSet<Edge>();
	private final Set<Node> selectedNodes = new LinkedHashSet<Node>();

	CyNetwork(String identifier, String title, RootGraph rootGraph) {
		this.identifier = identifier;
		this.title = title;
		this.rootGraph = rootGraph;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getTitle() {
		return title;
	}

	public RootGraph getRootGraph() {
		return rootGraph;
	}

	@SuppressWarnings("rawtypes")
	public List nodesList() {
		return new ArrayList<Node>(nodes);
	}

	@SuppressWarnings("rawtypes")
	public List edgesList() {
		return new ArrayList<Edge>(edges);
	}

	@SuppressWarnings("rawtypes")
	public Set getSelectedNodes() {
		return new LinkedHashSet<Node>(selectedNodes);
	}

	public void setSelectedNodeState(Collection<? extends Node> nodes, boolean selected) {
		for (Node node : nodes) {
			if (!selected) {
				selectedNodes.remove(node);
			} else if (containsNode(node)) {
				selectedNodes.add(node);
			}
		}
	}

	public boolean containsNode(Node node) {
		return nodes.contains(node);
	}

	public void addNode(Node node) {
		nodes.add(node);
	}

	public boolean containsEdge(Edge edge) {
		return edges.contains(edge);
	}

	/** The edge's two nodes are added too when the network lacks them. */
	public void addEdge(Edge edge) {
		addNode(edge.getSource());
		addNode(edge.getTarget());
		edges.add(edge);
	}
}
