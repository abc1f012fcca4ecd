/*
 * Stand-in for the Cytoscape 2.x API, written from the calls of the Pharmacome Tools plug-in:
 * not Cytoscape, only what the plug-in, its tests and the example start use.
 */
package cytoscape.view;

import javax.swing.JMenu;

public class CyMenus {

	private final JMenu operationsMenu = new JMenu("Plugins");

	/** The "Plugins" menu of the desktop's menu bar. */
	public JMenu getOperationsMenu() {
		return operationsMenu;
	}
}
