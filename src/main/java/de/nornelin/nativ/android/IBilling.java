/*
 * Store billing driven by the activity's lifecycle calls, which restores purchases, asks for
 * product details and buys products.
 */
package de.nornelin.nativ.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * In-app billing of one store, driven by the activity's lifecycle.
 */
public interface IBilling {
	/**
	 * savedInstanceState is the Bundle Android passes to the activity's onCreate, null on a first
	 * start.
	 */
	void onCreate(Activity activity, Bundle savedInstanceState);

	void onDestroy(Activity activity);

	void onStop(Activity activity);

	void onPause(Activity activity);

	void onResume(Activity activity);

	void restoreInAppBillingState();

	void requestInAppBillingDetaills(String[] productIds);

	void buyInAppBillingProduct(String productId, boolean consume);
}
