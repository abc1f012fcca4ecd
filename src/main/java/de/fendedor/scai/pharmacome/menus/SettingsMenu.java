/*
 * Places a separator and then a settings item at the end of the given menu; choosing the item
 * packs and shows the shared settings dialog.
 */
package de.fendedor.scai.pharmacome.menus;

import de.fendedor.scai.pharmacome.ui.PharmacomeSettingsDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JMenu;
import javax.swing.JSeparator;

public class SettingsMenu extends PharmacomeAbstractMenu implements ActionListener {

    public SettingsMenu(JMenu menu, Properties systemProps, PharmacomeSettingsDialog settingsDialog) {

        super(systemProps, settingsDialog);

        menu.add(new JSeparator());

        menu.add(
                 buildMenuItem("pharmacome.menu.settings"
                               , "pharmacome.menu.settings"));

    }

    @Override
    public void actionPerformed(final ActionEvent evt) {
        // Any action event shows the dialog without checking the command. pack sizes the dialog to
        // its contents before it becomes visible.
        settingsDialog.pack();
        settingsDialog.setVisible(true);

    }

}
