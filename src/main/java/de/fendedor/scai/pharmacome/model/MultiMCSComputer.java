/*
 * Finds the largest common substructure of several molecules by folding pairwise overlaps. Each
 * molecule, with hydrogens removed, is overlapped with every current candidate, and the non-empty
 * overlaps become the new candidate list.
 */
package de.fendedor.scai.pharmacome.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.openscience.cdk.AtomContainer;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.isomorphism.UniversalIsomorphismTester;
import org.openscience.cdk.tools.manipulator.AtomContainerManipulator;

/**
 * 
 * Compute the maximum common substructure (MCS)(overlap) for multiple molecules.
 * 
 *
 */


public class MultiMCSComputer {
	public static IAtomContainer computeMCS(IAtomContainer[] mols) throws CDKException{
		// Sorting by ascending atom count reorders the caller's array in place, so the first
		// molecule, which seeds the candidate list, is the smallest.
		Arrays.sort(mols, new Comparator<IAtomContainer>(){

			@Override
			public int compare(IAtomContainer o1, IAtomContainer o2) {
				return new Integer(o1.getAtomCount()).compareTo(new Integer(o2.getAtomCount()));
			}

		});

		List<IAtomContainer> candidates = new ArrayList<IAtomContainer>();
		for(IAtomContainer mol : mols){
			AtomContainer m = new AtomContainer(AtomContainerManipulator.removeHydrogens(mol));
			if(candidates.size() != 0){
				List<IAtomContainer> newCandiates = new ArrayList<IAtomContainer>();
				for(IAtomContainer can: candidates){
					List<IAtomContainer> canMCS = new UniversalIsomorphismTester().getOverlaps(can, m);
					for(IAtomContainer a: canMCS){
						if(a.getAtomCount() > 0){
							newCandiates.add(a);		
						}
					}

				}
				candidates = newCandiates;	//update the candidates list

				// Once no overlap has atoms, the molecules share nothing, so null is returned; an
				// empty input array also ends in null.
				if(candidates.size() == 0)
					return null;

			}else{
				candidates.add(m);
			}
		}

		IAtomContainer max = null;

		// Keeps the candidate with the most atoms; on a tie, the earlier candidate stays.
		for(IAtomContainer mol: candidates){
			if(max == null || mol.getAtomCount() > max.getAtomCount())
				max = mol;
		}

		return max;
	}
	
}
