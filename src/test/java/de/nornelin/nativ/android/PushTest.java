/*
 * Checks push messages that arrive while the app is stopped. GcmIntentService stores each one in
 * the notifications database and posts a notification that opens MainActivity. The next start
 * loads the messages into MenuMaster.notifyQueue in arrival order and empties both tables. A
 * launch from a notification, followed by a recreate that sees the same launch intent again, must
 * still queue the message only once.
 */
package de.nornelin.nativ.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import de.daltatra.gecko.MainActivity;
import de.nornelin.menu.App;
import de.nornelin.menu.MenuMaster;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/** A push message as the push service hands it to GcmIntentService. */
	static Intent push(String gameId, String message) {
		// The game id and message travel as extras under these keys, and the launch intent reuses
		// them through putExtras.
		return new Intent().putExtra("de.nornelin.msg.gameId", gameId).putExtra("de.nornelin.msg.message", message);
	}

	/** Two messages arrive while the app is stopped. */
	static void receiveWhileStopped(Intent... messages) throws Exception {
		App.start();
		App.stop();
		// onHandleIntent is called directly on the test thread, one message after another.
		GcmIntentService service = Robolectric.buildService(GcmIntentService.class).create().get();
		for (Intent message : messages)
			service.onHandleIntent(message);
	}

	/** BaseActivity.loadNotifications runs as an AsyncTask: a task queued after it on the same serial executor ends after it. */
	static void awaitNotificationsLoaded() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.execute(done::countDown);
		// The wait is bounded at ten seconds and its result is ignored, so a timeout shows only in
		// the assertions that follow.
		done.await(10, TimeUnit.SECONDS);
		// Idling the main looper runs whatever the loading task handed to the main thread.
		App.idle();
	}

	static long rows(String table) {
		// The database is opened anew for each count and closed afterwards.
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("notifications.db", 0, null);
		try {
			return DatabaseUtils.queryNumEntries(db, table);
		} finally {
			db.close();
		}
	}

	@Test
	public void messagesStoredWhileStoppedReachTheMenuOnStart() throws Exception {
		receiveWhileStopped(push("3-abcd0012", "first"), push("4-abcd0013", "second"));
		// Before the start, both messages sit in the notificationids table.
		assertEquals(2, rows("notificationids"));
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		assertEquals(2, posted.size());
		assertEquals(MainActivity.class.getName(), shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
		App.start();
		awaitNotificationsLoaded();
		assertEquals(2, MenuMaster.notifyQueue.size());
		assertEquals("first", MenuMaster.notifyQueue.get(0).get("message"));
		assertEquals("4-abcd0013", MenuMaster.notifyQueue.get(1).get("gameId"));
		// Once the messages reach the queue, both tables are empty.
		assertEquals(0, rows("notificationids") + rows("notifications"));
	}

	@Test
	public void aLaunchFromANotificationDeliversItOnce() throws Exception {
		Intent message = push("5-abcd0014", "tapped");
		receiveWhileStopped(message);
		App.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(message));
		awaitNotificationsLoaded();
		App.controller.recreate(); // the launch intent is checked again
		awaitNotificationsLoaded();
		// Still one entry: the message stored while stopped and the launch intent's copy of it are
		// counted once.
		assertEquals(1, MenuMaster.notifyQueue.size());
		assertEquals("tapped", MenuMaster.notifyQueue.get(0).get("message"));
	}
}
