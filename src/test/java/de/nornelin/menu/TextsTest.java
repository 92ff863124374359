/*
 * Switches to each language in turn. It checks that every dialog text, Dialog_1 to Dialog_26 and
 * Dialog_100 to Dialog_149, and a few other keys have a translation, and that each of these
 * dialogs can be laid out.
 */
package de.nornelin.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextsTest {
	/**
	 * A text equal to its own key counts as missing.
	 */
	static void assertText(String key) {
		assertNotEquals(key + " in " + MenuMaster.language, key, MenuMaster.getText(key));
	}

	@Test
	public void everyDialogAndTextTheCodeReadsIsThereInBothLanguages() throws Exception {
		App.start();
		((GamePage) MenuMaster.gamePage).getBoard().setLevel(11); // the win dialogs read its finish state
		for (String lang : new String[] { "de", "en" }) {
			MenuMaster.setLanguage(lang);
			// After 26 the id jumps to 100, so ids 27 to 99 are skipped.
			for (int id = 1; id < 150; id = id == 26 ? 100 : id + 1) {
				assertText("Dialog_" + id);
				MenuMaster.addModalDialog(id); // lays the dialog out from its text
			}
			// Each settings row text has three parts separated by semicolons.
			for (int i = 1; i <= 4; i++) assertEquals(3, MenuMaster.getText("Settings_" + i).split(";").length);
			for (String key : new String[] { "TutTipps_0", "TutTipps_1", "TutTipps_2", "CoinsSingular", "CoinsPlural", "LifesFull" })
				assertText(key);
			assertEquals("§", MenuMaster.getText("Paragraph"));
		}
	}
}
