/*
 * Stand-in for the push service's client (cn.jpush.android.api). It keeps this device's alias and
 * the default notification builder; deliver() plays the push server handing a push to an alias,
 * which is shown through NotificationManager when the alias is this device's.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

public class JPushInterface {

	private static Context context;
	private static String alias;
	private static CustomPushNotificationBuilder builder;
	private static int notificationId;

	public static void init(Context context) {
		JPushInterface.context = context.getApplicationContext();
	}

	public static void setAlias(Context context, String alias) {
		JPushInterface.alias = alias;
	}

	public static void setDefaultPushNotificationBuilder(CustomPushNotificationBuilder builder) {
		JPushInterface.builder = builder;
	}

	/** The service's usage statistics: the stand-in keeps none. */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** Plays the push server: returns whether the push reached this device and was shown. */
	public static boolean deliver(String toAlias, String title, String text) {
		if (context == null || builder == null || alias == null || !alias.equals(toAlias)) {
			return false;
		}
		RemoteViews views = new RemoteViews(context.getPackageName(), builder.layoutId);
		views.setImageViewResource(builder.iconId, builder.layoutIconDrawable);
		views.setTextViewText(builder.titleId, title);
		views.setTextViewText(builder.textId, text);
		Notification notification = new Notification.Builder(context).setSmallIcon(builder.statusBarDrawable)
				.setTicker(text).setContent(views).setAutoCancel(true).build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(++notificationId, notification);
		return true;
	}
}
