/*
 * Stand-in for the Cytoscape 2.x API, written from the calls of the Pharmacome Tools plug-in:
 * not Cytoscape, only what the plug-in, its tests and the example start use.
 */
package ding.view;

import giny.view.EdgeView;

import javax.swing.JPopupMenu;

public interface EdgeContextMenuListener {

	void addEdgeContextMenuItems(EdgeView edgeView, JPopupMenu menu);
}
