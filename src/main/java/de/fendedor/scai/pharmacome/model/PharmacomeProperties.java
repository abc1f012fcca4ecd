package de.fendedor.scai.pharmacome.model;

import cytoscape.layout.LayoutProperties;

public class PharmacomeProperties extends LayoutProperties {

	/**
	 * Creates a new PharmacomeProperties object.
	 *
	 * @param propertyPrefix  prefix under which the properties are stored
	 */
	public PharmacomeProperties(final String propertyPrefix)
	{
		super(propertyPrefix);
		// The "plugin" module type is set after the superclass has stored the prefix.
		setModuleType("plugin");
	}
}
