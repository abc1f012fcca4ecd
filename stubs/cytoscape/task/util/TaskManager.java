/*
 * Stand-in for the Cytoscape 2.x API, written from the calls of the Pharmacome Tools plug-in:
 * not Cytoscape, only what the plug-in, its tests and the example start use.
 */
package cytoscape.task.util;

import cytoscape.task.Task;
import cytoscape.task.TaskMonitor;
import cytoscape.task.ui.JTaskConfig;

/**
 * Runs a task to its end on the calling thread. Its monitor shows errors on standard error.
 */
public class TaskManager implements TaskMonitor {

	private final String title;

	private TaskManager(String title) {
		this.title = title;
	}

	public static void executeTask(Task task, JTaskConfig config) {
		TaskManager monitor = new TaskManager(task.getTitle());
		task.setTaskMonitor(monitor);
		try {
			task.run();
		} catch (RuntimeException e) {
			monitor.setException(e, "Error", e.toString());
		}
	}

	public void setStatus(String message) {
		System.out.println(title + " " + message);
	}

	public void setPercentCompleted(int percent) {
	}

	public void setException(Throwable cause, String errorTitle, String message) {
		System.err.println(title + " " + errorTitle + ": " + message);
	}
}
