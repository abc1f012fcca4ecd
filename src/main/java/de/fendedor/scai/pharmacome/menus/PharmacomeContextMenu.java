package de.fendedor.scai.pharmacome.menus;

import de.fendedor.scai.pharmacome.ui.PharmacomeSettingsDialog;

import ding.view.EdgeContextMenuListener;
import ding.view.NodeContextMenuListener;

import giny.view.EdgeView;
import giny.view.NodeView;

import java.util.Properties;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Adds the plugin's submenu to the popup of a right-clicked node or edge. Its entries act on the
 * selected nodes.
 */
public class PharmacomeContextMenu implements NodeContextMenuListener, EdgeContextMenuListener {

	private Properties systemProps;
	private PharmacomeSettingsDialog settingsDialog;

	public PharmacomeContextMenu(Properties systemProps, PharmacomeSettingsDialog settingsDialog) {
		this.systemProps = systemProps;
		this.settingsDialog = settingsDialog;
	}

	@Override
	public void addNodeContextMenuItems(NodeView nodeView, JPopupMenu popup) {
		popup.add(buildMenu());
	}

	@Override
	public void addEdgeContextMenuItems(EdgeView edgeView, JPopupMenu popup) {
		popup.add(buildMenu());
	}

	private JMenu buildMenu() {
		JMenu menu = new JMenu(systemProps.getProperty("pharmacome.menu"));
		addSelectedNodesItem(menu, new FilterNetworkMenu(new JMenu(), systemProps, settingsDialog),
				"pharmacome.menu.filternetwork.selectedNodes");
		addSelectedNodesItem(menu, new FilterPolyfarmaMenu(new JMenu(), systemProps, settingsDialog),
				"pharmacome.menu.filterpolyfarma.selectedNodes");
		addSelectedNodesItem(menu, new FilterTargetsMenu(new JMenu(), systemProps, settingsDialog),
				"pharmacome.menu.filtertargets.selectedNodes");
		addSelectedNodesItem(menu, new PredictInteractionsMenu(new JMenu(), systemProps, settingsDialog),
				"pharmacome.menu.predictint.selectedNodes");
		addSelectedNodesItem(menu, new PredictInteractionsByDSMenu(new JMenu(), systemProps, settingsDialog),
				"pharmacome.menu.predictintbyds.selectedNodes");
		new MCSMenu(menu, systemProps, settingsDialog);
		new MossMenu(menu, systemProps, settingsDialog);
		return menu;
	}

	/**
	 * The item's command is handled by the menu that builds it; the item that menu adds to its own
	 * (unused) JMenu is left out.
	 */
	private void addSelectedNodesItem(JMenu menu, PharmacomeAbstractMenu handler, String command) {
		menu.add(handler.buildMenuItem(command, command));
	}
}
