/*
 * Sets up level progress, coins, a waypoint flat rate, a lost life, a used and a paid booster, and
 * four settings. It then stops and starts the app twice, and each time checks that the config's
 * data comes back identical and the language is kept. Last, it enters level 12 and recreates the
 * activity, and the game page on page 2 must still be shown.
 */
package de.nornelin.menu;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestartTest {
	@Test
	public void progressAndSettingsSurviveTwoRestartsAndTheGamePageARecreation() throws Exception {
		App.start();
		GeckoConfig config = App.config();
		for (int level = 1; level <= 7; level++) {
			// level % 2 + 1 alternates between finish states 2 and 1, so level 1 gives 2 and level
			// 2 gives 1.
			config.setLevelFinishState(level, level % 2 + 1);
			config.nextLevel();
		}
		config.addCoins(300);
		config.buyWaypointFlat();
		config.removeLife();
		config.setBoosterUsed(GeckoConfig.BOOSTER_TIPP);
		config.setBoosterPayed(GeckoConfig.BOOSTER_BESTWAYPOINT);
		StartBackgroundView start = (StartBackgroundView) App.page();
		App.touch(start, start.optionsRect);
		for (int button : new int[] { 0, 3, 5, 7 }) // Deutsch; music and sound, jump targets and animation: off
			App.touch(SettingsView.dialog.buttonBG[button], 10, 10);
		Vector<String> saved = config.toData();
		for (int restart = 1; restart <= 2; restart++) {
			App.stop();
			App.start();
			assertEquals("restart " + restart, saved, App.config().toData());
		}
		assertEquals("de", MenuMaster.language);
		GeckoBackgroundView.startLevel(12);
		App.settle();
		App.controller.recreate();
		App.activity = App.controller.get();
		App.holdTicks();
		App.settle();
		assertEquals(2, MenuMaster.curPage);
	}
}
