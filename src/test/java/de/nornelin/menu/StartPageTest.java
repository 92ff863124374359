package de.nornelin.menu;

import static org.junit.Assert.assertEquals;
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
		StartBackgroundView start = (StartBackgroundView) App.page();
		App.touch(start, start.playRect);
		App.settle();
		assertEquals(1, MenuMaster.curPage);
	}
}
