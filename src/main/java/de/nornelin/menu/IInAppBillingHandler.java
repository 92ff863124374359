package de.nornelin.menu;

/**
 * Receives the results of the in-app billing calls.
 */
public interface IInAppBillingHandler {
	/**
	 * A failure arrives only as a message text, with no error code.
	 */
	void onError(String message);

	void onRequestInAppBillingDetaills(String[][] productDetails);

	void onRestoreState(String[] productIds);

	void onProductBought(String productId);
}
