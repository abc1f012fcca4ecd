/*
 * Stand-in for the Cytoscape 2.x API, written from the calls of the Pharmacome Tools plug-in:
 * not Cytoscape, only what the plug-in, its tests and the example start use.
 */
package cytoscape.view;

import cytoscape.CyNetwork;
import cytoscape.visual.VisualStyle;

import ding.view.EdgeContextMenuListener;
import ding.view.NodeContextMenuListener;

public interface CyNetworkView {

	CyNetwork getNetwork();

	void addNodeContextMenuListener(NodeContextMenuListener listener);

	void addEdgeContextMenuListener(EdgeContextMenuListener listener);

	void fitContent();

	void setVisualStyle(String name);

	void applyVizmapper(VisualStyle style);
}
