/*
 * Stand-in for the Cytoscape 2.x API, written from the calls of the Pharmacome Tools plug-in:
 * not Cytoscape, only what the plug-in, its tests and the example start use.
 */
package cytoscape.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Attribute values of nodes or of edges, keyed by the node's or edge's identifier.
 */
public class CyAttributes {

	private final Map<String, Map<String, Object>> values = new HashMap<String, Map<String, Object>>();

	public String getStringAttribute(String id, String attribute) {
		return (String) get(id, attribute);
	}

	/** Null when the attribute is not set. */
	public Double getDoubleAttribute(String id, String attribute) {
		return (Double) get(id, attribute);
	}

	public void setAttribute(String id, String attribute, String value) {
		set(id, attribute, value);
	}

	public void setAttribute(String id, String attribute, Double value) {
		set(id, attribute, value);
	}

	private Object get(String id, String attribute) {
		Map<String, Object> attributes = values.get(id);
		return attributes == null ? null : attributes.get(attribute);
	}

	private void set(String id, String attribute, Object value) {
		if (!values.containsKey(id)) {
			values.put(id, new HashMap<String, Object>());
		}
		values.get(id).put(attribute, value);
	}
}
