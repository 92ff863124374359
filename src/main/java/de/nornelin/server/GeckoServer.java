/*
 * Server subclass whose rundo only runs the inherited behaviour.
 */
package de.nornelin.server;

public class GeckoServer extends Server {

	@Override
	public void rundo() {
		super.rundo();
	}

}
