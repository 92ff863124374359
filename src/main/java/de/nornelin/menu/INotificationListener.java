/*
 * Gets a notification's key-value table with an execution mode, and a new notification id.
 */
package de.nornelin.menu;

import java.util.Hashtable;

public interface INotificationListener {
	/**
	 * @return the value MenuMaster.receiveNotification returns
	 */
	boolean onNewNotification(Hashtable<String, String> table, int executionMode);

	void onNewNotificationId(String id);
}
