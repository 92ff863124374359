/*
 * Walks the info page that opens from the level map's info button. Each of its two tile rectangles
 * starts a browser view intent for a fixed address. Its back rectangle returns to the map on page
 * 1, and the system back from there returns to the start page on page 0.
 */
package de.nornelin.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoPageTest {
	@Test
	public void tilesOpenTheBrowserAndBackReturnsToTheMap() throws Exception {
		App.start();
		App.touch(App.openMap().butInfo, 10, 10);
		App.settle();
		InfoBackgroundView info = (InfoBackgroundView) App.page();
		assertEquals(3, MenuMaster.curPage);
		App.touch(info, info.rBg1);
		// getNextStartedActivity takes the newest started intent off Robolectric's record, so each
		// tile is checked against its own intent.
		Intent browser = shadowOf(App.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://info.boardgames.example/", browser.getDataString());
		App.touch(info, info.rBg2);
		assertEquals("http://www.publisher.example/", shadowOf(App.activity).getNextStartedActivity().getDataString());
		App.touch(info, info.rB);
		App.settle();
		assertEquals(1, MenuMaster.curPage);
		App.back();
		App.settle();
		assertEquals(0, MenuMaster.curPage);
	}
}
