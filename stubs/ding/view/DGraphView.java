/*
 * Stand-in for the Cytoscape 2.x API, written from the calls of the Pharmacome Tools plug-in:
 * not Cytoscape, only what the plug-in, its tests and the example start use.
 */
package ding.view;

import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.view.CyNetworkView;
import cytoscape.visual.VisualStyle;

import giny.view.EdgeView;
import giny.view.NodeView;

import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Cytoscape's renderer is not rebuilt: a view lists the network's nodes, whose multiple selection
 * is the network's node selection, and its edges. A right-click on a node or an edge opens a popup
 * menu that the registered context menu listeners fill.
 */
public class DGraphView extends JScrollPane implements CyNetworkView, ListSelectionListener {

	private final CyNetwork network;
	private final JList<Object> nodeList;
	private final JList<Object> edgeList;
	private final List<NodeContextMenuListener> nodeContextMenuListeners = new ArrayList<NodeContextMenuListener>();
	private final List<EdgeContextMenuListener> edgeContextMenuListeners = new ArrayList<EdgeContextMenuListener>();

	public DGraphView(CyNetwork network) {
		this.network = network;
		nodeList = new JList<Object>(network.nodesList().toArray());
		edgeList = new JList<Object>(network.edgesList().toArray());
		nodeList.setBorder(BorderFactory.createTitledBorder("Nodes"));
		edgeList.setBorder(BorderFactory.createTitledBorder("Edges"));
		nodeList.addListSelectionListener(this);
		nodeList.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent evt) {
				if (SwingUtilities.isRightMouseButton(evt) && nodeList.locationToIndex(evt.getPoint()) >= 0) {
					createNodePopup().show(nodeList, evt.getX(), evt.getY());
				}
			}
		});
		edgeList.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent evt) {
				if (SwingUtilities.isRightMouseButton(evt) && edgeList.locationToIndex(evt.getPoint()) >= 0) {
					createEdgePopup().show(edgeList, evt.getX(), evt.getY());
				}
			}
		});
		JPanel lists = new JPanel(new GridLayout(1, 2));
		lists.add(nodeList);
		lists.add(edgeList);
		setViewportView(lists);
	}

	public CyNetwork getNetwork() {
		return network;
	}

	public void addNodeContextMenuListener(NodeContextMenuListener listener) {
		nodeContextMenuListeners.add(listener);
	}

	public void addEdgeContextMenuListener(EdgeContextMenuListener listener) {
		edgeContextMenuListeners.add(listener);
	}

	/** The popup menu of a right-click on a node. */
	public JPopupMenu createNodePopup() {
		JPopupMenu menu = new JPopupMenu();
		for (NodeContextMenuListener listener : nodeContextMenuListeners) {
			listener.addNodeContextMenuItems(new NodeView() {
			}, menu);
		}
		return menu;
	}

	/** The popup menu of a right-click on an edge. */
	public JPopupMenu createEdgePopup() {
		JPopupMenu menu = new JPopupMenu();
		for (EdgeContextMenuListener listener : edgeContextMenuListeners) {
			listener.addEdgeContextMenuItems(new EdgeView() {
			}, menu);
		}
		return menu;
	}

	/** The selected list entries become the network's node selection. */
	@Override
	public void valueChanged(ListSelectionEvent evt) {
		List<CyNode> nodes = new ArrayList<CyNode>();
		for (Object node : nodeList.getSelectedValuesList()) {
			nodes.add((CyNode) node);
		}
		network.setSelectedNodeState(network.nodesList(), false);
		network.setSelectedNodeState(nodes, true);
	}

	/** The lists always show the whole network. */
	public void fitContent() {
	}

	/** Nothing is drawn, so no visual style applies. */
	public void setVisualStyle(String name) {
	}

	public void applyVizmapper(VisualStyle style) {
	}
}
