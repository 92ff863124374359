package de.nornelin.nativ.android.billingutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the in-app billing client (the Play billing helper, which no registry serves). It
 * talks to no store and answers unpaid: setup succeeds; nothing is ever owned; an inventory query
 * returns no purchases and product details only for the requested products that are in the
 * catalog; a purchase flow ends "not purchased" (response 1, user canceled, no Purchase). The
 * public key is neither checked nor used. Callbacks run at once on the caller's thread, except
 * the purchase flow's answer (purchased, not purchased or the store error): as the store's result,
 * it comes later, posted to the main looper after launchPurchaseFlow has returned.
 *
 * Only a test's own call changes these answers, through the static test hooks below: the catalog
 * (empty by default), a confirmed next purchase of a product, and a store error. The store state
 * is static (it stands for the store, not for one helper) and lasts until resetStore().
 */
public class IabHelper {

	private static final String TAG = "IabHelper";

	private static final int RESPONSE_OK = 0;
	private static final int RESPONSE_USER_CANCELED = 1;
	private static final int RESPONSE_ITEM_NOT_OWNED = 8;

	// --- the store (static, changed only by the test hooks and by purchases/consumption) ---
	private static final Map<String, SkuDetails> catalog = new HashMap<String, SkuDetails>();
	private static final List<String> confirmedPurchases = new ArrayList<String>();
	private static final Set<String> unconsumedTokens = new HashSet<String>();
	private static int storeError = RESPONSE_OK;
	private static int tokenCounter = 0;

	/**
	 * Test hook: puts a product into the store's catalog, so that inventory queries that ask for
	 * this sku return its details. (The game expects details for all four coin products or for
	 * none, and a title containing a space.)
	 */
	public static synchronized void putCatalogProduct(String sku, String title, String description, String price) {
		catalog.put(sku, new SkuDetails(sku, title, description, price));
	}

	/**
	 * Test hook: the next launchPurchaseFlow for this sku succeeds, with a Purchase in state
	 * "purchased" that carries the flow's developer payload; consumeAsync then consumes it.
	 * Each call confirms one purchase.
	 */
	public static synchronized void confirmNextPurchase(String sku) {
		confirmedPurchases.add(sku);
	}

	/**
	 * Test hook: a store error. While the response is not 0, every store request
	 * (queryInventory, queryInventoryAsync, launchPurchaseFlow, consumeAsync) fails with it;
	 * setStoreError(0) ends it. Setup is not affected.
	 */
	public static synchronized void setStoreError(int response) {
		storeError = response;
	}

	/** Test hook: empties the catalog and forgets confirmed purchases, unconsumed purchases and the store error. */
	public static synchronized void resetStore() {
		catalog.clear();
		confirmedPurchases.clear();
		unconsumedTokens.clear();
		storeError = RESPONSE_OK;
	}

	// --- the client ---

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	private boolean debugLog = false;

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		debugLog = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		logDebug("startSetup");
		// Setup always succeeds, even when repeated; the billing helper throws
		// IllegalStateException if it is already set up.
		listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful."));
	}

	public void dispose() {
		// The helper stays usable; the billing helper's calls after dispose throw
		// IllegalStateException.
		logDebug("dispose");
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// No purchase activity is ever started, so no result belongs to this helper.
		return false;
	}

	/**
	 * No purchases; with querySkuDetails, the details of those moreSkus that are in the catalog.
	 */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
		logDebug("queryInventory " + moreSkus);
		// No check for finished setup; the billing helper throws IllegalStateException when called
		// before it.
		synchronized (IabHelper.class) {
			if (storeError != RESPONSE_OK)
				throw new IabException(new IabResult(storeError, "Error refreshing inventory."));
			Inventory inv = new Inventory();
			if (querySkuDetails && moreSkus != null) {
				for (String sku : moreSkus) {
					SkuDetails d = catalog.get(sku);
					if (d != null)
						inv.addSkuDetails(d);
				}
			}
			return inv;
		}
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
		Inventory inv = null;
		IabResult result;
		try {
			inv = queryInventory(querySkuDetails, moreSkus);
			result = new IabResult(RESPONSE_OK, "Inventory refresh successful.");
		} catch (IabException e) {
			result = e.getResult();
		}
		listener.onQueryInventoryFinished(result, inv);
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(true, null, listener);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnIabPurchaseFinishedListener listener, String extraData) {
		logDebug("launchPurchaseFlow " + sku);
		final IabResult result;
		Purchase purchase = null;
		// No check for another flow in progress; the billing helper throws IllegalStateException
		// then.
		synchronized (IabHelper.class) {
			if (storeError != RESPONSE_OK) {
				result = new IabResult(storeError, "Unable to buy item " + sku + ".");
			} else if (confirmedPurchases.remove(sku)) {
				String token = "stand-in-purchase-" + (++tokenCounter);
				unconsumedTokens.add(token);
				purchase = new Purchase(sku, extraData, Purchase.STATE_PURCHASED, token);
				result = new IabResult(RESPONSE_OK, "Success");
			} else {
				result = new IabResult(RESPONSE_USER_CANCELED, "Not purchased: " + sku + ".");
			}
		}
		// The store answers after its own purchase screen, so later, on the main thread.
		final Purchase info = purchase;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onIabPurchaseFinished(result, info);
			}
		});
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase, consume(purchase));
	}

	public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
		List<IabResult> results = new ArrayList<IabResult>(purchases.size());
		for (Purchase p : purchases)
			results.add(consume(p));
		listener.onConsumeMultiFinished(purchases, results);
	}

	/** Succeeds only for a purchase this store confirmed and has not consumed yet. */
	private IabResult consume(Purchase p) {
		logDebug("consume " + p);
		synchronized (IabHelper.class) {
			if (storeError != RESPONSE_OK)
				return new IabResult(storeError, "Error consuming sku " + p.getSku() + ".");
			if (!unconsumedTokens.remove(p.token))
				return new IabResult(RESPONSE_ITEM_NOT_OWNED, "Error consuming sku " + p.getSku() + ".");
			return new IabResult(RESPONSE_OK, "Successful consume of sku " + p.getSku() + ".");
		}
	}

	private void logDebug(String msg) {
		if (debugLog)
			Log.d(TAG, msg);
	}
}
