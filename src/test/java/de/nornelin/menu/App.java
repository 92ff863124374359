package de.nornelin.menu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import de.daltatra.gecko.MainActivity;
import de.nornelin.gen.IntVector;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.MultiSound;
import de.nornelin.gen.Rectangle;
import de.nornelin.nativ.Nativ;
import de.nornelin.nativ.NativBaseImpl;
import de.nornelin.nativ.android.BaseActivity;
import de.nornelin.nativ.android.billingutil.IabHelper;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part for tests: starts MainActivity as after a fresh process start, ticks the app's
 * MenuMaster on the test (UI) thread and touches views through BaseActivity's touch listener.
 */
public final class App {
	/**
	 * The controller and activity of the latest start; a test that recreates the activity must set
	 * activity again.
	 */
	public static ActivityController<MainActivity> controller;
	public static MainActivity activity;

	/** Starts the app as Android does after a fresh process start, and waits for the start page. */
	public static MainActivity start() throws Exception {
		return start(null);
	}

	/** The same, from a launch intent (a touch on a notification). */
	public static MainActivity start(android.content.Intent launch) throws Exception {
		processStart();
		// setup() runs create, start, resume and makes the activity visible.
		controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		activity = controller.get();
		// The menu thread creates MenuMaster and removes the splash screen; idle() lets their
		// posted work run, for at most 20 seconds.
		long until = System.currentTimeMillis() + 20000;
		while ((BaseActivity.menuMaster == null || activity.splashScreen != null) && System.currentTimeMillis() < until) {
			Thread.sleep(20);
			idle();
		}
		assertTrue("the menu did not start", BaseActivity.menuMaster != null && activity.splashScreen == null);
		holdTicks();
		// Twenty ticks let the start page's own page change through, as settle() does.
		tick(20);
		return activity;
	}

	/** Stops the app as Android does when the user leaves it and the process ends. */
	public static void stop() {
		// The activity is taken down to destroy first; MenuMaster is then stopped as the process
		// would end it.
		controller.pause().stop().destroy();
		BaseActivity.menuMaster.stop();
		idle();
	}

	/** The app's own ticks run here from now on, one per tick(), so that tests are repeatable. */
	static void holdTicks() throws Exception {
		// stop() asks the MenuMaster thread to end; running shows its loop has left, and the join
		// below waits for the thread itself.
		BaseActivity.menuMaster.stop();
		while (BaseActivity.menuMaster.running) Thread.sleep(5);
		// Threads are found by name, since MenuMaster keeps no reference to the one it started
		// that is visible here.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("MenuMaster")) t.join(5000); // one started but not yet running still sees quit
		BaseActivity.menuMaster.quit = false; // the app reads quit as "stopped" and then plays no sound
	}

	public static void tick(int n) {
		for (int i = 0; i < n; i++) {
			// Robolectric's SystemClock.sleep moves the fake uptime on by 60 ms, so timers in the
			// app see time pass between ticks.
			SystemClock.sleep(60);
			BaseActivity.menuMaster.rundo();
			idle();
		}
	}

	public static void idle() {
		// Runs everything posted to the main looper up to the current fake time.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A touch (down and up) at x, y in view's own coordinates, given to the app as Android does. */
	public static void touch(JavaView view, int x, int y) {
		float[] p = { x, y };
		View v = (View) view.nativUIView;
		// Maps the point through each view's transform and offset up to the base, so p ends in the
		// base's coordinates; for example (10, 10) in an untransformed view at left 30, top 40
		// becomes (40, 50).
		while (v != NativBaseImpl.base) {
			Matrix m = new Matrix(v.getMatrix());
			m.postTranslate(v.getLeft(), v.getTop());
			m.mapPoints(p);
			v = (View) v.getParent();
		}
		long t = SystemClock.uptimeMillis();
		// Down and up share one time: a tap of no length.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(t, t, action, p[0], p[1], 0);
			NativBaseImpl.base.dispatchTouchEvent(e);
			e.recycle();
		}
		idle();
		// The app handles the touch on its next tick.
		tick(1);
	}

	public static void touch(JavaView view, Rectangle r) {
		// The middle of r: Rectangle(10, 20, 30, 40) is touched at (25, 40).
		touch(view, r.x + r.width / 2, r.y + r.height / 2);
	}

	public static void back() {
		activity.onBackPressed();
		tick(1);
	}

	/** Lets pending page changes through: setPage blocks further changes for 16 ticks. */
	public static void settle() {
		// 20 ticks are more than setPage's 16 blocked ticks.
		tick(20);
	}

	/** Writes the window to target/<name>.png; shows what the app drew under @GraphicsMode(NATIVE). */
	public static void screenshot(String name) throws Exception {
		View window = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		// FileOutputStream fails when the working directory has no target folder.
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	public static BackgroundView page() {
		// Valid only after the start; processStart sets curPage to -1.
		return MenuMaster.backGrounds[MenuMaster.curPage];
	}

	public static GeckoConfig config() {
		return (GeckoConfig) Factory.getMConfig();
	}

	/** What a new process starts with: the app's statics as their classes first set them. */
	static void processStart() throws Exception {
		// Robolectric's MediaPlayer plays only data sources it has been told about.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		IabHelper.resetStore();
		// Robolectric keeps loaded classes, and so the app's statics, between tests in one
		// sandbox; once the app has run, every static it sets is put back by hand below.
		if (BaseActivity.menuMaster == null) return; // the app has not run in this sandbox yet
		BaseActivity.menuMaster.stop();
		BaseActivity.menuMaster = null;
		// Factory's impl is not reachable from here, hence reflection.
		setStatic(Factory.class, "impl", new FactoryImpl());
		MenuMaster.curPage = -1;
		MenuMaster.language = null;
		MenuMaster.initDone = false;
		MenuMaster.pageStack = new IntVector();
		MenuMaster.modalDialog = null;
		MenuMaster.modalAfter = -1;
		MenuMaster.modalToFront = -1;
		MenuMaster.blockSetPage = 0;
		MenuMaster.pageAfterBlock = -1;
		MenuMaster.notifyQueue.clear();
		DialogView.dialogStack.clear();
		SettingsView.dialog = null;
		GeckoBackgroundView.levelToStart = -1;
		// The first level start shows the interstitial, as AdsTest expects.
		GeckoBackgroundView.showInterstitial = 1;
		setStatic(AdMobHandler.class, "instance", null);
		AdMobHandler.adMob = null;
		setStatic(AdMobHandler.class, "interstitial", null);
		setStatic(AdMobHandler.class, "interstitialListener", null);
		Adv.first = 0;
		Adv.lastCheck = 0;
		InAppBillingHandler.lastProductDetails = null;
		InAppBillingHandler.requestDialog = 0;
		((NativBaseImpl) Nativ.getNativImpl()).lastServerInfo = "@undefined";
		MultiSound.mute = false; // its class reads the sound setting when it loads; this is a fresh config's
	}

	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		// getDeclaredField finds only fields declared in c itself, not inherited ones.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Waits for the wall clock's next second: GeckoConfig looks at the lives at most once a second. */
	public static void nextSecond() throws InterruptedException {
		// Whole seconds: at 12345.999 s the wait is at most about 1 ms.
		long s = System.currentTimeMillis() / 1000;
		while (System.currentTimeMillis() / 1000 == s) Thread.sleep(5);
	}

	/** The config as saved in the app's "config" file, read the way MenuData.readConfig reads it. */
	public static GeckoConfig saved() {
		java.util.Vector<String> lines = de.nornelin.nativ.Nativ.readFile("config");
		GeckoConfig c = new GeckoConfig();
		// The file holds either JSON or lines under a "V:<version>" header; a first line "V:3"
		// gives version 3, with the data from the second line on.
		if (!lines.get(0).startsWith("V:")) c.fromJSONString(String.join("", lines));
		else c.fromData(new java.util.Vector<>(lines.subList(1, lines.size())), Integer.parseInt(lines.get(0).substring(2)));
		return c;
	}

	/** Touches the middle of the shown dialog's button with that action (id*100+index; 1 is its close image). */
	public static void touchDialogButton(int action) {
		DialogView d = (DialogView) MenuMaster.modalDialog;
		JavaView b = d.closeDialog;
		// If several buttons carry the action, the last wins; with none, b stays the close image
		// and the assert below fails for any action but 1.
		for (DialogButton button : d.buttons)
			if (button.action == action) b = button;
		assertTrue("dialog " + d.getId() + " has no button " + action, action == 1 || b != d.closeDialog);
		touch(b, b.getWidth() / 2, b.getHeight() / 2);
	}

	/** The map's tile of that level. */
	public static LevelButton levelButton(int level) {
		// Levels count from 1, the list from 0; backGrounds[1] is the map.
		return ((GeckoBackgroundView) MenuMaster.backGrounds[1]).levelButtons.get(level - 1);
	}

	/** Touches "play" on the start page: the level map opens. */
	public static GeckoBackgroundView openMap() {
		StartBackgroundView start = (StartBackgroundView) page();
		touch(start, start.playRect);
		settle();
		return (GeckoBackgroundView) page();
	}

	/** Writes the app's "config" file as JSON, as the app writes it, for the next start to read. */
	public static void writeConfig(String json) throws Exception {
		// Mode 0 is Context.MODE_PRIVATE: an existing file is overwritten.
		try (FileOutputStream out = org.robolectric.RuntimeEnvironment.getApplication().openFileOutput("config", 0)) {
			out.write(json.getBytes("UTF-8"));
		}
	}
}
