package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry serves: the ad
 * event callbacks. Every callback is empty; callers override the ones they need.
 */
public abstract class AdListener {

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}

	public void onAdLeftApplication() {
	}
}
