// Small working replacement for the MoSS substructure miner (moss.Miner), written from the
// plug-in's calls in MoSSComputerAction only. The work is done with CDK: candidate
// substructures are overlaps of input molecules, counted with a subgraph test. This is not MoSS.
package moss;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.graph.ConnectivityChecker;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.isomorphism.UniversalIsomorphismTester;
import org.openscience.cdk.DefaultChemObjectBuilder;
import org.openscience.cdk.smiles.SmiFlavor;
import org.openscience.cdk.smiles.SmilesGenerator;
import org.openscience.cdk.smiles.SmilesParser;
import org.openscience.cdk.tools.manipulator.AtomContainerManipulator;

/**
 * Finds substructures shared by at least a minimum percentage of the input molecules.
 * Arguments: options, then the input path and the output path.
 * -sN minimum support in percent, -b ignore bond types, -d ignore atom types;
 * other options are accepted and ignored.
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
			String arg = args[i];
			if (arg.startsWith("-s"))
				minSupport = Double.parseDouble(arg.substring(2));
			else if (arg.equals("-b"))
				ignoreBonds = true;
			else if (arg.equals("-d"))
				ignoreAtoms = true;
		}
		input = args[args.length - 2];
		output = args[args.length - 1];
	}

	/** Mines the input file and writes one line per frequent substructure. */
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
					mols.add(mol);
					IAtomContainer norm = normalize(mol);
					norm.setProperty(ORIGIN, normed.size());
					normed.add(norm);
				} catch (CDKException e) {
					System.err.println("Miner: skipping unreadable SMILES " + fields[2]);
				}
			}
		}
		int n = mols.size();
		int minCount = Math.max(1, (int) Math.ceil(minSupport * n / 100.0 - 1e-9));
		UniversalIsomorphismTester tester = new UniversalIsomorphismTester();
		tester.setTimeout(5000);	// per search; a timed-out search keeps what it found so far

		// Seeds: overlaps of every pair (or the molecules themselves when one is enough).
		// A seed that is too rare is overlapped with the molecules lacking it, giving smaller seeds.
		Deque<IAtomContainer> work = new ArrayDeque<IAtomContainer>();
		for (int i = 0; i < n; i++) {
			if (minCount <= 1)
				work.add(normed.get(i));
			for (int j = i + 1; j < n; j++)
				work.addAll(overlaps(tester, normed.get(i), normed.get(j)));
		}
		Set<String> seen = new HashSet<String>();
		List<String> lines = new ArrayList<String>();
		SmilesGenerator outGen = new SmilesGenerator(SmiFlavor.Canonical);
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
					lines.add(outGen.create(frag) + "," + frag.getAtomCount() + "," + frag.getBondCount() + ","
						+ support + "," + String.format(Locale.ROOT, "%.1f", 100.0 * support / n));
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

	/** A copy for matching: atoms remember their index; -b makes bonds plain single, -d makes every atom C. */
	private IAtomContainer normalize(IAtomContainer mol) throws CDKException {
		IAtomContainer copy;
		try {
			copy = mol.clone();
		} catch (CloneNotSupportedException e) {
			throw new CDKException("cannot copy molecule", e);
		}
		for (int i = 0; i < copy.getAtomCount(); i++) {
			IAtom atom = copy.getAtom(i);
			atom.setProperty(INDEX, i);
			atom.setImplicitHydrogenCount(0);
			if (ignoreAtoms)
				atom.setSymbol("C");
			if (ignoreBonds)
				atom.setIsAromatic(false);
		}
		if (ignoreBonds) {
			for (IBond bond : copy.bonds()) {
				bond.setOrder(IBond.Order.SINGLE);
				bond.setIsAromatic(false);
			}
		}
		return copy;
	}

	/** Canonical SMILES of a candidate as matched: symbols, and bond orders or aromatic bonds. */
	private static String key(IAtomContainer cand) throws CDKException {
		for (IAtom atom : cand.atoms()) {
			boolean aromatic = false;
			for (IBond bond : cand.getConnectedBondsList(atom))
				aromatic |= bond.isAromatic();
			atom.setIsAromatic(aromatic);
		}
		return new SmilesGenerator(SmiFlavor.Canonical | SmiFlavor.UseAromaticSymbols).create(cand);
	}

	/** Connected pieces of the overlaps of a and b, laid on the atoms of a. */
	private List<IAtomContainer> overlaps(UniversalIsomorphismTester tester, IAtomContainer a, IAtomContainer b) {
		List<IAtomContainer> pieces = new ArrayList<IAtomContainer>();
		try {
			for (IAtomContainer overlap : tester.getOverlaps(a, b))
				for (IAtomContainer piece : ConnectivityChecker.partitionIntoMolecules(overlap).atomContainers())
					pieces.add(piece);
		} catch (CDKException e) {
			System.err.println("Miner: skipping an overlap: " + e.getMessage());
		}
		for (IAtomContainer piece : pieces)
			piece.setProperty(ORIGIN, a.getProperty(ORIGIN));
		return pieces;
	}

	/**
	 * The candidate rebuilt from the atoms and bonds of its original molecule, with real bond
	 * orders; each cut bond becomes hydrogens so that the SMILES parses back.
	 */
	private IAtomContainer original(IAtomContainer cand, IAtomContainer mol) {
		IAtomContainer frag = DefaultChemObjectBuilder.getInstance().newAtomContainer();
		Set<IBond> kept = new HashSet<IBond>();
		for (IBond bond : cand.bonds())
			kept.add(mol.getBond(mol.getAtom(index(bond.getBegin())), mol.getAtom(index(bond.getEnd()))));
		IAtom[] copies = new IAtom[mol.getAtomCount()];
		for (IAtom atom : cand.atoms()) {
			IAtom orig = mol.getAtom(index(atom));
			IAtom copy = frag.getBuilder().newInstance(IAtom.class, orig.getSymbol());
			copy.setFormalCharge(orig.getFormalCharge());
			int hydrogens = orig.getImplicitHydrogenCount() == null ? 0 : orig.getImplicitHydrogenCount();
			for (IBond bond : mol.getConnectedBondsList(orig))
				if (!kept.contains(bond))
					hydrogens += bond.getOrder().numeric();
			copy.setImplicitHydrogenCount(hydrogens);
			frag.addAtom(copy);
			copies[index(atom)] = frag.getAtom(frag.getAtomCount() - 1);
		}
		for (IBond bond : kept)
			frag.addBond(frag.indexOf(copies[mol.indexOf(bond.getBegin())]),
				frag.indexOf(copies[mol.indexOf(bond.getEnd())]), bond.getOrder());
		return frag;
	}

	private static int index(IAtom atom) {
		return (Integer) atom.getProperty(INDEX);
	}
}
