/*
 * Opens the settings dialog from the map and touches four of its row buttons. Each change must
 * take effect at once in the menu: the language's texts and images, the music, and the sound mute.
 * Each must also be written to the saved config. The close image must then detach the dialog from
 * its parent view.
 */
package de.nornelin.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.nornelin.gen.ImageButton;
import de.nornelin.gen.MultiSound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsViewTest {
	@Test
	public void eachRowSwitchesItsSettingAtOnceAndTheCloseImageCloses() throws Exception {
		App.start();
		GeckoBackgroundView map = App.openMap();
		App.touch(map.butSettings, 10, 10);
		SettingsView settings = SettingsView.dialog;
		// parentView is the view the dialog is shown over, and it goes back to null when the
		// dialog closes.
		assertSame(map, settings.parentView);
		assertEquals("en", MenuMaster.language);
		assertTrue(MenuMaster.backgroundMusic.playing);
		for (int i : new int[] { 0, 3, 5, 7 }) { // the left side of row 0 (de), the right (off) side of rows 1-3
			ImageButton b = settings.buttonBG[i];
			App.touch(b, b.getWidth() / 2, b.getHeight() / 2);
		}
		assertEquals("de", MenuMaster.language);
		assertEquals("voll", MenuMaster.getText("LifesFull"));
		// With the language, the start page swaps its play image for the German one.
		assertTrue(((StartBackgroundView) MenuMaster.backGrounds[0]).play.path.endsWith("play_de.png"));
		assertFalse(MenuMaster.backgroundMusic.playing);
		assertTrue(MultiSound.mute);
		GeckoConfig saved = App.saved();
		assertEquals("de", saved.getLanguage());
		assertFalse(saved.isBackgroundMusic() || saved.isSound() || saved.isShowHighlights() || saved.isAnimation());
		App.touch(settings.closeDialog, 10, 10);
		assertNull(settings.parentView);
	}
}
