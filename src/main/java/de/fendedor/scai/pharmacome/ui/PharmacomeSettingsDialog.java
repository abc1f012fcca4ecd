/*
 * Collects the job parameters in one dialog. The constructor registers three numeric cutoffs
 * defaulting to 0.5 and an output file name defaulting to empty, then lays their panel above an OK
 * button. Pressing OK runs updateValues on the tunables and hides the dialog; the getters read the
 * tunables' values, so callers see what the last OK refreshed.
 */
package de.fendedor.scai.pharmacome.ui;

import cytoscape.layout.Tunable;

import de.fendedor.scai.pharmacome.model.PharmacomeProperties;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * The score cutoffs and the predictions output file. OK takes the typed values and closes the
 * dialog.
 */
public class PharmacomeSettingsDialog extends JDialog implements ActionListener {

	private PharmacomeProperties pharmacomeProperties;

	public PharmacomeSettingsDialog() {
		setTitle("Pharmacome Tools settings");

		pharmacomeProperties = new PharmacomeProperties("pharmacome");
		// The tests fill the text fields by position, so reordering these additions changes which
		// setting each typed value reaches.
		pharmacomeProperties.add(new Tunable("tcCutoff", "Drug-drug TC cutoff", 0.5));
		pharmacomeProperties.add(new Tunable("smapCutoff", "Gene-gene SMAP score cutoff", 0.5));
		pharmacomeProperties.add(new Tunable("phCutoff", "Drug-gene pharmacological score cutoff", 0.5));
		pharmacomeProperties.add(new Tunable("outputFileName", "Predictions output file (empty: standard output)", ""));

		getContentPane().add(pharmacomeProperties.getTunablePanel(), BorderLayout.CENTER);
		JButton okButton = new JButton("OK");
		okButton.addActionListener(this);
		getContentPane().add(okButton, BorderLayout.SOUTH);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		pharmacomeProperties.updateValues();
		// Hiding rather than disposing keeps this one dialog and its values for the next opening.
		setVisible(false);
	}

	public double getTcCutoff() {
		return getCutoff("tcCutoff");
	}

	public double getSmapCutoff() {
		return getCutoff("smapCutoff");
	}

	public double getPhCutoff() {
		return getCutoff("phCutoff");
	}

	/** Null when the field is empty. */
	public String getOutputFileName() {
		String outputFileName = (String) pharmacomeProperties.get("outputFileName").getValue();
		return outputFileName.length() == 0 ? null : outputFileName;
	}

	private double getCutoff(String name) {
		// The value is cast and then unboxed, so it must be a non-null Double or the call throws.
		return (Double) pharmacomeProperties.get(name).getValue();
	}
}
