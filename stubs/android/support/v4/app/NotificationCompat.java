package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Stand-in for the Android support library (support-compat), which registries serve only as an
 * .aar with unserved dependencies: the notification builder and big-text style that
 * GcmIntentService uses, handed on to the platform's Notification.Builder and
 * Notification.BigTextStyle. The builder posts to one notification channel, which it creates on
 * the NotificationManager (named after the app's label).
 */
public class NotificationCompat {

	static final String CHANNEL_ID = "default";

	public static abstract class Style {
		abstract Notification.Style toPlatform();
	}

	public static class BigTextStyle extends Style {
		private final Notification.BigTextStyle style = new Notification.BigTextStyle();

		public BigTextStyle() {
		}

		public BigTextStyle bigText(CharSequence text) {
			style.bigText(text);
			return this;
		}

		@Override
		Notification.Style toPlatform() {
			return style;
		}
	}

	public static class Builder {
		private final Notification.Builder builder;

		public Builder(Context context) {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Creates the channel when missing; the support library's Builder(Context) creates
			// none and sets no channel id.
			if (nm != null && nm.getNotificationChannel(CHANNEL_ID) == null) {
				CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
				nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
			}
			builder = new Notification.Builder(context, CHANNEL_ID);
		}

		public Builder setSmallIcon(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		public Builder setStyle(Style style) {
			builder.setStyle(style == null ? null : style.toPlatform());
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		public Notification build() {
			return builder.build();
		}
	}
}
