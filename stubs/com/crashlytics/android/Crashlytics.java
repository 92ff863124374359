package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics SDK, which no registry serves: crash reporting is a remote
 * service, so nothing is sent. log(...) and logException(...) (called by NativBaseImpl through
 * reflection) hand everything to android.util.Log, so the program's log stays visible.
 */
public class Crashlytics extends Kit {

	private static final String TAG = "Crashlytics";

	public Crashlytics() {
	}

	public static void log(int priority, String tag, String msg) {
		Log.println(priority, tag == null ? TAG : tag, String.valueOf(msg));
	}

	public static void logException(Throwable throwable) {
		Log.e(TAG, "logException", throwable);
	}
}
