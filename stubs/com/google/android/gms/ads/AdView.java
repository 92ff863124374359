package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry serves: a banner
 * view. It is an empty FrameLayout and shows no ad content; loadAd reports onAdLoaded to the
 * listener at once. A destroyed view reports nothing more.
 */
public class AdView extends FrameLayout {

	private AdListener listener;
	private boolean destroyed;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * SDK throws if unit ID or size unset.
	 */
	public void loadAd(AdRequest request) {
		if (!destroyed && listener != null)
			listener.onAdLoaded();
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		destroyed = true;
	}
}
