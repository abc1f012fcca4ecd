/*
 * Stand-in for the Cytoscape 2.x API, written from the calls of the Pharmacome Tools plug-in:
 * not Cytoscape, only what the plug-in, its tests and the example start use.
 */
package cytoscape.task.ui;

import java.awt.Window;

/**
 * How a task's progress dialog looks. The stand-in runs tasks without a progress dialog, so these
 * settings are accepted and not used.
 */
public class JTaskConfig {

	public void displayCancelButton(boolean display) {
	}

	public void displayCloseButton(boolean display) {
	}

	public void displayStatus(boolean display) {
	}

	public void displayTimeElapsed(boolean display) {
	}

	public void setAutoDispose(boolean autoDispose) {
	}

	public void setModal(boolean modal) {
	}

	public void setOwner(Window owner) {
	}
}
