/*
 * Handles GCM intents handed over by a WakefulBroadcastReceiver and releases the wake lock after
 * each one. A send-error or deleted message posts a notification with id 1. A regular message
 * whose app UI is running goes straight to menuMaster as a map of its "de.nornelin.msg." keys with
 * that prefix stripped. Otherwise, if the message has a game id, its keys are stored in the SQLite
 * database notifications.db under that game id, and a notification is posted; tapping it opens the
 * main activity with the same extras. onStart creates both tables, so they exist before any intent
 * is handled.
 */
package de.nornelin.nativ.android;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import de.nornelin.nativ.Nativ;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * When the service is finished, it calls {@code completeWakefulIntent()} to
 * release the wake lock.
 */
public class GcmIntentService extends IntentService {
	
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;

	public static final String TAG = "GCM Demo";

	public GcmIntentService() {
		super("GcmIntentService");
	}

	public static Vector<Bundle> storedBundles=new Vector<Bundle>();
	
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// With empty extras nothing is handled, but the wake lock is still released below.
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type; any message type not
			 * handled here is ignored.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				sendNotification("Send error: " + extras.toString(),extras,1);
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				sendNotification("Deleted messages on server: "
						+ extras.toString(),extras,1);
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				String gameId = extras.getString("de.nornelin.msg.gameId");

				// While the menu is running, the message is passed on directly, and no database
				// row or notification is created.
				if (BaseActivity.menuMaster != null && BaseActivity.menuMaster.running){
					Hashtable<String, String> content = new Hashtable<String, String>();
					for (String msgKey : extras.keySet()) {
						if (msgKey.startsWith("de.nornelin.msg.")) {
							// 16 is the length of "de.nornelin.msg.", so keys are passed on without
							// that prefix.
							content.put(msgKey.substring(16), extras.getString(msgKey));
						}
					}
					BaseActivity.menuMaster
					.receiveNotification(content, 0);
				}
				else{
					// Zero is the fallback id, so messages without a usable game id replace each
					// other's notification.
					int  notiId = 0;
					if (gameId != null){
						// notification id from the hex prefix and the last four hex digits of the game id
						int i = gameId.indexOf('-');
						// Needs a '-' after the first character and more than four characters
						// after it. For example, "12-abcd0f3e" gives a=0x12=18 and b=0x0f3e=3902,
						// so notiId = 18<<16 | 3902 = 1183550.
						if (i > 0 && i < gameId.length() - 5) {
							int a = Integer.parseInt(gameId.substring(0, i), 16);
							int b = Integer.parseInt(gameId
									.substring(gameId.length() - 4), 16);
							notiId = (a << 16) | b;
						}
						try {
							// store message values
							SQLiteDatabase db = getApplicationContext().openOrCreateDatabase(
									"notifications.db", Context.MODE_PRIVATE, null);
							Cursor c = db.query("sqlite_master", new String[] { "name" },
									"name = ?", new String[] { "notifications" }, null, null,
									null);
							// Checks sqlite_master for the notifications table and creates both
							// tables only when it is missing.
							if (c.getCount() == 0) {
								db.execSQL("CREATE TABLE IF NOT EXISTS notificationids (id INTEGER PRIMARY KEY AUTOINCREMENT, gameId TEXT, locked INTEGER DEFAULT 1)");
								db.execSQL("CREATE TABLE IF NOT EXISTS notifications (id INTEGER, msgkey TEXT, msgvalue TEXT)");
							}
							c.close();
							
							int id = -1;
							c = db.query("notificationids", new String[]{"id"}, "gameId = ?", new String[]{gameId}, null, null, null);
							// An existing row for this game id is reused, and new message rows are
							// appended under its id.
							if (c.moveToFirst()){
								id = c.getInt(0);
							}
							else{
								ContentValues values = new ContentValues();
								values.put("gameId", gameId);
								// insert returns the new row id, or -1 on error, which the id > -1
								// check below skips.
								id = (int)db.insert("notificationids", null, values);
								values.clear();
								// A new id is explicitly marked locked, and any old message rows
								// under that id are deleted before new rows are written.
								values.put("locked", true);
								db.update("notificationids", values, "id = ?", new String[]{String.valueOf(id)});
								db.delete("notifications", "id = ?", new String[]{String.valueOf(id)});
							}
							if (id > -1){
								for (String msgKey : extras.keySet()) {
									// Keys are stored without their prefix, the same as in the
									// direct delivery path.
									if (msgKey.startsWith("de.nornelin.msg.")) {
										ContentValues values = new ContentValues();
										values.put("id", id);
										values.put("msgkey", msgKey.substring(16));
										values.put("msgvalue", extras.getString(msgKey));
										db.insert("notifications", null, values);
									}
								}
								// locked is set to false only after all rows for this message are
								// written.
								ContentValues values = new ContentValues();
								values.put("locked", false);
								db.update("notificationids", values, "id = ?", new String[]{String.valueOf(id)});
							}
							
							c.close();
							db.close();
							
						} catch (Exception ex) {
							// Any database failure is logged, and the notification is still posted
							// below.
							Nativ.e("", ex);
						}
					}
					sendNotification(null, extras, notiId);
				}
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		WakefulBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	private void sendNotification(String msg,Bundle extras, int key) {
		// A null msg is taken from the message extra, or "Empty Message" if there is none; the
		// header extra overrides app_name.
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Context context = getApplicationContext();
		Intent intent = new Intent(this, BaseActivity.getMainActivityClass(context));
		// CLEAR_TOP with SINGLE_TOP brings back an existing main activity instance instead of
		// stacking a new one.
		intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Resources res = getResources();
		String header=res.getString(res.getIdentifier("app_name", "string", context.getPackageName()));
		if (extras != null){
			if (msg == null){
				msg=extras.getString("de.nornelin.msg.message", "Empty Message");
			}
			header=extras.getString("de.nornelin.msg.header",header);
			for (String msgKey : extras.keySet()) {
				if (msgKey.startsWith("de.nornelin.msg.")) {
					intent.putExtra(msgKey, extras.getString(msgKey));
				}
			}
		}

		// Every notification uses request code 0 and the same target activity, so they share one
		// PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with the latest message's.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		int resourceId = res.getIdentifier("ic_notification", "drawable", context.getPackageName());
		// Falls back to ic_launcher when the app has no ic_notification drawable.
		if (resourceId == 0){
			resourceId = res.getIdentifier("ic_launcher", "drawable", context.getPackageName());
		}
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this)
				.setSmallIcon(resourceId)
				.setContentTitle(header)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentText(msg);

		mBuilder.setContentIntent(contentIntent);
		Notification notification = mBuilder.build();
		// The notification disappears when tapped and plays the default sound.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		
		// Posting with an id already in use replaces that notification.
		mNotificationManager.notify(key, notification);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Creates the tables on every start, so the queries in onHandleIntent find them.
		SQLiteDatabase db = this
		.getApplicationContext()
		.openOrCreateDatabase(
				"notifications.db",
				Context.MODE_PRIVATE, null);
		
		db.execSQL("CREATE TABLE IF NOT EXISTS notificationids (id INTEGER PRIMARY KEY AUTOINCREMENT, gameId TEXT, locked INTEGER DEFAULT 1)");
		db.execSQL("CREATE TABLE IF NOT EXISTS notifications (id INTEGER, msgkey TEXT, msgvalue TEXT)");
		db.close();
	}
	
	
}
