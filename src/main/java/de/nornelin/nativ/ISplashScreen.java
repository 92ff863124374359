package de.nornelin.nativ;

import de.nornelin.gen.ActionReceiver;

/**
 * The start screen shown while the app loads; implementations are JavaViews.
 */
public interface ISplashScreen {
	void updateProgress(long total, long progress, long time, float speed);

	void setActionReceiver(ActionReceiver actionReceiver);

	void downloadStateChanged(int newState, String message);

	/**
	 * actionId is the id the ActionReceiver gets when this button is pressed.
	 */
	void setButtonText(String text, int actionId);
}
