/*
 * Drives the plugin end to end through its Swing menus. The class setup constructs the plugin once
 * and takes its submenu as the last entry of the operations menu. Each test builds its network,
 * selects nodes, clicks an entry and checks the network that becomes current, text sent to
 * standard error, a written file or the windows shown. Helpers reopen the submenu before every
 * lookup so that it is rebuilt. Settings persist between tests, so each test that changes them
 * restores the 0.5 cutoffs and empty file name in a finally block.
 */
package de.fendedor.scai.pharmacome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.Semantics;
import cytoscape.task.Task;
import cytoscape.task.TaskMonitor;
import cytoscape.view.CyNetworkView;

import de.fendedor.scai.pharmacome.actions.FilterNetworkAction;
import de.fendedor.scai.pharmacome.actions.FilterPolyfarmaDrugsAction;
import de.fendedor.scai.pharmacome.actions.FilterTargetsAction;
import de.fendedor.scai.pharmacome.actions.MCSComputerAction;
import de.fendedor.scai.pharmacome.actions.MoSSComputerAction;
import de.fendedor.scai.pharmacome.actions.PredictInteractionsAction;
import de.fendedor.scai.pharmacome.actions.PredictInteractionsByDsAction;
import de.fendedor.scai.pharmacome.ui.PharmacomeSettingsDialog;

import ding.view.DGraphView;

import giny.model.GraphObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuElement;

import org.junit.BeforeClass;
import org.junit.Test;
import org.openscience.cdk.AtomContainer;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.smiles.SmilesParser;

/**
 * Runs each job as a user does: through the plugin's menus on the Cytoscape stand-in. Each test
 * has its own nodes, named with its own prefix, because the root graph is shared.
 */
public class PharmacomeTest {

	/** "source interaction target score"; sal and hex differ from each other in bond types. */
	private static final String[] EDGES = {"asp SIM sal 0.72", "asp SIM hex 0.55", "ibu SIM asp 0.31",
			"asp INT G1 0.9", "sal INT G2 0.6", "hex INT G1 0.8", "ibu INT G2 0.45",
			"G1 SIM G2 0.95", "G3 SIM G1 0.2", "G2 SIM G3 0.6"};
	/**
	 * Name and string pairs, read two at a time; only the drug nodes get a smiles attribute, and
	 * the G nodes get none.
	 */
	private static final String[] SMILES = {"asp", "CC(=O)Oc1ccccc1C(=O)O", "sal", "OC(=O)c1ccccc1O",
			"hex", "OC(=O)C1CCCCC1O", "ibu", "CC(C)Cc1ccc(cc1)C(C)C(=O)O"};

	private static Properties props = new Properties();
	private static JMenu pharmacomeMenu;
	/**
	 * Static so that prefixes keep counting across tests, giving t1_, t2_ and so on; prefix is set
	 * by network() and read by node() and ids(), so those need network() called first.
	 */
	private static int testCount = 0;
	private String prefix;

	@BeforeClass
	public static void startPlugin() throws IOException {
		new Pharmacome();
		props.load(Pharmacome.class.getResourceAsStream("pharmacome.props"));
		JMenu plugins = Cytoscape.getDesktop().getCyMenus().getOperationsMenu();
		// Assumes the plugin's menu was the last one added to the operations menu; the assertion
		// below checks its label.
		pharmacomeMenu = (JMenu) plugins.getMenuComponent(plugins.getMenuComponentCount() - 1);
		assertEquals(props.getProperty("pharmacome.menu"), pharmacomeMenu.getText());
	}

	/** Loads the test network, shows its view and selects the named nodes. */
	private CyNetwork network(String... selected) {
		// For example, the third call to network() in a run gives the prefix "t3_".
		prefix = "t" + (++testCount) + "_";
		CyNetwork network = Cytoscape.createNetwork(prefix + "net", false);
		for (String edge : EDGES) {
			String[] f = edge.split(" ");
			network.addEdge(Cytoscape.getCyEdge(node(f[0]), node(f[2]), Semantics.INTERACTION, f[1], true));
			// The key must equal the identifier getCyEdge gave the edge: for "asp SIM sal 0.72" in
			// the first test it is "t1_asp (SIM) t1_sal".
			Cytoscape.getEdgeAttributes().setAttribute(prefix + f[0] + " (" + f[1] + ") " + prefix + f[2],
					"edge_score", Double.valueOf(f[3]));
		}
		for (int i = 0; i < SMILES.length; i += 2) {
			Cytoscape.getNodeAttributes().setAttribute(prefix + SMILES[i], "smiles", SMILES[i + 1]);
		}
		// Creating the view makes it current, and the menu jobs act on the current network.
		Cytoscape.createNetworkView(network, network.getIdentifier());
		List<CyNode> nodes = new ArrayList<CyNode>();
		for (String name : selected) {
			nodes.add(node(name));
		}
		// Selection only takes nodes the network holds, so every name passed here must occur in
		// EDGES.
		network.setSelectedNodeState(nodes, true);
		return network;
	}

	private CyNode node(String name) {
		CyNode node = Cytoscape.getCyNode(prefix + name, true);
		Cytoscape.getNodeAttributes().setAttribute(node.getIdentifier(), "drugORgene",
				name.startsWith("G") ? "GENE" : "DRUG");
		return node;
	}

	/** Identifiers without the test's prefix. */
	private Set<String> ids(List<?> objects) {
		Set<String> ids = new TreeSet<String>();
		for (Object object : objects) {
			// With prefix "t1_" the edge "t1_asp (SIM) t1_sal" becomes "asp (SIM) sal"; every
			// occurrence is removed, not only the first.
			ids.add(((GraphObject) object).getIdentifier().replace(prefix, ""));
		}
		return ids;
	}

	/** Opens Plugins > Pharmacome Tools and returns the item labelled by the key. */
	private static JMenuItem menuItem(String labelKey) {
		// Going from unselected to selected makes the JMenu fire menuSelected, so the plugin
		// rebuilds the entries before the search; setting true on an already selected menu would
		// fire nothing.
		pharmacomeMenu.setSelected(false);
		pharmacomeMenu.setSelected(true);
		return find(pharmacomeMenu, props.getProperty(labelKey));
	}

	/**
	 * Searches depth first and returns the first element with that label, or null. A JMenu's
	 * sub-element is its popup, whose sub-elements are the items, and a submenu is itself a
	 * JMenuItem, so a matching submenu label returns the submenu.
	 */
	private static JMenuItem find(MenuElement menu, String label) {
		for (MenuElement element : menu.getSubElements()) {
			if (element instanceof JMenuItem && label.equals(((JMenuItem) element).getText())) {
				return (JMenuItem) element;
			}
			JMenuItem found = find(element, label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs the menu entry and returns the network of the view that it shows. */
	private static CyNetwork run(JMenuItem item) {
		CyNetwork before = Cytoscape.getCurrentNetwork();
		item.doClick();
		// A job that shows no new view fails here, so only use run for entries expected to produce
		// a result.
		assertNotSame(before, Cytoscape.getCurrentNetwork());
		return Cytoscape.getCurrentNetwork();
	}

	/** Runs the menu entry and returns what it wrote to standard error. */
	private static String errors(JMenuItem item) {
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		// Restoring in finally keeps standard error usable for later tests even if the click
		// throws.
		System.setErr(new PrintStream(err, true));
		try {
			item.doClick();
		} finally {
			System.setErr(stderr);
		}
		return err.toString();
	}

	/**
	 * Collects matches depth first in component order, and settings() relies on that order to map
	 * values to fields.
	 */
	private static <T extends Component> List<T> components(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(components((Container) component, type));
			}
		}
		return found;
	}

	/** Types the values into the settings dialog's fields, in order, and presses OK. */
	private static void settings(String... values) {
		menuItem("pharmacome.menu.settings").doClick();
		JDialog dialog = null;
		for (Window window : Window.getWindows()) {
			// Matches any visible dialog whose title contains "settings"; with several, the last
			// one listed wins.
			if (window.isVisible() && window instanceof JDialog && ((JDialog) window).getTitle().contains("settings")) {
				dialog = (JDialog) window;
			}
		}
		assertNotNull(dialog);
		List<JTextField> fields = components(dialog.getContentPane(), JTextField.class);
		// Only the first values.length fields are overwritten, so settings("0.6") changes the
		// first cutoff and leaves the others as they were.
		for (int i = 0; i < values.length; i++) {
			fields.get(i).setText(values[i]);
		}
		// Takes the first button found as OK.
		components(dialog.getContentPane(), JButton.class).get(0).doClick();
		assertFalse(dialog.isVisible());
	}

	/** The depictions in the visible window of the given type, which is then closed. */
	private static int depictions(Class<? extends Window> type) {
		for (Window window : Window.getWindows()) {
			if (type.isInstance(window) && window.isVisible()) {
				int count = 0;
				for (JLabel label : components(window, JLabel.class)) {
					count += label.getIcon() != null ? 1 : 0;
				}
				// Disposing the window keeps the next call from counting the same depictions; when
				// no visible window of the type exists, the result is 0.
				window.dispose();
				return count;
			}
		}
		return 0;
	}

	@Test
	public void filterNetworkKeepsEdgesAtOrAboveTheCutoffs() {
		network();
		// At the 0.5 cutoffs the edges scored 0.31, 0.45 and 0.2 drop out, and ibu goes with them
		// because its only two edges are among those.
		CyNetwork result = run(menuItem("pharmacome.menu.filternetwork"));
		assertEquals(new TreeSet<String>(Arrays.asList("asp (SIM) sal", "asp (SIM) hex", "asp (INT) G1",
				"sal (INT) G2", "hex (INT) G1", "G1 (SIM) G2", "G2 (SIM) G3")), ids(result.edgesList()));
		assertFalse(ids(result.nodesList()).contains("ibu"));
	}

	@Test
	public void settingsDialogValuesReachTheJob() {
		network();
		// Raising the first field to 0.6 drops asp–hex at 0.55 but keeps asp–sal at 0.72.
		settings("0.6");
		try {
			CyNetwork result = run(menuItem("pharmacome.menu.filternetwork"));
			assertFalse(ids(result.edgesList()).contains("asp (SIM) hex"));
			assertTrue(ids(result.edgesList()).contains("asp (SIM) sal"));
		} finally {
			settings("0.5");
		}
	}

	@Test
	public void filterPolyfarmaKeepsSimilarDrugsWithSimilarTargets() {
		network();
		CyNetwork result = run(menuItem("pharmacome.menu.filterpolyfarma"));
		assertEquals(new TreeSet<String>(Arrays.asList("G1", "G2", "asp", "sal")), ids(result.nodesList()));
		assertEquals(new TreeSet<String>(Arrays.asList("G1 (SIM) G2", "asp (INT) G1", "sal (INT) G2")),
				ids(result.edgesList()));
	}

	@Test
	public void filterPolyfarmaReportsAnEmptyResult() {
		// This network has no prefix and no nodes; assertSame below checks that the job made no
		// new view current.
		Cytoscape.createNetworkView(Cytoscape.createNetwork("empty", false), "empty");
		CyNetwork before = Cytoscape.getCurrentNetwork();
		assertTrue(errors(menuItem("pharmacome.menu.filterpolyfarma")).contains("No nodes were filtered at given thresholds..."));
		assertSame(before, Cytoscape.getCurrentNetwork());
	}

	@Test
	public void similarityEdgesWithoutAScoreFallBelowTheCutoffs() {
		CyNetwork network = network();
		CyNetworkView view = Cytoscape.getCurrentNetworkView();
		// getCyEdge sets only the interaction attribute on a new edge, so these two edges have no
		// edge_score.
		network.addEdge(Cytoscape.getCyEdge(node("G2"), node("G1"), Semantics.INTERACTION, "SIM", true));
		network.addEdge(Cytoscape.getCyEdge(node("sal"), node("hex"), Semantics.INTERACTION, "SIM", true));
		assertEquals(new TreeSet<String>(Arrays.asList("G1", "G2", "asp", "sal")),
				ids(run(menuItem("pharmacome.menu.filterpolyfarma")).nodesList()));
		// The first run made its result current, so the original view is restored before the
		// second job.
		Cytoscape.setCurrentNetworkView(view);
		assertEquals(new TreeSet<String>(Arrays.asList("G1", "G2", "asp", "hex", "sal")),
				ids(run(menuItem("pharmacome.menu.filtertargets")).nodesList()));
	}

	@Test
	public void filterTargetsKeepsSimilarTargetsWithSimilarDrugs() {
		network();
		CyNetwork result = run(menuItem("pharmacome.menu.filtertargets"));
		assertEquals(new TreeSet<String>(Arrays.asList("G1", "G2", "asp", "hex", "sal")), ids(result.nodesList()));
		assertEquals(new TreeSet<String>(Arrays.asList("asp (SIM) hex", "asp (SIM) sal", "asp (INT) G1", "hex (INT) G1",
				"sal (INT) G2")), ids(result.edgesList()));
	}

	@Test
	public void predictInteractionsAddsAndWritesPredictedEdges() throws IOException {
		network();
		File output = File.createTempFile("predictions", ".tsv");
		// Three cutoffs at their defaults, then the predictions file path as the fourth field.
		settings("0.5", "0.5", "0.5", output.getPath());
		try {
			CyNetwork result = run(menuItem("pharmacome.menu.predictint"));
			assertTrue(ids(result.edgesList()).containsAll(Arrays.asList("asp (PRE) G2", "sal (PRE) G1")));
			// Each written line is the prefixed source, PRE and the prefixed target, separated by
			// tabs.
			assertEquals(new TreeSet<String>(Arrays.asList(prefix + "asp\tPRE\t" + prefix + "G2",
					prefix + "sal\tPRE\t" + prefix + "G1")), new TreeSet<String>(Files.readAllLines(output.toPath())));

			// A path below a regular file cannot be opened for writing, so the job must report the
			// name and show no result.
			settings("0.5", "0.5", "0.5", new File(output, "missing.tsv").getPath());
			CyNetwork before = Cytoscape.getCurrentNetwork();
			assertTrue(errors(menuItem("pharmacome.menu.predictint")).contains("missing.tsv"));
			assertSame(before, Cytoscape.getCurrentNetwork());
		} finally {
			// An empty name makes getOutputFileName return null, which the dialog labels as
			// standard output.
			settings("0.5", "0.5", "0.5", "");
			output.delete();
		}
	}

	@Test
	public void predictInteractionsByDrugSimilarityAddsPredictedEdges() {
		network();
		CyNetwork result = run(menuItem("pharmacome.menu.predictintbyds"));
		assertEquals(new TreeSet<String>(Arrays.asList("G1 (SIM) G2", "asp (INT) G1", "asp (PRE) G2",
				"asp (SIM) hex", "asp (SIM) sal", "hex (INT) G1", "sal (INT) G2", "sal (PRE) G1")),
				ids(result.edgesList()));
	}

	@Test
	public void mcsNeedsTwoSelectedDrugsAndShowsTheirCommonSubstructure() throws CDKException {
		network("asp");
		// With only one drug selected the MCS entry is expected to be disabled.
		assertFalse(menuItem("pharmacome.menu.computemcs").isEnabled());

		// Adds sal to the selection; asp stays selected.
		Cytoscape.getCurrentNetwork().setSelectedNodeState(Arrays.asList(node("asp"), node("sal")), true);
		menuItem("pharmacome.menu.computemcs.selectedNodes").doClick();
		assertEquals(1, depictions(MCSComputerAction.class));
		// an aromatic ring is drawn as bonds, with its inside left clear
		BufferedImage ring = (BufferedImage) new MCSComputerAction(new ArrayList<GraphObject>(), null, false)
				.depictWithCDK(new SmilesParser(new AtomContainer().getBuilder()).parseSmiles("c1ccccc1"), 400, 400, null);
		assertEquals(Color.WHITE.getRGB(), ring.getRGB(200, 140));

		// per is created in the shared root graph and added to this network, with a structure that
		// must yield no common substructure with asp.
		Cytoscape.getCurrentNetwork().addNode(node("per"));
		Cytoscape.getNodeAttributes().setAttribute(prefix + "per", "smiles", "OO");
		Cytoscape.getCurrentNetwork().setSelectedNodeState(Arrays.asList(node("sal")), false);
		Cytoscape.getCurrentNetwork().setSelectedNodeState(Arrays.asList(node("per")), true);
		assertTrue(errors(menuItem("pharmacome.menu.computemcs.selectedNodes")).contains("mcs was not computed."));
		assertEquals(0, depictions(MCSComputerAction.class));
	}

	/** One depiction for each substructure that the miner wrote. */
	private int mossSubstructures(String labelKey, Set<String> smiles) throws IOException {
		menuItem(labelKey).doClick();
		// Reads the miner's output file from the temporary directory; its first line is skipped,
		// and the second comma-separated field of each later line is taken as the fragment's
		// SMILES.
		List<String> lines = Files.readAllLines(new File(System.getProperty("java.io.tmpdir"), "outputs.sub").toPath());
		for (String line : lines.subList(1, lines.size())) {
			smiles.add(line.split(",")[1]);
		}
		// One window label with an icon is expected per data line.
		assertEquals(lines.size() - 1, depictions(MoSSComputerAction.class));
		// Returns the count of distinct strings in the caller's set, which keeps accumulating if
		// the same set is passed again.
		return smiles.size();
	}

	@Test
	public void mossWithAndWithoutBondAndAtomTypesFindDifferentSubstructures() throws IOException {
		network("sal", "hex");
		Set<String> withTypes = new TreeSet<String>();
		Set<String> ignoringTypes = new TreeSet<String>();
		assertTrue(mossSubstructures("pharmacome.menu.computemoss.withbondatom", withTypes) > 0);
		assertTrue(mossSubstructures("pharmacome.menu.computemoss.ignorebondatom", ignoringTypes) > 0);
		assertNotEquals(withTypes, ignoringTypes);
		// a fragment that fails to parse reaches the depiction as null
		assertNull(new MoSSComputerAction(new ArrayList<GraphObject>(), null, false, true).depictWithCDK(null, 200, 200, null));
	}

	/** The user cancels while the first selected node is gathered: no job shows a result. */
	@Test
	public void cancelledJobsShowNoResult() {
		CyNetwork network = network("asp", "sal");
		@SuppressWarnings("unchecked")
		List<GraphObject> selection = new ArrayList<GraphObject>(network.getSelectedNodes());
		PharmacomeSettingsDialog dialog = new PharmacomeSettingsDialog();
		Task[] jobs = {new FilterNetworkAction(selection, dialog, false), new FilterPolyfarmaDrugsAction(selection, dialog, false),
				new FilterTargetsAction(selection, dialog, false), new PredictInteractionsAction(selection, dialog, false),
				new PredictInteractionsByDsAction(selection, dialog, false), new MCSComputerAction(selection, dialog, false),
				new MoSSComputerAction(selection, dialog, false, true)};
		for (final Task job : jobs) {
			// The monitor halts the job on its first status message, which stands for the user
			// cancelling at the start of gathering.
			job.setTaskMonitor(new TaskMonitor() {
				public void setStatus(String message) {
					job.halt();
				}

				public void setPercentCompleted(int percent) {
				}

				public void setException(Throwable cause, String title, String message) {
				}
			});
			job.run();
			assertSame(network, Cytoscape.getCurrentNetwork());
			// Each job is a Window, and a halted job must not show it or replace the current
			// network.
			assertFalse(((Window) job).isVisible());
		}
	}

	@Test
	public void contextMenuRunsJobsOnTheSelectedNodesOfAViewMadeAfterTheStart() {
		network("asp", "sal", "G1", "G2");
		DGraphView view = (DGraphView) Cytoscape.getCurrentNetworkView();
		// The network and its view were made after startPlugin, so these popups show whether the
		// plugin hooks views created later.
		JPopupMenu edgePopup = view.createEdgePopup();
		assertEquals(props.getProperty("pharmacome.menu"), ((JMenu) edgePopup.getComponent(0)).getText());

		JMenu menu = (JMenu) view.createNodePopup().getComponent(0);
		List<String> labels = new ArrayList<String>();
		// The expected order mirrors the context menu's build order: five entries for the selected
		// nodes, then the MCS and MoSS entries.
		for (Component item : menu.getMenuComponents()) {
			labels.add(((AbstractButton) item).getText());
		}
		assertEquals(Arrays.asList(props.getProperty("pharmacome.menu.filternetwork.selectedNodes"),
				props.getProperty("pharmacome.menu.filterpolyfarma.selectedNodes"),
				props.getProperty("pharmacome.menu.filtertargets.selectedNodes"),
				props.getProperty("pharmacome.menu.predictint.selectedNodes"),
				props.getProperty("pharmacome.menu.predictintbyds.selectedNodes"),
				props.getProperty("pharmacome.menu.computemcs"),
				props.getProperty("pharmacome.menu.computemoss")), labels);

		// The item handled here belongs to the filter menu built inside the popup, and the job
		// runs on the four nodes selected above.
		CyNetwork result = run(find(menu, props.getProperty("pharmacome.menu.filternetwork.selectedNodes")));
		assertEquals(new TreeSet<String>(Arrays.asList("asp (SIM) sal", "asp (SIM) hex", "asp (INT) G1",
				"sal (INT) G2", "G1 (SIM) G2", "G2 (SIM) G3")), ids(result.edgesList()));
	}
}
