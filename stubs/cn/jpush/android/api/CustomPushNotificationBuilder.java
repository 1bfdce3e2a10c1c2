/*
 * Stand-in for the push service's notification builder: the layout of a shown push and the ids in
 * it that take the icon, title and text.
 */
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {

	public int statusBarDrawable;
	public int layoutIconDrawable;
	final int layoutId;
	final int iconId;
	final int titleId;
	final int textId;

	public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId) {
		this.layoutId = layoutId;
		this.iconId = iconId;
		this.titleId = titleId;
		this.textId = textId;
	}
}
