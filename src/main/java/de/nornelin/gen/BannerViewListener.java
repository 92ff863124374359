/*
 * Callbacks about a BannerView's ad: opened, closed, failed with an error code, loaded, or left
 * the app.
 */
package de.nornelin.gen;

public interface BannerViewListener {
	void onAdOpened(BannerView bv);

	void onAdClosed(BannerView bv);

	void onAdFailedToLoad(BannerView bv, int errorCode);

	void onAdLoaded(BannerView bv);

	void onAdLeftApplication(BannerView bv);
}
