/*
 * Tests the booster buttons of the game bar: each is touched, its dialog is checked by id and
 * confirmed, then the gecko's field, temperature, step count, path length and coins are compared.
 * The tests start level 12 (one starts level 33) through PlayTest.play with a config that sets the
 * coins and turns animation off, and move the gecko with PlayTest.jump along besterPfad, the
 * shortest way. Start coins minus the coins left give each booster's price.
 */
package de.nornelin.game;

import static de.nornelin.game.PlayTest.dialog;
import static de.nornelin.game.PlayTest.field;
import static de.nornelin.game.PlayTest.jump;
import static org.junit.Assert.assertEquals;

import de.nornelin.menu.App;
import de.nornelin.menu.BarButton;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoosterTest {
	GeckoBoard b;

	void start(int coins) throws Exception {
		// The config is JSON; with 5 coins it reads {"curLevel":12,"coins":5,"animation":false}.
		b = PlayTest.play(12, "{\"curLevel\":12,\"coins\":" + coins + ",\"animation\":false}");
	}

	static void press(BarButton button) {
		// Touches the button's center, in the button's own coordinates.
		App.touch(button, button.getWidth() / 2, button.getHeight() / 2);
	}

	/** Touches a booster, then the dialog's button that confirms it. */
	void buy(BarButton booster, int dialog, int confirm) {
		press(booster);
		assertEquals(dialog, dialog());
		App.touchDialogButton(confirm);
	}

	int at() {
		// The gecko's field as a row-major index; on width 7, row 2 and column 3 give 2 * 7 + 3 =
		// 17.
		return b.zeile * b.aktuell.breite + b.spalte;
	}

	void assertAt(GeckoBoard.Node n, int steps, int coins) {
		assertEquals(field(b, n), at());
		assertEquals(n.temperatur, b.temperatur);
		assertEquals(steps, b.getSchritte());
		// The path holds the start node plus one node per step, so its size is steps + 1.
		assertEquals(steps + 1, b.pfad.size());
		assertEquals(coins, App.config().getCoins());
	}

	@Test
	public void stepBackUndoesTheLastJump() throws Exception {
		start(5);
		GeckoBoard.Node start = b.pfad.get(0);
		jump(b, field(b, b.besterPfad.get(1)));
		// Stepping back from the first jump costs 1 of the 5 coins and leaves the gecko on the
		// start with 0 steps.
		buy(b.barButtonStepback, 14, 1401);
		assertAt(start, 0, 4);
	}

	@Test
	public void aWaypointIsSetAfterAJumpAndTakesTheGeckoBack() throws Exception {
		start(15);
		press(b.barButtonWaypoint);
		assertEquals(10, dialog()); // no jump yet
		App.touchDialogButton(1000);
		GeckoBoard.Node first = b.besterPfad.get(1);
		jump(b, field(b, first));
		// The waypoint on the first field costs 10 of the 15 coins, 15 - 10 = 5 as checked later.
		buy(b.barButtonWaypoint, 11, 1101);
		assertEquals(field(b, first), b.waypoint.zeile * b.aktuell.breite + b.waypoint.spalte);
		jump(b, field(b, b.besterPfad.get(2)));
		buy(b.barButtonWaypoint, 13, 1302); // back to the waypoint, free
		assertAt(first, 1, 5);
		jump(b, field(b, b.besterPfad.get(2)));
		jump(b, field(b, first)); // a touch on the waypoint's field
		// A dialog other than 24 gets button 2500; either way the checks below want the gecko on
		// the waypoint with one step and no coins taken.
		if (dialog() != 0)
			App.touchDialogButton(dialog() == 24 ? 2401 : 2500);
		assertAt(first, 1, 5);
	}

	@Test
	public void aHintMakesTheFirstJumpOfTheShortestWay() throws Exception {
		start(35);
		// A hint costs 30 of the 35 coins and makes one jump, onto the second node of the shortest
		// way.
		buy(b.barButtonHint, 16, 1601);
		assertAt(b.besterPfad.get(1), 1, 5);
	}

	/** The temperature after a jump from the gecko's field to f, 0 where no jump lands. */
	int temperatureAfter(int f) {
		// A '0' cell adds 1, a '1' cell takes 1, a '3' cell or f < 0 gives 0, any other cell keeps
		// the value; temperature 2 onto '1' gives 1.
		char c = f < 0 ? '3' : b.aktuell.spielfeld.charAt(f);
		return c == '3' ? 0 : b.temperatur + (c == '0' ? 1 : c == '1' ? -1 : 0);
	}

	/** A jump from the gecko's field after which the goal is out of reach but the game goes on, -1 if none. */
	int deadEnd() {
		// Negative entries mean no target; temperatureAfter maps them to 0, so the t > 0 test
		// skips them.
		for (int f : b.moeglicheFelder) {
			int t = temperatureAfter(f), r = f / b.aktuell.breite, s = f % b.aktuell.breite;
			// A field counts when the temperature stays above 0, solveBFS finds no way from it,
			// and the four entries moeglicheFelder fills are not all -1, so a jump is left.
			if (t > 0 && b.solveBFS(r, s, t) == null && !Arrays.equals(new int[] { -1, -1, -1, -1 },
					b.moeglicheFelder(new int[4], r, s, t)))
				return f; // still a jump, so the game goes on
		}
		return -1;
	}

	@Test
	public void aHintWithNoWayLeftSaysSoAndPromisesNoFreeHintOutsideLevel6() throws Exception {
		// Level 33 with 35 coins, enough for one 30-coin hint.
		b = PlayTest.play(33, "{\"curLevel\":33,\"coins\":35,\"animation\":false}");
		jump(b, deadEnd());
		buy(b.barButtonHint, 16, 1601);
		// Back closes dialog 15, no dialog remains, and the hint's 30 coins stay spent: 35 - 30 =
		// 5.
		assertEquals(15, dialog());
		App.back();
		assertEquals(0, dialog());
		assertEquals(5, App.config().getCoins());
	}

	@Test
	public void theBestWaypointGoesBackToThePointClosestToTheGoal() throws Exception {
		start(55);
		GeckoBoard.Node first = b.besterPfad.get(1);
		jump(b, field(b, first));
		// Keeps the last field in moeglicheFelder whose temperature stays above 0 and from which
		// solveBFS finds no way or one at least as long as besterPfad.
		int worse = -1; // a jump from which the goal is farther or out of reach
		for (int f : b.moeglicheFelder) {
			if (temperatureAfter(f) > 0) {
				java.util.ArrayList<GeckoBoard.Node> rest = b.solveBFS(f / b.aktuell.breite, f % b.aktuell.breite, temperatureAfter(f));
				if (rest == null || rest.size() >= b.besterPfad.size()) worse = f;
			}
		}
		jump(b, worse);
		// The best waypoint costs 50 of 55 coins, takes the gecko back to the first field with one
		// step and sets the waypoint there.
		buy(b.barButtonBestWaypoint, 17, 1701);
		assertAt(first, 1, 5);
		assertEquals(field(b, first), b.waypoint.zeile * b.aktuell.breite + b.waypoint.spalte);
	}

	@Test
	public void aMutationChangesTheTemperatureInPlace() throws Exception {
		// 205 coins pay for the two mutations below and leave 5.
		start(205);
		int start = at();
		buy(b.barButtonMutation, 19, 1901);
		// Dialog 19 with button 1901 raises the temperature to 2; dialog 20 with button 2002
		// brings it to 1.
		assertEquals(2, b.temperatur);
		buy(b.barButtonMutation, 20, 2002);
		assertEquals(1, b.temperatur);
		assertEquals(start, at());
		// Each mutation counts as a step, although the gecko keeps its field.
		assertEquals(2, b.getSchritte());
		assertEquals(5, App.config().getCoins());
	}

	@Test
	public void withTooFewCoinsTheCoinShopOpensAndNothingIsTaken() throws Exception {
		// With no coins the confirmed step back opens dialog 6, and the gecko keeps the first
		// field and its one step.
		start(0);
		GeckoBoard.Node first = b.besterPfad.get(1);
		jump(b, field(b, first));
		buy(b.barButtonStepback, 14, 1401);
		assertEquals(6, dialog());
		assertAt(first, 1, 0);
	}
}
