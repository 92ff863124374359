/*
 * Drives whole games through App's touch and tick helpers and checks the jump rules and the win
 * and freeze flows; its static helpers are shared by the other game tests. A field is a row-major
 * index, row times aktuell.breite plus column, into the spielfeld string, whose cells '0', '1',
 * '2' and '3' the tests use as hot, cold, neutral and wall. allowed restates the jump rule on its
 * own, and offered checks the app's moeglicheFelder against it before jumps.
 */
package de.nornelin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.nornelin.menu.App;
import de.nornelin.menu.GamePage;
import de.nornelin.menu.GeckoConfig;
import de.nornelin.menu.MenuMaster;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	/** Starts the app with that config, and the level by a touch on its tile on the map. */
	static GeckoBoard play(int level, String config) throws Exception {
		// The config is written first, then the app started, the map opened and the level's button
		// touched at (20, 20) in its own coordinates.
		App.writeConfig(config);
		App.start();
		App.openMap();
		App.touch(App.levelButton(level), 20, 20);
		App.settle();
		return ((GamePage) MenuMaster.gamePage).getBoard();
	}

	/** Touches a field of the board and lets the jump end. */
	static void jump(GeckoBoard b, int field) {
		int row = field / b.aktuell.breite, column = field % b.aktuell.breite;
		// The touch hits the middle of the field's cell; with x1 = 10, feldbreite = 40 and column
		// 2 that is 10 + 80 + 20 = 110.
		App.touch(b, b.x1 + b.feldbreite * column + b.feldbreite / 2, b.y1 + b.feldbreite * row + b.feldbreite / 2);
		App.tick(2);
		// Ticks on while the gecko moves, at most 100 more, so a move that never ends cannot hang
		// the test.
		for (int i = 0; i < 100 && b.gecko.moving; i++)
			App.tick(1);
	}

	static int field(GeckoBoard b, GeckoBoard.Node n) {
		return n.zeile * b.aktuell.breite + n.spalte;
	}

	static int dialog() {
		// 0 stands for no open dialog; the dialog ids used in the tests are positive.
		return MenuMaster.modalDialog == null ? 0 : MenuMaster.modalDialog.getId();
	}

	@Test
	public void theShortestWayWinsDialog23ItsRewardsAndTheNextLevel() throws Exception {
		GeckoBoard b = play(12, "{\"curLevel\":12}");
		// Level 12 starts with 4 lives in the app's config.
		assertEquals(4, App.config().getLifes());
		for (int i = 1; i < b.besterPfad.size(); i++)
			jump(b, field(b, b.besterPfad.get(i)));
		App.tick(100); // the heart and the coins fly to the info panel, then the dialog opens
		assertEquals(23, dialog());
		GeckoConfig saved = App.saved();
		// The win saves one more life, 3 coins, finish state 2 for level 12 and level 13 as
		// current.
		assertEquals(5, saved.getLifes());
		assertEquals(3, saved.getCoins());
		assertEquals(2, saved.getLevelFinishState(12));
		assertEquals(13, saved.getCurLevel());
		App.touchDialogButton(2300);
		App.settle();
		// Page 1 is the map, where level 12 shows as done and 13 as enabled and current.
		assertEquals(1, MenuMaster.curPage);
		assertTrue(App.levelButton(12).img.path.endsWith("level_done.png"));
		assertTrue(App.levelButton(13).isEnabled());
		assertTrue(App.levelButton(13).img.path.endsWith("level_current.png"));
	}

	@Test
	public void aFreezeShowsDialog3RetryCostsALifeAndRestartsAndDialog22QuitsToTheMap() throws Exception {
		GeckoBoard b = play(12, "{\"curLevel\":12}");
		int cold = -1;
		// Keeps the last reachable field that is not the goal; made cold, it brings temperature 1
		// down to 0.
		for (int reachable : b.moeglicheFelder)
			if (reachable >= 0 && reachable != b.aktuell.ziel) cold = reachable;
		set(b, cold, '1');
		jump(b, cold);
		assertEquals(0, b.temperatur);
		assertEquals(3, dialog());
		App.touchDialogButton(302); // retry
		App.settle();
		// Retry takes one of the 4 lives and puts the gecko on the start with temperature 1 and no
		// steps.
		assertEquals(3, App.config().getLifes());
		assertEquals(0, dialog());
		assertEquals(b.aktuell.start, b.zeile * b.aktuell.breite + b.spalte);
		assertEquals(1, b.temperatur);
		assertEquals(0, b.getSchritte());
		App.touch(b.barButtonClose, b.barButtonClose.getWidth() / 2, b.barButtonClose.getHeight() / 2);
		assertEquals(22, dialog());
		App.touchDialogButton(2200); // quit: no jump was made, so the life comes back
		App.settle();
		assertEquals(1, MenuMaster.curPage);
		// After quitting, 4 lives are saved as before the retry, and level 12 has finish state 0.
		assertEquals(4, App.saved().getLifes());
		assertEquals(0, App.saved().getLevelFinishState(12));
	}

	static void set(GeckoBoard b, int field, char type) {
		// A String cannot change in place, so the cells are copied, one is set and a new string
		// replaces the field; set(b, 5, '3') makes cell 5 a wall.
		char[] cells = b.aktuell.spielfeld.toCharArray();
		cells[field] = type;
		b.aktuell.spielfeld = new String(cells);
	}

	/** What the rules allow: exactly t cells up, down, left or right, on the board and not onto a wall. */
	static Set<Integer> allowed(GeckoBoard b, int field, int t) {
		Set<Integer> fields = new TreeSet<>();
		// Field 17 on width 7 is row 2, column 3.
		int width = b.aktuell.breite, row = field / width, column = field % width;
		// The four offsets move exactly t cells along one axis; no jump is shorter or diagonal.
		for (int[] d : new int[][] { { -t, 0 }, { t, 0 }, { 0, -t }, { 0, t } }) {
			int r = row + d[0], c = column + d[1];
			// A target off the board or on a '3' cell is dropped; the goal stays in the set.
			if (r >= 0 && r < b.aktuell.hoehe && c >= 0 && c < width && b.aktuell.spielfeld.charAt(r * width + c) != '3')
				fields.add(r * width + c);
		}
		return fields;
	}

	/** The fields the app offers (and highlights) for the next jump. */
	static Set<Integer> offered(GeckoBoard b) {
		Set<Integer> fields = new TreeSet<>();
		// Negative entries mean no target and are skipped.
		for (int f : b.moeglicheFelder)
			if (f >= 0) fields.add(f);
		// Compared with the goal still in, then the goal is taken out so the tests never pick it
		// as an ordinary field.
		assertEquals(allowed(b, b.zeile * b.aktuell.breite + b.spalte, b.temperatur), fields);
		fields.remove(b.aktuell.ziel);
		return fields;
	}

	@Test
	public void jumpsGoExactlyTheTemperatureHotRaisesItColdLowersItAndWallsAndEdgesStopThem() throws Exception {
		GeckoBoard b = play(12, "{\"curLevel\":12,\"animation\":false}");
		// The lowest offered field is made hot, so temperature 1 becomes 2 and steps[2] must be
		// visible.
		int hot = offered(b).iterator().next();
		set(b, hot, '0');
		jump(b, hot);
		assertEquals(2, b.temperatur);
		assertTrue(b.steps[2].isVisible());
		int cold = offered(b).iterator().next();
		set(b, cold, '1');
		jump(b, cold);
		assertEquals(1, b.temperatur);
		// Searches the offered fields for one with more than one field at distance 1 and a target
		// there other than the cold field; the last such pair is kept.
		int neutral = -1, wall = -1; // a field from which a wall leaves one more jump
		for (int f : offered(b))
			for (int w : allowed(b, f, 1))
				if (w != cold && allowed(b, f, 1).size() > 1) {
					neutral = f;
					wall = w;
				}
		set(b, neutral, '2');
		set(b, wall, '3');
		jump(b, neutral);
		// A neutral field keeps temperature 1; three jumps make 3 steps.
		assertEquals(1, b.temperatur);
		assertEquals(3, b.getSchritte());
		assertTrue(offered(b).size() > 0 && !offered(b).contains(wall));
		ShadowLog.clear();
		// A touch on the wall moves the gecko nowhere, adds no step, and logs one papagei sound.
		jump(b, wall);
		assertEquals(neutral, b.zeile * b.aktuell.breite + b.spalte);
		assertEquals(3, b.getSchritte());
		assertEquals(1, ShadowLog.getLogsForTag("GamePortal").stream().filter(log -> log.msg.startsWith("Playing Sound: sound/papagei")).count());
	}
}
