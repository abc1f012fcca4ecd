/*
 * Lists nine depiction positions, each pairing a display label returned by toString with a byte
 * code returned by labelPosition; codes 0 through 8 each appear once, not in declaration order.
 */
package de.fendedor.scai.pharmacome.ui;

enum DepictionPositions
{
	CENTER("Centered", (byte)0),
	TOPCENTER("Top-center", (byte)1),
	TOPLEFT("Top-left", (byte)8),
	TOPRIGHT("Top-right", (byte)2),
	BOTTOMCENTER("Bottom-center", (byte)5),
	BOTTOMLEFT("Bottom-left", (byte)6),
	BOTTOMRIGHT("Bottom-right", (byte)4),
	MIDDLERIGHT("Middle-right", (byte)3),
	MIDDLELEFT("Middle-left", (byte)7);

	private String name;
	private byte position;

	DepictionPositions(String label, byte pos)
	{
		this.name = label;
		this.position = pos;
	}

	public String toString()
	{
		return this.name;
	}

	public byte labelPosition()
	{
		return this.position;
	}
}
