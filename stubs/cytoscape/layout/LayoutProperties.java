/*
 * Stand-in for the Cytoscape 2.x API, written from the calls of the Pharmacome Tools plug-in:
 * not Cytoscape, only what the plug-in, its tests and the example start use.
 */
package cytoscape.layout;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A module's settings as tunables, shown in a panel of labelled text fields whose typed values
 * updateValues() takes.
 */
public class LayoutProperties {

	private final String propertyPrefix;
	private String moduleType;
	private final List<Tunable> tunables = new ArrayList<Tunable>();
	private final Map<Tunable, JTextField> fields = new LinkedHashMap<Tunable, JTextField>();

	public LayoutProperties(String propertyPrefix) {
		this.propertyPrefix = propertyPrefix;
	}

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}

	public void add(Tunable tunable) {
		tunables.add(tunable);
	}

	public Tunable get(String name) {
		for (Tunable tunable : tunables) {
			if (tunable.getName().equals(name)) {
				return tunable;
			}
		}
		return null;
	}

	public JPanel getTunablePanel() {
		JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
		panel.setBorder(BorderFactory.createTitledBorder(moduleType + ": " + propertyPrefix));
		fields.clear();
		for (Tunable tunable : tunables) {
			JTextField field = new JTextField(String.valueOf(tunable.getValue()), 20);
			fields.put(tunable, field);
			panel.add(new JLabel(tunable.getDescription()));
			panel.add(field);
		}
		return panel;
	}

	public void updateValues() {
		for (Map.Entry<Tunable, JTextField> field : fields.entrySet()) {
			field.getKey().setValue(field.getValue().getText());
		}
	}
}
