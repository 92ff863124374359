/*
 * Events a network server gets as clients connect and leave and the session ends, besides received
 * data.
 */
package de.nornelin.gen;

public interface NetServerListener extends NetDataListener {
	void clientDidConnect(Object server, String peerID);

	void clientDidDisconnect(Object server, String peerID);

	void sessionDidEnd(Object server);
}
