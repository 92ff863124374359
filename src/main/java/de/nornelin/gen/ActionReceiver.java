package de.nornelin.gen;

/**
 * Receives the action id of a button or other control.
 */
public interface ActionReceiver {
	/**
	 * What the id means is set by whoever gave it to the control.
	 */
	void action(int action);
}
