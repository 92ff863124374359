/*
 * Drives the coin shop dialog, id 8, opened from the info panel, through IabHelper's store hooks.
 * Catalog prices become the button texts. A purchase the store does not confirm adds nothing. A
 * confirmed purchase adds 100 coins, shows message dialog 21 and survives a restart. A store error
 * and an empty catalog each show as a dialog.
 */
package de.nornelin.menu;

import static org.junit.Assert.assertEquals;

import de.nornelin.nativ.android.billingutil.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/** The level map, with its info panel. */
	static GeckoBackgroundView map() throws Exception {
		App.start();
		return App.openMap();
	}

	static DialogView dialog() {
		return (DialogView) MenuMaster.modalDialog;
	}

	@Test
	public void coinsBoughtFromTheShopAreAddedAndSaved() throws Exception {
		GeckoBackgroundView map = map();
		String[] prices = { "0,99 €", "1,99 €", "2,99 €", "4,99 €" };
		for (int i = 0; i < 4; i++)
			IabHelper.putCatalogProduct(InAppBillingHandler.COIN_IDS[i], i + " Coins", "", prices[i]);
		App.touch(map.info, 100, 75); // the coins on the info panel
		assertEquals(8, dialog().getId());
		assertEquals(4, dialog().buttons.size());
		for (int i = 0; i < 4; i++)
			assertEquals(prices[i], dialog().buttons.get(i).text);
		App.touch(dialog().buttons.get(1), 20, 20); // the store answers "not purchased"
		assertEquals(0, App.config().getCoins());
		// An unconfirmed purchase closes the shop and leaves no dialog open.
		assertEquals(null, dialog());
		App.touch(map.info, 100, 75);
		IabHelper.confirmNextPurchase("coins_100");
		App.touch(dialog().buttons.get(1), 20, 20);
		assertEquals(100, App.config().getCoins());
		assertEquals(21, dialog().getId()); // the shop closed, the purchase's message stays
		// The message names the title registered above for index 1.
		assertEquals("Purchase complete: 1 Coins", dialog().text[0]);
		App.stop();
		App.start();
		assertEquals(100, App.config().getCoins());
	}

	@Test
	public void shortCoinsOpenTheShopEmptyWithAnEmptyCatalog() throws Exception {
		GeckoBackgroundView map = map();
		// With no coins, buying the flat rate leads to dialog 6, and since nothing was put in the
		// catalog it has no buttons.
		App.touch(map.info, 160, 75); // the waypoint flat rate costs coins
		App.touch(dialog().buttons.get(0), 20, 20);
		assertEquals(6, dialog().getId());
		assertEquals(0, dialog().buttons.size());
	}

	@Test
	public void aStoreErrorShowsItsMessage() throws Exception {
		GeckoBackgroundView map = map();
		IabHelper.setStoreError(6);
		App.touch(map.info, 100, 75);
		assertEquals(21, dialog().getId());
		assertEquals(true, dialog().text[0].contains("response: 6"));
	}
}
