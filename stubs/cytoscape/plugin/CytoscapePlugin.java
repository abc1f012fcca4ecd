/*
 * Stand-in for the Cytoscape 2.x API, written from the calls of the Pharmacome Tools plug-in:
 * not Cytoscape, only what the plug-in, its tests and the example start use.
 */
package cytoscape.plugin;

/**
 * The base class of a plug-in; the host constructs the plug-in's class with no arguments.
 */
public abstract class CytoscapePlugin {
}
