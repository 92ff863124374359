/*
 * Follows the background music player through the app's life. It plays on the start page and the
 * map, stops inside a level, and plays again back on the map. It stops on pause and plays again on
 * resume. After the settings switch turn music and sound off, it stays silent and no sound is
 * logged.
 */
package de.nornelin.menu;

import static org.junit.Assert.assertEquals;

import android.media.MediaPlayer;

import de.nornelin.nativ.NativBaseImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	/** The app starts and pauses its players on threads of their own: waits a while for the music to be as expected. */
	static void assertMusic(boolean playing) throws Exception {
		MediaPlayer music = NativBaseImpl.soundMap.get(App.config().getBackgroundMusicName());
		for (int i = 0; i < 100 && music.isPlaying() != playing; i++)
			Thread.sleep(10);
		assertEquals(playing, music.isPlaying());
	}

	@Test
	public void musicPlaysOnTheMenuPagesAndStopsInALevelOnPauseAndWhenSwitchedOff() throws Exception {
		App.start();
		assertMusic(true);
		App.openMap();
		assertMusic(true);
		GeckoBackgroundView.startLevel(12);
		App.settle();
		assertMusic(false);
		// A level may open with dialogs on top, and back closes them one by one before it can
		// leave the level.
		while (MenuMaster.modalDialog != null)
			App.back();
		App.back(); // leave the level
		// Back inside a level opens a dialog, and its first button leads back to the map on page
		// 1.
		App.touch(((DialogView) MenuMaster.modalDialog).buttons.get(0), 10, 10);
		App.settle();
		assertEquals(1, MenuMaster.curPage);
		assertMusic(true);
		App.controller.pause();
		assertMusic(false);
		App.controller.resume();
		// holdTicks runs again after the resume, so the app's ticks stay under the test's control.
		App.holdTicks();
		assertMusic(true);
		App.touch(((GeckoBackgroundView) App.page()).butSettings, 20, 20);
		// Clearing the log first limits the check below to sounds played after the switch.
		ShadowLog.clear();
		App.touch(SettingsView.dialog.buttonBG[3], 10, 10); // music and sound: off
		App.settle();
		assertMusic(false);
		assertEquals(0, ShadowLog.getLogsForTag("GamePortal").stream().filter(log -> log.msg.startsWith("Playing Sound")).count());
	}
}
