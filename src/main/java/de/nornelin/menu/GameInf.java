package de.nornelin.menu;

/**
 * A game offered by one peer: its players, and whether it is on this device.
 */
public class GameInf {
	/**
	 * True when the game runs on this device, not on the peer given by peerID.
	 */
	public boolean local;
	public MUser[] spieler;
	public String peerID;
}
