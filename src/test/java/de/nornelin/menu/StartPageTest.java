/*
 * Checks the start page right after start: no splash screen is left, and the base view is the
 * frame layout's only child. Play opens the map. On the start page, touches just outside the play
 * and options rectangles do nothing. Options opens the settings dialog, the first back closes it,
 * and the second back finishes the activity.
 */
package de.nornelin.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.nornelin.nativ.NativBaseImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest {
	@Test
	public void startShowsTheStartPageWithoutTheSplash() throws Exception {
		App.start();
		assertEquals(0, MenuMaster.curPage);
		assertTrue(App.page() instanceof StartBackgroundView);
		assertNull(App.activity.splashScreen);
		assertEquals(1, NativBaseImpl.fl.getChildCount());
		assertSame(NativBaseImpl.base, NativBaseImpl.fl.getChildAt(0));
	}

	@Test
	public void playOpensTheLevelMap() throws Exception {
		App.start();
		App.openMap();
		assertEquals(1, MenuMaster.curPage);
	}

	@Test
	public void optionsOpenTheSettingsAndBackClosesThemThenLeaves() throws Exception {
		App.start();
		StartBackgroundView start = (StartBackgroundView) App.page();
		// Five pixels above play's rectangle and five below options' rectangle lie outside both,
		// so no page or dialog may open.
		App.touch(start, start.playRect.x + start.playRect.width / 2, start.playRect.y - 5); // just above play
		App.touch(start, start.optionsRect.x + start.optionsRect.width / 2, start.optionsRect.y + start.optionsRect.height + 5); // just below options
		App.settle();
		assertEquals(0, MenuMaster.curPage);
		assertNull(SettingsView.dialog);
		App.touch(start, start.optionsRect);
		assertSame(start, SettingsView.dialog.parentView);
		App.back();
		assertNull(SettingsView.dialog.parentView);
		assertFalse(App.activity.isFinishing());
		App.back();
		assertTrue(App.activity.isFinishing());
	}
}
