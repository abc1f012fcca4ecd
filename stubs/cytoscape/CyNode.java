/*
 * Stand-in for the Cytoscape 2.x API, written from the calls of the Pharmacome Tools plug-in:
 * not Cytoscape, only what the plug-in, its tests and the example start use.
 */
package cytoscape;

import giny.model.Node;

public class CyNode implements Node {

	private final String identifier;
	private final int rootGraphIndex;

	CyNode(String identifier, int rootGraphIndex) {
		this.identifier = identifier;
		this.rootGraphIndex = rootGraphIndex;
	}

	public String getIdentifier() {
		return identifier;
	}

	public int getRootGraphIndex() {
		return rootGraphIndex;
	}

	@Override
	public String toString() {
		return identifier;
	}
}
