/*
 * Networked player that sends outgoing data to a peer. It is never an AI; whether it is local is
 * the flag given to the constructor.
 */
package de.nornelin.game;

import de.nornelin.gen.Network;
import de.nornelin.menu.MUser;
import de.nornelin.server.Data;
import de.nornelin.server.ServerThread;

/**
 * Spieler, dessen Daten über das Netzwerk gesendet werden.
 */
public class RemotePlayer extends ServerThread {
	
	public Network network;
	public String peerId;
	boolean activePlayer;
	
	public RemotePlayer(MUser user, boolean activePlayer) {
		super(user);
		this.activePlayer = activePlayer;
	}
	
	@Override
	public boolean isRemotePlayer() {
		return true;
	}
	@Override
	public void sendDataObject(Data dat) {
		// Without a network, data is dropped. Otherwise playing is appended to the caller's Data
		// vector, so sending the same object twice appends it twice.
		if (network!=null) 	{
			dat.v.addElement(playing);
			network.sendData(peerId, dat.v.makeData(dat.typ));
		}
	}
	@Override
	public boolean isLocalPlayer() {
		return activePlayer;
	}
	@Override	
	public boolean isKI() {
		return false;
	}
	
}
