/*
 * Stand-in for the Cytoscape 2.x API, written from the calls of the Pharmacome Tools plug-in:
 * not Cytoscape, only what the plug-in, its tests and the example start use.
 */
package cytoscape.view;

import cytoscape.Cytoscape;

import ding.view.DGraphView;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.SwingPropertyChangeSupport;

/**
 * The main window: a "Plugins" menu and a tab for each network view. Choosing a tab makes its
 * view and network current.
 */
public class CytoscapeDesktop extends JFrame implements ChangeListener {

	private final CyMenus cyMenus = new CyMenus();
	private final SwingPropertyChangeSupport swingPropertyChangeSupport = new SwingPropertyChangeSupport(this);
	private final JTabbedPane networkViews = new JTabbedPane();

	public CytoscapeDesktop() {
		super("Cytoscape 2.x stand-in");
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(cyMenus.getOperationsMenu());
		setJMenuBar(menuBar);
		networkViews.addChangeListener(this);
		add(networkViews);
		setSize(900, 600);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
	}

	public CyMenus getCyMenus() {
		return cyMenus;
	}

	public SwingPropertyChangeSupport getSwingPropertyChangeSupport() {
		return swingPropertyChangeSupport;
	}

	public void addNetworkView(DGraphView view, String title) {
		networkViews.addTab(title, view);
		networkViews.setSelectedComponent(view);
	}

	@Override
	public void stateChanged(ChangeEvent evt) {
		Cytoscape.setCurrentNetworkView((DGraphView) networkViews.getSelectedComponent());
	}
}
