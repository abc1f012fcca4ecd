/*
 * Stand-in for the Cytoscape 2.x API, written from the calls of the Pharmacome Tools plug-in:
 * not Cytoscape, only what the plug-in, its tests and the example start use.
 */
package ding.view;

import giny.view.NodeView;

import javax.swing.JPopupMenu;

public interface NodeContextMenuListener {

	void addNodeContextMenuItems(NodeView nodeView, JPopupMenu menu);
}
