/*
 * Stand-in for the Cytoscape 2.x API, written from the calls of the Pharmacome Tools plug-in:
 * not Cytoscape, only what the plug-in, its tests and the example start use.
 */
package giny.view;

/**
 * The node that was right-clicked; the plug-in reads nothing from it.
 */
public interface NodeView {
}
