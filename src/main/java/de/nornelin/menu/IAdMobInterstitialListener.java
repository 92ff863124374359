/*
 * Told when a full-screen interstitial ad opens and when it closes.
 */
package de.nornelin.menu;

public interface IAdMobInterstitialListener {
	void interstitialOpened();

	void interstitialClosed();
}
