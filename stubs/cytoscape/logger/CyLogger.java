/*
 * Stand-in for the Cytoscape 2.x API, written from the calls of the Pharmacome Tools plug-in:
 * not Cytoscape, only what the plug-in, its tests and the example start use.
 */
package cytoscape.logger;

/**
 * Logs to standard error.
 */
public class CyLogger {

	private final String name;

	private CyLogger(String name) {
		this.name = name;
	}

	public static CyLogger getLogger(Class<?> source) {
		return new CyLogger(source.getName());
	}

	public void error(String message, Throwable cause) {
		System.err.println(name + ": " + message);
		cause.printStackTrace();
	}
}
