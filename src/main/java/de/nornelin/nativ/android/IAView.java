package de.nornelin.nativ.android;

import de.nornelin.gen.JavaView;
import de.nornelin.gen.Rectangle;

/**
 * A native view that mirrors a JavaView peer.
 */
public interface IAView {
	JavaView getPeer();

	Rectangle getPeerFrame();

	/**
	 * getCenterX, getCenterY and setCenter work on the view's centre, not on its top-left corner.
	 */
	int getCenterX();

	int getCenterY();

	void setCenter(int x, int y);
}
