/*
 * Stand-in for the Cytoscape 2.x API, written from the calls of the Pharmacome Tools plug-in:
 * not Cytoscape, only what the plug-in, its tests and the example start use.
 */
package cytoscape.task;

public interface TaskMonitor {

	void setStatus(String message);

	void setPercentCompleted(int percent);

	void setException(Throwable cause, String title, String message);
}
