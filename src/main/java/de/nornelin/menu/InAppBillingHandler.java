/*
 * Receives the native billing callbacks for coin packs and hands their results to the menu.
 * requestGeckoCoinDialog opens a dialog and asks for product details.
 * onRequestInAppBillingDetaills puts those details in COIN_IDS order, stores them for
 * getLastProductDetails and opens the requested dialog. onProductBought credits coins through
 * GeckoConfig.bougth, and onError stores the message and opens dialog 21.
 */
package de.nornelin.menu;

import de.nornelin.nativ.Nativ;

public class InAppBillingHandler implements IInAppBillingHandler {
	public static String[] COIN_IDS = { "coins_50", "coins_100", "coins_200",
			"coins_500" };

	@Override
	public void onError(String message) {
		lastMessage = message;
		MenuMaster.addModalDialog(21);
	}

	@Override
	public void onRequestInAppBillingDetaills(String[][] productDetailsOrg) {
		// Slot j receives the entry whose first element matches COIN_IDS[j], ignoring case, so the
		// details line up with the coin packs; unmatched entries are dropped.
		String[][] productDetails = new String[productDetailsOrg.length][];
		// sort the details into the order of COIN_IDS
		for (int i = 0; i < productDetailsOrg.length; i++) {
			for (int j = 0; j < COIN_IDS.length; j++) {
				if (productDetailsOrg[i][0].equalsIgnoreCase(COIN_IDS[j]))
					productDetails[j] = productDetailsOrg[i];
			}
		}
		// A response with no pending request opens dialog 8; resetting to 0 makes the next such
		// response use that default again.
		if(requestDialog==0)
			requestDialog=8;
		lastProductDetails = productDetails;
		MenuMaster.addModalDialog(requestDialog);
		requestDialog=0;

	}

	@Override
	public void onRestoreState(String[] productIds) {
		for (String productId : productIds) {
			System.err.println("onRestoreState " + productId);
		}

	}

	@Override
	public void onProductBought(String productId) {
		System.err.println("onProductBought " + productId);
		((GeckoConfig)Factory.getMConfig()).bougth(productId);

	}

	static String lastMessage;
	static String[][] lastProductDetails;

	public static String getLastMessage() {
		return lastMessage;
	}

	public static String[][] getLastProductDetails() {
		return lastProductDetails;
	}
	static int requestDialog=0;
	public static void requestGeckoCoinDialog(int type) {
		requestDialog=type;
		// The ID list is swapped before the request so that both the details and bougth compare
		// against the same IDs.
		if (Nativ.getSystem().equals("iOS"))
			COIN_IDS = new String[] { "de.daltatra.gecko.coinpack50", "de.daltatra.gecko.coinpack100",
			"de.daltatra.gecko.coinpack200", "de.daltatra.gecko.coinpack500" };

		MenuMaster.addModalDialog(type);
		Nativ.requestInAppBillingDetaills(COIN_IDS);
	}

}
