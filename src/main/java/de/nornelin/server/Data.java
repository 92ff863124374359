package de.nornelin.server;

/**
 * One protocol message: its type and its elements.
 */
public class Data {
	/**
	 * On the wire this is the int that follows the 3 length bytes.
	 */
	public int typ;
	public Vect v = new Vect();
	/** The sending game client; not sent over the wire. */
	public Object sender;
}
