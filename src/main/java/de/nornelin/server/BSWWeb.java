package de.nornelin.server;

import de.nornelin.nativ.Nativ;

/**
 * The websocket link to the web server. Built with a null url there is no link, and every call
 * does nothing.
 */
public class BSWWeb {
	public BSWWeb(String url) {
		// The websocket is created and connected at once; a null url skips both, and then there is
		// no link.
		if (url != null) Nativ.connectWebsocket(Nativ.createWebsocket(url));
	}

	public void rundo() {
	}

	/**
	 * Incoming messages go on to the server through MenuMaster.receiveVect; the link itself has
	 * none of its own.
	 */
	public void receiveData(Data dat) {
	}

	public void websocketOpened() {
	}

	public void websocketClosed() {
	}
}
