package de.nornelin.nativ.android.billingutil;

import java.io.Serializable;

/**
 * Stand-in for the in-app billing client's product details (the Play billing helper, which no
 * registry serves): a product of the store's catalog as a test put it there with
 * IabHelper.putCatalogProduct. Serializable because BillingGoogle stores it in "billingdata".
 */
public class SkuDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String sku;
	private final String title;
	private final String description;
	private final String price;

	SkuDetails(String sku, String title, String description, String price) {
		this.sku = sku;
		this.title = title;
		this.description = description;
		this.price = price;
	}

	public String getSku() {
		return sku;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getPrice() {
		return price;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + sku + " " + title + " " + price;
	}
}
