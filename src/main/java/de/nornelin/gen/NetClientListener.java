/*
 * Events a network client gets about servers and its connection, besides the received data it
 * inherits.
 */
package de.nornelin.gen;

public interface NetClientListener extends NetDataListener {
	void serverBecameAvailable(Object client, String peerID);

	void serverBecameUnavailable(Object client, String peerID);

	void didConnectToServer(Object client, String peerID);

	void didDisconnectFromServer(Object client, String peerID);

	void noNetwork(Object client);
}
