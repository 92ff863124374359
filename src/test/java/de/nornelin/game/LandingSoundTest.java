/*
 * Starts level 12 through GeckoBackgroundView.startLevel, closes any dialog with back, makes the
 * highest reachable field hot and jumps there. The GamePortal log then must hold exactly one line
 * that plays a fire sound, so one landing starts one clip.
 */
package de.nornelin.game;

import static org.junit.Assert.assertEquals;

import de.nornelin.menu.App;
import de.nornelin.menu.GamePage;
import de.nornelin.menu.GeckoBackgroundView;
import de.nornelin.menu.MenuMaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LandingSoundTest {
	@Test
	public void aStepOntoAHotFieldStartsOneFireClip() throws Exception {
		App.start();
		GeckoBackgroundView.startLevel(12);
		App.settle();
		while (MenuMaster.modalDialog != null)
			App.back();
		GeckoBoard board = ((GamePage) MenuMaster.gamePage).getBoard();
		int field = -1;
		// Taking the maximum skips the negative entries that mean no target.
		for (int reachable : board.moeglicheFelder)
			field = Math.max(field, reachable);
		PlayTest.set(board, field, '0'); // a hot field
		// Cleared right before the jump, so only the jump's sounds are counted.
		ShadowLog.clear();
		PlayTest.jump(board, field);
		assertEquals(field, board.zeile * board.aktuell.breite + board.spalte);
		assertEquals(1, ShadowLog.getLogsForTag("GamePortal").stream().filter(log -> log.msg.startsWith("Playing Sound: sound/feuer")).count());
	}
}
