package de.nornelin.nativ.android.billingutil;

/**
 * Stand-in for the in-app billing client's checked exception (the Play billing helper, which no
 * registry serves): thrown by IabHelper.queryInventory when the store answers with an error.
 */
public class IabException extends Exception {

	private static final long serialVersionUID = 1L;

	private final IabResult result;

	public IabException(IabResult result) {
		super(result.getMessage());
		this.result = result;
	}

	public IabResult getResult() {
		return result;
	}
}
