/*
 * Stand-in for the Cytoscape 2.x API, written from the calls of the Pharmacome Tools plug-in:
 * not Cytoscape, only what the plug-in, its tests and the example start use.
 */
package cytoscape.data;

public class Semantics {

	/** The edge attribute that holds an edge's interaction type. */
	public static final String INTERACTION = "interaction";
}
