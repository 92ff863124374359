package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Google Cloud Messaging (play-services-gcm), which no registry serves: only the
 * message type of a received intent, read the way the push service delivers it. A message
 * intent has the action com.google.android.c2dm.intent.RECEIVE (an intent without an action,
 * as when the service is started directly, is read the same way); its "message_type" extra
 * names the type, and a plain message has none. Nothing registers and nothing is sent.
 */
public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String EXTRA_MESSAGE_TYPE = "message_type";

	private static GoogleCloudMessaging instance;

	private GoogleCloudMessaging() {
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null)
			instance = new GoogleCloudMessaging();
		return instance;
	}

	/** The message type, or null when the intent is not a received push message. */
	public String getMessageType(Intent intent) {
		if (intent == null)
			return null;
		String action = intent.getAction();
		// A null action counts as RECEIVE here; the library gives null.
		if (action != null && !ACTION_RECEIVE.equals(action))
			return null;
		String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
