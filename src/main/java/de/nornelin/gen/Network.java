package de.nornelin.gen;

/**
 * Peer-to-peer transport of framed messages (see server.Vect.makeData).
 */
public interface Network {
	void disconnect();

	/**
	 * data is a whole frame, header included, as built by Vect.makeData.
	 */
	void sendData(String peerId, byte[] data);

	void setDelegate(NetDataListener listener);
}
