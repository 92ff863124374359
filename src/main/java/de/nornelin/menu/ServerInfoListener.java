/*
 * Told when the server information has been updated.
 */
package de.nornelin.menu;

public interface ServerInfoListener {
	void serverInfoUpdated();
}
