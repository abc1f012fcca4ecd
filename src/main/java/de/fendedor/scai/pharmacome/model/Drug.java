/*
 * Declares a nested enum with two constants, smiles and inchi.
 */
package de.fendedor.scai.pharmacome.model;

public class Drug {
	
	public enum AttriType{
		smiles,
		inchi
	}

}
