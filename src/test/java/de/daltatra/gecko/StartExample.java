package de.daltatra.gecko;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.android.BaseActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as Android would: README's start command runs this. The host's part only:
 * build MainActivity, give the app's own threads time, and run what they post to the UI thread.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
	@Test
	public void start() throws Exception {
		// Robolectric's MediaPlayer plays only data sources it has been told about.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// setup() runs create, start, resume and visible, as Android would.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The wait is capped at 20 seconds so that a start that never finishes still ends the
		// test.
		long until = System.currentTimeMillis() + 20000;
		// The loop waits until the MenuMaster exists, the splash screen is gone and a page is
		// chosen; curPage below 0 means none.
		while ((BaseActivity.menuMaster == null || activity.splashScreen != null || MenuMaster.curPage < 0)
				&& System.currentTimeMillis() < until) {
			// A real sleep lets the app's own threads run; idle() then runs what they posted to
			// the UI thread.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A few more ticks of the app's own MenuMaster thread, so that the page is drawn whole.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(60);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View window = activity.getWindow().getDecorView();
		// A full-colour bitmap; in NATIVE graphics mode draw renders real pixels.
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		// The relative path is resolved against the working directory, and the target folder must
		// already exist, or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/start-page.png")) {
			// PNG is lossless, so the quality of 100 is ignored.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// curPage indexes backGrounds only when it is 0 or more.
		System.out.println("Page shown: " + MenuMaster.curPage + " ("
				+ (MenuMaster.curPage >= 0 ? MenuMaster.backGrounds[MenuMaster.curPage].getClass().getSimpleName() : "none")
				+ "), screenshot: target/start-page.png");
	}
}
