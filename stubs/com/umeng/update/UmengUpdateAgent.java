/*
 * Stand-in for the update service's client (com.umeng.update). publish() plays the update server:
 * update() compares the release it published last with the installed versionName. It checks on
 * any network and shows no dialog of its own; startDownload() hands the release to DownloadManager.
 */
package com.umeng.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

public class UmengUpdateAgent {

	private static UmengUpdateListener listener;
	private static UpdateResponse latest;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateCheckConfig(boolean checkConfig) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void publish(UpdateResponse release) {
		latest = release;
	}

	public static void update(Context context) {
		String installed;
		try {
			installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if (latest != null && !latest.version.equals(installed)) {
			listener.onUpdateReturned(0, latest);
		} else {
			listener.onUpdateReturned(1, null);
		}
	}

	public static void startDownload(Context context, UpdateResponse updateInfo) {
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		manager.enqueue(new DownloadManager.Request(Uri.parse(updateInfo.path)));
	}
}
