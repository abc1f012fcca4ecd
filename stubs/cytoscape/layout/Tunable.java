/*
 * Stand-in for the Cytoscape 2.x API, written from the calls of the Pharmacome Tools plug-in:
 * not Cytoscape, only what the plug-in, its tests and the example start use.
 */
package cytoscape.layout;

/**
 * A named setting; its value keeps the type that it was created with (Double or String).
 */
public class Tunable {

	private final String name;
	private final String description;
	private Object value;

	public Tunable(String name, String description, Object value) {
		this.name = name;
		this.description = description;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Object getValue() {
		return value;
	}

	/** Takes a typed value in the type of the current one. */
	public void setValue(String text) {
		value = value instanceof Double ? (Object) Double.valueOf(text.trim()) : text;
	}
}
