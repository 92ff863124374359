/*
 * Keeps a set of banner AdViews and passes activity lifecycle events on to each of them. After
 * each pass it calls the matching smart banner method on de.nornelin.menu.AdMobHandler.
 */
package de.nornelin.nativ.android;

import android.util.Log;

import com.google.android.gms.ads.AdView;

import java.util.HashSet;
import java.util.Set;

public class AdMobHandlerImpl implements AdMobHandler.IF {
	
	/**
	 * A HashSet, so adding the same view twice keeps one entry.
	 */
	static Set<AdView> views = new HashSet<AdView>();
	
	public static void addBanner(AdView v) {
		Log.d("AdMobHandler","addBanner");
		views.add(v);
	}
	
	public static void removeBanner(AdView v) {
		 Log.d("AdMobHandler","removeBanner");
		views.remove(v);
	}

	public void onPause() {
		Log.d("AdMobHandler","onPause");
		for (AdView v : views) {
			v.pause();
		}
		de.nornelin.menu.AdMobHandler.removeSmartBanner();
	}

	public void onResume() {
		Log.d("AdMobHandler","onResume");
		for (AdView v : views) {
			v.resume();
		}
		de.nornelin.menu.AdMobHandler.addSmartBanner();
	}

	public void onDestroy() {
		Log.d("AdMobHandler","onDestroy");
		for (AdView v : views) {
			v.destroy();
		}
		// Clearing after destroy() keeps later pause or resume passes from touching destroyed
		// views.
		views.clear();
		de.nornelin.menu.AdMobHandler.destroySmartBanner();
	}

}
