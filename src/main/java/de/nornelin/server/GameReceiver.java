package de.nornelin.server;

/**
 * A participant the SpielInformer sends messages to.
 */
public interface GameReceiver {
	int getPlaying();

	/**
	 * Returns a new message of type typ for the implementation to address by className.
	 */
	Data makeData(int typ, String className);

	String translate(Object str);

	void sendDataObject(Data dat);
}
