/*
 * Stand-in for the Cytoscape 2.x API, written from the calls of the Pharmacome Tools plug-in:
 * not Cytoscape, only what the plug-in, its tests and the example start use.
 */
package giny.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds every node and edge of all networks; an index is the position in its list. All edges are
 * directed.
 */
public class RootGraph {

	private final List<Node> nodes = new ArrayList<Node>();
	private final List<Edge> edges = new ArrayList<Edge>();

	public List<Node> nodesList() {
		return nodes;
	}

	public List<Edge> edgesList() {
		return edges;
	}

	public Edge getEdge(int index) {
		return edges.get(index);
	}

	/**
	 * The indices of the edges that enter (incoming) or leave (outgoing) the node. Since every
	 * edge is directed, the undirected flag adds none.
	 */
	public int[] getAdjacentEdgeIndicesArray(int node, boolean undirected, boolean incoming, boolean outgoing) {
		List<Integer> adjacent = new ArrayList<Integer>();
		for (Edge edge : edges) {
			if ((outgoing && edge.getSource().getRootGraphIndex() == node)
					|| (incoming && edge.getTarget().getRootGraphIndex() == node)) {
				adjacent.add(edge.getRootGraphIndex());
			}
		}
		int[] indices = new int[adjacent.size()];
		for (int i = 0; i < indices.length; i++) {
			indices[i] = adjacent.get(i);
		}
		return indices;
	}
}
