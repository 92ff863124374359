package de.nornelin.gen;

/**
 * Listener of a native text field; each call passes the field's JavaView peer.
 */
public interface TextInputListener {
	/** The input was confirmed (IME action Done). */
	void shouldReturn(Object peerJavaView);

	/**
	 * Asked of each field separately, through that field's peer.
	 */
	int getMaxLength(Object peerJavaView);

	/** @param onOff 0 when editing starts, otherwise it ends */
	void changeEdit(Object peerJavaView, int onOff);
}
