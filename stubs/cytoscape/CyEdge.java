/*
 * Stand-in for the Cytoscape 2.x API, written from the calls of the Pharmacome Tools plug-in:
 * not Cytoscape, only what the plug-in, its tests and the example start use.
 */
package cytoscape;

import giny.model.Edge;
import giny.model.Node;

public class CyEdge implements Edge {

	private final String identifier;
	private final int rootGraphIndex;
	private final Node source;
	private final Node target;

	CyEdge(String identifier, int rootGraphIndex, Node source, Node target) {
		this.identifier = identifier;
		this.rootGraphIndex = rootGraphIndex;
		this.source = source;
		this.target = target;
	}

	public String getIdentifier() {
		return identifier;
	}

	public int getRootGraphIndex() {
		return rootGraphIndex;
	}

	public Node getSource() {
		return source;
	}

	public Node getTarget() {
		return target;
	}

	/** The identifier reads "source (interaction) target". */
	@Override
	public String toString() {
		return identifier;
	}
}
