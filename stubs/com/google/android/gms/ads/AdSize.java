package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry serves: banner
 * sizes. SMART_BANNER is as wide as the screen and 50 dp high.
 */
public final class AdSize {

	/**
	 * SDK height: 32, 50 or 90 dp.
	 */
	public static final AdSize SMART_BANNER = new AdSize(50);

	private final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}

	public int getWidthInPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getHeightInPixels(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return Math.round(heightDp * metrics.density);
	}
}
