package de.nornelin.gen;

/**
 * data begins with the Vect frame's 3-byte length and its int type.
 */
public interface NetDataListener {
	/** @param data the received frame, header included */
	void receiveData(Object peer, String peerID, byte[] data);
}
