/*
 * Checks the lives timer shown on the map's info panel, and the shop dialogs that trade coins for
 * lives and waypoints. later() moves Robolectric's uptime clock on and waits for the next
 * wall-clock second, so GeckoConfig counts the lives again. It then ticks once, so the panel's
 * infoLifes and infoTime fields refresh. Results are checked both in memory and in the saved
 * config file read through App.saved().
 */
package de.nornelin.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import de.nornelin.nativ.Nativ;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LivesTest {
	/** Lets the uptime run on by the given seconds, then one tick of the map updates its info panel. */
	static void later(int seconds) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		App.nextSecond();
		App.tick(1);
	}

	@Test
	public void aLifeComesBackEvery900SecondsAndMissedOnesAreCaughtUp() throws Exception {
		Info info = LevelMapTest.openMap().info;
		GeckoConfig config = App.config();
		for (int i = 0; i < 3; i++) config.removeLife();
		later(0);
		assertEquals(2, info.infoLifes);
		// A fresh 900-second countdown shows as 15:00 or a few seconds below it.
		assertTrue(info.infoTime, info.infoTime.matches("1[45]:[05]\\d"));
		// 901 seconds is one full interval plus one, so one life comes back and the next
		// countdown, just begun, reads 14:59 or close to it.
		later(901); // on the uptime clock
		assertEquals(3, info.infoLifes);
		assertTrue(info.infoTime, info.infoTime.matches("14:5\\d"));
		// 1800 more seconds cover the two remaining intervals, which takes the lives from 3 to the
		// maximum of 5.
		later(1800);
		assertEquals(5, info.infoLifes);
		assertEquals(MenuMaster.getText("LifesFull"), info.infoTime);
		config.removeLife();
		config.removeLife();
		// after a reboot the uptime is below the timer's start, and the wall clock's deadline counts
		config.put("nextUptimeLifeAt", Nativ.getUptimeSeconds() + 5000);
		// With the wall-clock deadline 901 seconds past, the first life came due 901 seconds ago
		// and the second one second ago, so the count goes from 3 back to 5 even though the uptime
		// deadline lies far ahead.
		config.put("nextLifeAt", (int) (System.currentTimeMillis() / 1000) - 901);
		later(0);
		assertEquals(5, info.infoLifes);
		assertEquals(5, App.saved().getLifes());
	}

	/**
	 * Touches each button of the modal dialog whose action matches, and nothing if none matches.
	 */
	static void touchDialogButton(int action) {
		for (DialogButton b : ((DialogView) MenuMaster.modalDialog).buttons)
			if (b.action == action) LevelMapTest.touchMiddle(b);
	}

	@Test
	public void theShopButtonsTakeCoinsAndTooFewCoinsOpenTheCoinShop() throws Exception {
		Info info = LevelMapTest.openMap().info;
		GeckoConfig config = App.config();
		App.touch(info, 47, 90); // lives: dialog 7
		touchDialogButton(701); // +5 maximum with 0 coins
		// Without coins the purchase opens dialog 6 instead and leaves the maximum at 5.
		assertEquals(6, MenuMaster.modalDialog.getId());
		assertEquals(5, config.getMaxLifes());
		LevelMapTest.touchMiddle(((DialogView) MenuMaster.modalDialog).closeDialog);
		assertEquals(7, MenuMaster.modalDialog.getId());
		config.addCoins(500);
		touchDialogButton(701);
		assertEquals(10, config.getMaxLifes());
		// The 500 coins minus 200 for the larger maximum leave 300.
		assertEquals(300, config.getCoins());
		App.touch(info, 47, 90);
		touchDialogButton(702); // refill to the maximum
		assertEquals(10, config.getLifes());
		// The refill took 100 coins, from 300 down to 200.
		assertEquals(200, config.getCoins());
		App.touch(info, 161, 75); // waypoints: dialog 9
		touchDialogButton(901); // the flat rate
		App.tick(1);
		assertEquals("\u221e", info.infoWaypoint);
		GeckoConfig saved = App.saved();
		assertEquals(10, saved.getMaxLifes());
		assertEquals(10, saved.getLifes());
		// The flat rate took the remaining 200 coins.
		assertEquals(0, saved.getCoins());
		assertTrue(saved.hasWaypointFlat());
	}
}
