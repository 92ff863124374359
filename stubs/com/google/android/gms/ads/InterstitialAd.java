package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry serves: a
 * full-screen ad. It shows no ad content, but reports in the order of the real SDK: loadAd
 * makes it loaded and reports onAdLoaded; show makes it not loaded, reports onAdOpened and
 * then, posted to the main looper as if the user had closed the ad, onAdClosed. show without a
 * loaded ad does nothing.
 */
public final class InterstitialAd {

	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		// Reported at once, before loadAd returns; the SDK reports it later.
		if (listener != null)
			listener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded)
			return;
		loaded = false;
		final AdListener l = listener;
		if (l == null)
			return;
		l.onAdOpened();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onAdClosed();
			}
		});
	}
}
