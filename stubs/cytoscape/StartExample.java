/*
 * Stand-in for the Cytoscape 2.x API, written from the calls of the Pharmacome Tools plug-in:
 * not Cytoscape, only what the plug-in, its tests and the example start use.
 */
package cytoscape;

import cytoscape.data.CyAttributes;
import cytoscape.data.Semantics;

import de.fendedor.scai.pharmacome.Pharmacome;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/**
 * The example start: what the host does for a user before a plug-in acts. Loads a SIF network
 * file and the node (.noa) and edge (.eda) attribute files named on the command line, shows the
 * network's view, constructs the plug-in and shows the desktop.
 */
public class StartExample {

	public static void main(String[] args) throws IOException {
		File sifFile = new File(args[0]);
		CyNetwork network = Cytoscape.createNetwork(sifFile.getName().replaceFirst("\\.sif$", ""), false);
		// "source interaction target" a line
		for (String line : Files.readAllLines(sifFile.toPath())) {
			String[] fields = line.trim().split("\\s+");
			if (fields.length >= 3) {
				network.addEdge(Cytoscape.getCyEdge(Cytoscape.getCyNode(fields[0], true),
						Cytoscape.getCyNode(fields[2], true), Semantics.INTERACTION, fields[1], true));
			} else if (fields[0].length() > 0) {
				network.addNode(Cytoscape.getCyNode(fields[0], true));
			}
		}
		for (int i = 1; i < args.length; i++) {
			loadAttributes(new File(args[i]), args[i].endsWith(".eda") ? Cytoscape.getEdgeAttributes()
					: Cytoscape.getNodeAttributes());
		}

		Cytoscape.createNetworkView(network, network.getIdentifier());
		new Pharmacome();
		Cytoscape.getDesktop().setVisible(true);
	}

	/**
	 * First line the attribute name, "(class=java.lang.Double)" after it for numbers, then
	 * "id = value" lines.
	 */
	private static void loadAttributes(File file, CyAttributes attributes) throws IOException {
		List<String> lines = Files.readAllLines(file.toPath());
		String attribute = lines.get(0).trim().split("\\s+")[0];
		boolean isDouble = lines.get(0).contains("java.lang.Double");
		for (String line : lines.subList(1, lines.size())) {
			int separator = line.indexOf(" = ");
			if (separator < 0) {
				continue;
			}
			String id = line.substring(0, separator).trim();
			String value = line.substring(separator + 3).trim();
			if (isDouble) {
				attributes.setAttribute(id, attribute, Double.valueOf(value));
			} else {
				attributes.setAttribute(id, attribute, value);
			}
		}
	}
}
