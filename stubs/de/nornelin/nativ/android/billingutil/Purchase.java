package de.nornelin.nativ.android.billingutil;

import java.io.Serializable;

/**
 * Stand-in for the in-app billing client's purchase record (the Play billing helper, which no
 * registry serves). One exists only for a purchase that a test confirmed with
 * IabHelper.confirmNextPurchase; it carries the developer payload given to launchPurchaseFlow
 * and a token by which the store recognises it when it is consumed. Serializable because
 * BillingGoogle stores pending purchases in "billingdata".
 */
public class Purchase implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Play billing's purchase state for "purchased". */
	static final int STATE_PURCHASED = 0;

	private final String sku;
	private final String developerPayload;
	private final int purchaseState;
	final String token;

	Purchase(String sku, String developerPayload, int purchaseState, String token) {
		this.sku = sku;
		this.developerPayload = developerPayload;
		this.purchaseState = purchaseState;
		this.token = token;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	@Override
	public String toString() {
		return "Purchase:" + sku + " state " + purchaseState;
	}
}
