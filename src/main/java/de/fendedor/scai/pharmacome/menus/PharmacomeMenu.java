/*
 * Fills the plugin's submenu on demand: each time Swing reports it selected, the listener empties
 * it and passes it to each menu class in turn, so the order of the constructions below is the
 * order of the entries. The properties and settings dialog given at construction are handed to
 * every rebuild.
 */
package de.fendedor.scai.pharmacome.menus;

import de.fendedor.scai.pharmacome.ui.PharmacomeSettingsDialog;

import java.util.Properties;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Rebuilds the plugin's submenu each time it opens, so that the MCS and MoSS entries follow the
 * current node selection.
 */
public class PharmacomeMenu implements MenuListener {

	private Properties systemProps;
	private PharmacomeSettingsDialog settingsDialog;

	public PharmacomeMenu(Properties systemProps, PharmacomeSettingsDialog settingsDialog) {
		this.systemProps = systemProps;
		this.settingsDialog = settingsDialog;
	}

	@Override
	public void menuSelected(MenuEvent evt) {
		// The cast requires this listener to be registered on a JMenu; any other event source
		// throws ClassCastException.
		JMenu menu = (JMenu) evt.getSource();
		// Without clearing, every opening would append another full set of entries.
		menu.removeAll();
		new FilterNetworkMenu(menu, systemProps, settingsDialog);
		new FilterPolyfarmaMenu(menu, systemProps, settingsDialog);
		new FilterTargetsMenu(menu, systemProps, settingsDialog);
		new PredictInteractionsMenu(menu, systemProps, settingsDialog);
		new PredictInteractionsByDSMenu(menu, systemProps, settingsDialog);
		new MCSMenu(menu, systemProps, settingsDialog);
		new MossMenu(menu, systemProps, settingsDialog);
		new SettingsMenu(menu, systemProps, settingsDialog);
	}

	/**
	 * Closing or cancelling keeps the built entries until the next opening rebuilds them.
	 */
	@Override
	public void menuDeselected(MenuEvent evt) {
	}

	@Override
	public void menuCanceled(MenuEvent evt) {
	}
}
