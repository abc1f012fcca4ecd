// Small working replacement for the MoSS substructure miner (moss.Miner), written from the
// plug-in's calls in MoSSComputerAction only. It does the work with CDK: candidate substructures
// are the largest overlaps of pairs of input molecules, counted with a subgraph test.
// This is not MoSS.
package moss;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.openscience.cdk.DefaultChemObjectBuilder;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.graph.ConnectivityChecker;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.isomorphism.UniversalIsomorphismTester;
import org.openscience.cdk.smiles.SmiFlavor;
import org.openscience.cdk.smiles.SmilesGenerator;
import org.openscience.cdk.smiles.SmilesParser;
import org.openscience.cdk.tools.manipulator.AtomContainerManipulator;

/**
 * Finds substructures shared by at least a minimum percentage of the input molecules.
 * Arguments: options, then the input path and the output path. -sN is the minimum support in
 * percent, -b ignores bond types, -d ignores atom types; other options are accepted and ignored.
 */
public class Miner {

	/** Atom property: the atom's index in its input molecule. */
	private static final String INDEX = "moss.index";
	/** Container property: the index of the input molecule a candidate's atoms come from. */
	private static final String ORIGIN = "moss.origin";

	private double minSupport = 10;
	private boolean ignoreBonds = false;
	private boolean ignoreAtoms = false;
	private String input;
	private String output;

	public Miner() {
	}

	/** Reads the options; the last two arguments are the input and output paths. */
	public void init(String[] args) {
		if (args == null || args.length < 2)
			throw new IllegalArgumentException("usage: [options] input output");
		for (int i = 0; i < args.length - 2; i++) {
			if (args[i].startsWith("-s"))
				minSupport = Double.parseDouble(args[i].substring(2));
			else if (args[i].equals("-b"))
				ignoreBonds = true;
			else if (args[i].equals("-d"))
				ignoreAtoms = true;
		}
		input = args[args.length - 2];
		output = args[args.length - 1];
	}

	/** Mines the input file ("id,value,SMILES" lines) and writes one line per frequent substructure. */
	@SuppressWarnings("deprecation")
	public void run() throws IOException {
		SmilesParser parser = new SmilesParser(DefaultChemObjectBuilder.getInstance());
		List<IAtomContainer> mols = new ArrayList<IAtomContainer>();
		List<IAtomContainer> normed = new ArrayList<IAtomContainer>();
		try (BufferedReader br = new BufferedReader(new FileReader(input))) {
			String line;
			while ((line = br.readLine()) != null) {
				String[] fields = line.trim().split(",", 3);
				if (fields.length < 3 || fields[2].isEmpty())
					continue;
				try {
					IAtomContainer mol = AtomContainerManipulator.suppressHydrogens(parser.parseSmiles(fields[2]));
					IAtomContainer norm = normalize(AtomContainerManipulator.suppressHydrogens(parser.parseSmiles(fields[2])));
					norm.setProperty(ORIGIN, mols.size());
					mols.add(mol);
					normed.add(norm);
				} catch (CDKException e) {
					System.err.println("Miner: skipping unreadable SMILES " + fields[2]);
				}
			}
		}
		int n = mols.size();
		int minCount = Math.max(1, (int) Math.ceil(minSupport * n / 100.0 - 1e-9));
		UniversalIsomorphismTester tester = new UniversalIsomorphismTester();
		tester.setTimeout(2000);	// ms per search; a search that runs out keeps what it found

		// Seeds are the overlaps of every pair (or the molecules themselves when one is enough).
		// A seed found too rarely is overlapped with the molecules lacking it, giving smaller seeds.
		Deque<IAtomContainer> work = new ArrayDeque<IAtomContainer>();
		for (int i = 0; i < n; i++) {
			if (minCount <= 1) {
				for (IAtomContainer piece : ConnectivityChecker.partitionIntoMolecules(normed.get(i)).atomContainers()) {
					piece.setProperty(ORIGIN, i);
					work.add(piece);
				}
			}
			for (int j = i + 1; j < n; j++)
				work.addAll(overlaps(tester, normed.get(i), normed.get(j)));
		}
		Set<String> seen = new HashSet<String>();
		Set<String> written = new HashSet<String>();
		List<String> lines = new ArrayList<String>();
		SmilesGenerator generator = new SmilesGenerator(SmiFlavor.Canonical);
		while (!work.isEmpty()) {
			IAtomContainer cand = work.poll();
			try {
				if (cand.getBondCount() == 0 || !seen.add(key(cand)))
					continue;
				List<IAtomContainer> missing = new ArrayList<IAtomContainer>();
				for (IAtomContainer mol : normed)
					if (!tester.isSubgraph(mol, cand))
						missing.add(mol);
				int support = n - missing.size();
				if (support >= minCount) {
					IAtomContainer frag = original(cand, mols.get((Integer) cand.getProperty(ORIGIN)));
					String smiles = generator.create(frag);
					if (written.add(smiles))
						lines.add(smiles + "," + frag.getAtomCount() + "," + frag.getBondCount()
							+ "," + support + "," + String.format(Locale.ROOT, "%.1f", 100.0 * support / n));
				} else if (support > 1) {
					for (IAtomContainer mol : missing)
						work.addAll(overlaps(tester, cand, mol));
				}
			} catch (CDKException e) {
				System.err.println("Miner: skipping a candidate: " + e.getMessage());
			}
		}

		try (PrintWriter out = new PrintWriter(new FileWriter(output))) {
			out.println("id,description,nodes,edges,s_abs,s_rel");
			for (int i = 0; i < lines.size(); i++)
				out.println((i + 1) + "," + lines.get(i));
		}
	}

	/**
	 * Prepares a molecule for matching (elements, bond orders and aromatic bonds count; charges and
	 * hydrogens do not): atoms remember their index; -b makes all bonds single, -d all atoms C.
	 */
	private IAtomContainer normalize(IAtomContainer copy) {
		for (int i = 0; i < copy.getAtomCount(); i++) {
			IAtom atom = copy.getAtom(i);
			atom.setProperty(INDEX, i);
			atom.setImplicitHydrogenCount(0);
			atom.setFormalCharge(0);
			if (ignoreAtoms)
				atom.setSymbol("C");
		}
		if (ignoreBonds) {
			for (IBond bond : copy.bonds()) {
				bond.setOrder(IBond.Order.SINGLE);
				bond.setIsAromatic(false);
			}
		}
		return copy;
	}

	/**
	 * The largest connected overlaps of a and b, on (copies of) the atoms of a. The search and
	 * projection of UniversalIsomorphismTester.getOverlaps, without its slow pairwise pruning.
	 */
	private static List<IAtomContainer> overlaps(UniversalIsomorphismTester tester, IAtomContainer a, IAtomContainer b) {
		List<IAtomContainer> largest = new ArrayList<IAtomContainer>();
		try {
			for (IAtomContainer overlap : UniversalIsomorphismTester.projectList(
					tester.search(a, b, new BitSet(), new BitSet(), true, false), a, 0)) {
				for (IAtomContainer piece : ConnectivityChecker.partitionIntoMolecules(overlap).atomContainers()) {
					if (!largest.isEmpty() && piece.getBondCount() > largest.get(0).getBondCount())
						largest.clear();
					if (largest.isEmpty() || piece.getBondCount() == largest.get(0).getBondCount()) {
						piece.setProperty(ORIGIN, a.getProperty(ORIGIN));
						largest.add(piece);
					}
				}
			}
		} catch (CDKException e) {
			System.err.println("Miner: skipping an overlap: " + e.getMessage());
		}
		return largest;
	}

	/** Canonical SMILES of a candidate as it is matched: symbols, bond orders, aromatic bonds. */
	private static String key(IAtomContainer cand) throws CDKException {
		for (IAtom atom : cand.atoms()) {
			boolean aromatic = false;
			for (IBond bond : cand.getConnectedBondsList(atom))
				aromatic |= bond.isAromatic();
			atom.setIsAromatic(aromatic);
		}
		return new SmilesGenerator(SmiFlavor.Canonical | SmiFlavor.UseAromaticSymbols).create(cand);
	}

	/**
	 * The candidate rebuilt from the atoms and bonds of its input molecule: real elements and
	 * Kekule bond orders, hydrogens as a SMILES parser would add them, so the SMILES parses back.
	 */
	private static IAtomContainer original(IAtomContainer cand, IAtomContainer mol) {
		IAtomContainer frag = DefaultChemObjectBuilder.getInstance().newAtomContainer();
		int[] fragIndex = new int[mol.getAtomCount()];
		for (IAtom atom : cand.atoms()) {
			IAtom orig = mol.getAtom(index(atom));
			IAtom copy = frag.getBuilder().newInstance(IAtom.class, orig.getSymbol());
			copy.setFormalCharge(orig.getFormalCharge());
			fragIndex[index(atom)] = frag.getAtomCount();
			frag.addAtom(copy);
		}
		for (IBond bond : cand.bonds()) {
			IBond orig = mol.getBond(mol.getAtom(index(bond.getBegin())), mol.getAtom(index(bond.getEnd())));
			frag.addBond(fragIndex[index(bond.getBegin())], fragIndex[index(bond.getEnd())], orig.getOrder());
		}
		for (int i = 0; i < frag.getAtomCount(); i++) {
			IAtom atom = frag.getAtom(i);
			IAtom orig = mol.getAtom(index(cand.getAtom(i)));
			int bonds = 0, origBonds = 0;
			for (IBond bond : frag.getConnectedBondsList(atom))
				bonds += bond.getOrder().numeric();
			for (IBond bond : mol.getConnectedBondsList(orig))
				origBonds += bond.getOrder().numeric();
			atom.setImplicitHydrogenCount(hydrogens(atom, bonds, orig.getImplicitHydrogenCount() + origBonds - bonds));
		}
		return frag;
	}

	/**
	 * Hydrogens of a fragment atom: for neutral organic-subset atoms the SMILES default (lowest
	 * valence that fits), otherwise those of the input atom plus one per cut bond order.
	 */
	private static int hydrogens(IAtom atom, int bonds, int cutHydrogens) {
		int[] valences = switch (atom.getSymbol()) {
			case "B" -> new int[] {3};
			case "C" -> new int[] {4};
			case "N", "P" -> new int[] {3, 5};
			case "O" -> new int[] {2};
			case "S" -> new int[] {2, 4, 6};
			case "F", "Cl", "Br", "I" -> new int[] {1};
			default -> null;
		};
		if (valences == null || atom.getFormalCharge() != 0)
			return cutHydrogens;
		for (int valence : valences)
			if (valence >= bonds)
				return valence - bonds;
		return 0;
	}

	private static int index(IAtom atom) {
		return (Integer) atom.getProperty(INDEX);
	}
}
