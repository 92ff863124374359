/*
 * Drives the level map from a fresh start. A new player can enter only level 1, and entering it
 * costs one of five lives. With no lives left, the touch opens a shop dialog instead of the level.
 * The map's info panel opens one dialog for each touched area. openMap starts the app for each
 * test, and touchMiddle touches a view at its centre.
 */
package de.nornelin.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.nornelin.gen.JavaView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelMapTest {
	static GeckoBackgroundView openMap() throws Exception {
		App.start();
		return App.openMap();
	}

	static void touchMiddle(JavaView v) {
		App.touch(v, v.getWidth() / 2, v.getHeight() / 2);
	}

	@Test
	public void aFreshPlayerChoosesLevelOneAndNotLevelTwo() throws Exception {
		GeckoBackgroundView map = openMap();
		for (LevelButton b : map.levelButtons) {
			assertEquals(b.level == 1, b.isEnabled());
			assertTrue(b.img.path.endsWith(b.level == 1 ? "level_current.png" : "level_locked.png"));
		}
		// Index 1 is level 2, which is locked, so the touch leaves the map on page 1 and the lives
		// at 5.
		touchMiddle(map.levelButtons.get(1));
		App.settle();
		assertEquals(1, MenuMaster.curPage);
		assertEquals(5, App.config().getLifes());
		touchMiddle(map.levelButtons.get(0));
		App.settle();
		assertEquals(2, MenuMaster.curPage);
		assertEquals(1, ((GamePage) MenuMaster.gamePage).getBoard().getLevel());
		assertEquals(4, App.config().getLifes());
	}

	@Test
	public void withoutLivesLevelOneOpensTheLivesShop() throws Exception {
		GeckoBackgroundView map = openMap();
		while (App.config().removeLife()) ;
		touchMiddle(map.levelButtons.get(0));
		App.settle();
		assertEquals(1, MenuMaster.curPage);
		assertEquals(5, MenuMaster.modalDialog.getId());
		assertEquals(0, App.config().getLifes());
	}

	@Test
	public void infoPanelTouchesOpenTheirDialogs() throws Exception {
		GeckoBackgroundView map = openMap();
		// Each row holds x and y on the info panel, then the dialog id that the touch must open.
		int[][] touches = { { 47, 90, 7 }, { 104, 75, 8 }, { 161, 75, 9 } }; // lives, coins, waypoints
		for (int[] t : touches) {
			App.touch(map.info, t[0], t[1]);
			assertEquals(t[2], MenuMaster.modalDialog.getId());
			App.back();
		}
		assertEquals(1, MenuMaster.curPage);
	}
}
