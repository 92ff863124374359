package de.nornelin.game;

import static de.nornelin.game.PlayTest.dialog;
import static de.nornelin.game.PlayTest.jump;
import static org.junit.Assert.assertEquals;

import de.nornelin.menu.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
	/** The one field the tutorial's mask leaves open. */
	static int open(GeckoBoard b) {
		int open = -1;
		for (int f = 0; f < b.tutorialFields.length; f++)
			if (b.tutorialFields[f] == 0) open = open == -1 ? f : -2;
		return open;
	}

	@Test
	public void levelOneIsPlayedByItsPrompts() throws Exception {
		GeckoBoard b = PlayTest.play(1, "{}");
		int[] dialogs = { 100, 101, 0, 102 }; // before each jump
		boolean[] tips = { true, true, true, false }; // a "tap here" box over the open field
		for (int step = 0; step < 4; step++) {
			assertEquals(dialogs[step], dialog());
			if (dialog() != 0)
				App.touchDialogButton(dialog() * 100);
			int open = open(b);
			assertEquals(step + 1, open - b.aktuell.start);
			assertEquals(tips[step], b.tutInfo != null && b.tutInfo.zeile * b.aktuell.breite + b.tutInfo.spalte == open);
			if (step == 1) {
				jump(b, b.aktuell.start); // masked: the gecko stays
				assertEquals(1, b.getSchritte());
			}
			jump(b, open);
		}
		App.tick(100);
		assertEquals(23, dialog());
	}
}
