package de.nornelin.nativ.android.billingutil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the in-app billing client's inventory (the Play billing helper, which no registry
 * serves): the product details the store returned. Nothing is ever owned here, so the owned list
 * is always empty. Serializable because BillingGoogle stores it in "billingdata".
 */
public class Inventory implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();

	Inventory() {
	}

	void addSkuDetails(SkuDetails d) {
		details.put(d.getSku(), d);
	}

	public List<String> getAllOwnedSkus() {
		return new ArrayList<String>();
	}

	public boolean hasDetails(String sku) {
		return details.containsKey(sku);
	}

	public SkuDetails getSkuDetails(String sku) {
		return details.get(sku);
	}

	@Override
	public String toString() {
		return "Inventory: details for " + details.keySet() + ", nothing owned";
	}
}
