package de.nornelin.nativ.android.billingutil;

/**
 * Stand-in for the in-app billing client's result type (the Play billing helper, which no
 * registry serves): a store response code (0 = OK, 1 = user canceled, 3..8 as in Play billing)
 * and a message that ends with the code and its meaning.
 */
public class IabResult {

	private static final String[] RESPONSE_DESC = { "OK", "User Canceled", "Unknown",
			"Billing Unavailable", "Item unavailable", "Developer Error", "Error",
			"Item Already Owned", "Item not owned" };

	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		// Negative codes get "Unknown", not the billing helper's texts.
		String desc = response >= 0 && response < RESPONSE_DESC.length ? RESPONSE_DESC[response] : "Unknown";
		this.message = message + " (response: " + response + ":" + desc + ")";
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	@Override
	public String toString() {
		return "IabResult: " + message;
	}
}
