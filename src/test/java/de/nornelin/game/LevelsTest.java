/*
 * Loads each level from 1 to 70 through setLevel on the server's board and checks that besterPfad
 * exists and ends on the level's goal field.
 */
package de.nornelin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import de.nornelin.menu.App;
import de.nornelin.menu.MenuMaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelsTest {
	@Test
	public void everyLevelOfTheLevelFileHasASolutionFromItsStart() throws Exception {
		App.start();
		GeckoBoard board = (GeckoBoard) MenuMaster.server.localBoard;
		// spielfelder holds 71 entries while only levels 1 to 70 are played.
		assertEquals(71, board.spielfelder.size());
		for (int level = 1; level <= 70; level++) {
			board.setLevel(level);
			assertNotNull("level " + level, board.besterPfad);
			GeckoBoard.Node end = board.besterPfad.get(board.besterPfad.size() - 1);
			// The last node's row-major index must equal ziel, the goal field.
			assertEquals("level " + level, board.aktuell.ziel, end.zeile * board.aktuell.breite + end.spalte);
		}
	}
}
