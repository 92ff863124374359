package de.nornelin.menu;

import de.nornelin.gen.NetClientListener;
import de.nornelin.gen.NetServerListener;

/**
 * The page that sets up a network game; it gets the network events while no game runs.
 */
public interface INetworkPage extends NetClientListener, NetServerListener {
	/**
	 * The page takes both client and server events, so it can act in either role.
	 */
	void goServer();
}
