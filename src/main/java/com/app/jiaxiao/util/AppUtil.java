/*
 * Static helpers for empty-string checks, external storage state, free bytes on the card or on the
 * data partition, and short or long toasts.
 */
package com.app.jiaxiao.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

public class AppUtil {

	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}

	/** SD卡是否可用 */
	public static boolean existSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** SD卡剩余空间（字节） */
	public static long getSDFreeSize() {
		return getFreeSize(Environment.getExternalStorageDirectory().getPath());
	}

	/** 手机内部存储剩余空间（字节） */
	public static long getRootFreeSize() {
		return getFreeSize(Environment.getDataDirectory().getPath());
	}

	private static long getFreeSize(String path) {
		StatFs stat = new StatFs(path);
		// Casting to long before multiplying avoids int overflow: 1,000,000 available blocks of
		// 4096 bytes give 4,096,000,000, which is past the int maximum of 2,147,483,647.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}

	public static void showShortMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showLongMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
