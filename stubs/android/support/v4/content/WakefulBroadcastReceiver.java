package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Intent;

/**
 * Stand-in for the Android support library (support-core-utils), which registries serve only as
 * an .aar with unserved dependencies: only completeWakefulIntent. This stand-in never takes a
 * wake lock (it has no startWakefulService), so there is none to release and it returns false,
 * as the real one does for an intent that holds no wake lock.
 */
public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {

	public static boolean completeWakefulIntent(Intent intent) {
		return false;
	}
}
