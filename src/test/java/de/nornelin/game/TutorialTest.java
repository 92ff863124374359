/*
 * Plays the tutorial levels, where a mask in tutorialFields leaves fields open; the tests jump
 * onto the open field and check dialog ids, coins and hints. Buttons are the dialog id times 100
 * plus a choice, so 11900 answers dialog 119.
 */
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
		// Ends as -1 when no cell is 0, as the field when exactly one is, and -2 when two or more
		// are.
		int open = -1;
		for (int f = 0; f < b.tutorialFields.length; f++)
			if (b.tutorialFields[f] == 0) open = open == -1 ? f : -2;
		return open;
	}

	@Test
	public void levelOneIsPlayedByItsPrompts() throws Exception {
		GeckoBoard b = PlayTest.play(1, "{}");
		// Each dialog is closed with its id times 100, as in 100 to 10000.
		int[] dialogs = { 100, 101, 0, 102 }; // before each jump
		boolean[] tips = { true, true, true, false }; // a "tap here" box over the open field
		for (int step = 0; step < 4; step++) {
			assertEquals(dialogs[step], dialog());
			if (dialog() != 0)
				App.touchDialogButton(dialog() * 100);
			int open = open(b);
			// The open field is the start's index plus step + 1, so it moves one index on with
			// each step.
			assertEquals(step + 1, open - b.aktuell.start);
			assertEquals(tips[step], b.tutInfo != null && b.tutInfo.zeile * b.aktuell.breite + b.tutInfo.spalte == open);
			if (step == 1) {
				// The start field is masked, so the gecko stays and the step count remains 1.
				jump(b, b.aktuell.start); // masked: the gecko stays
				assertEquals(1, b.getSchritte());
			}
			jump(b, open);
		}
		App.tick(100);
		// After the four jumps dialog 23, the win dialog seen in PlayTest, opens.
		assertEquals(23, dialog());
	}

	static void level(int level) {
		App.touch(App.levelButton(level), 20, 20);
		App.settle();
	}

	/** Closes the open dialogs, then leaves the level by the back key and dialog 22. */
	static void leave() {
		while (dialog() != 0)
			App.back();
		App.back();
		App.touchDialogButton(2200);
		App.settle();
	}

	@Test
	public void theCreditsOfLevels6To8ComeOnceOnly() throws Exception {
		// curLevel 8 opens levels 6 to 8; the loop plays them twice, and the coins go 30, 80, 180
		// in the first round and stay at 180 in the second.
		GeckoBoard b = PlayTest.play(6, "{\"curLevel\":8,\"animation\":false}");
		for (int round = 0; round < 2; round++) {
			if (round > 0)
				level(6);
			App.touchDialogButton(11900); // 119: the hint
			assertEquals(round == 0 ? 120 : 0, dialog());
			assertEquals(round == 0 ? 30 : 180, App.config().getCoins());
			leave();
			level(7);
			App.touchDialogButton(12700); // 127: the best waypoint, then 128
			App.touchDialogButton(12800);
			assertEquals(round == 0 ? 80 : 180, App.config().getCoins());
			leave();
			level(8);
			App.touchDialogButton(13500); // 135: the mutation; a jump onto the open field
			// After the mutation dialog one field is open; the jump onto it opens dialog 140.
			jump(b, open(b));
			assertEquals(140, dialog());
			assertEquals(180, App.config().getCoins());
			leave();
		}
		assertEquals(180, App.saved().getCoins());
	}

	@Test
	public void levelFourRefundsTheStepBackAndSays113EvenWithoutAnimation() throws Exception {
		GeckoBoard b = PlayTest.play(4, "{\"curLevel\":4,\"coins\":1,\"animation\":false}");
		App.touchDialogButton(11000);
		jump(b, open(b));
		App.touchDialogButton(11100);
		for (int f : b.moeglicheFelder)
			if (f >= 0 && f != PlayTest.field(b, b.besterPfad.get(2))) {
				jump(b, f); // off the shortest way
				break;
			}
		assertEquals(112, dialog());
		App.touchDialogButton(11200);
		BoosterTest.press(b.barButtonStepback);
		App.touchDialogButton(1401);
		// After the step back dialog 113 opens, one step remains and the coin count is 1 again.
		assertEquals(113, dialog());
		assertEquals(1, b.getSchritte());
		assertEquals(1, App.config().getCoins());
	}
}
