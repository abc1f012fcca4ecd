package de.fendedor.scai.pharmacome.menus;

import de.fendedor.scai.pharmacome.ui.PharmacomeSettingsDialog;

import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JMenuItem;

/**
 * Base of the plugin's menus: each menu handles the commands of the items it builds.
 */
public abstract class PharmacomeAbstractMenu implements ActionListener {

	protected Properties systemProps;
	protected PharmacomeSettingsDialog settingsDialog;

	public PharmacomeAbstractMenu(Properties systemProps, PharmacomeSettingsDialog settingsDialog) {
		this.systemProps = systemProps;
		this.settingsDialog = settingsDialog;
	}

	/**
	 * An item labelled with the value of the labelKey property, sending command to this menu.
	 */
	protected JMenuItem buildMenuItem(String labelKey, String command) {
		JMenuItem item = new JMenuItem(systemProps.getProperty(labelKey));
		item.setActionCommand(command);
		item.addActionListener(this);
		return item;
	}
}
