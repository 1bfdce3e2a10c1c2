/*
 * Robolectric checks of the update flow. The version dialog that MainActivity shows either
 * enqueues a system download or closes. The in-app dialog runs DownloadService with progress and
 * installs the APK from the card. It also reports full storage or a failed download, and can stop
 * the download or hand it off.
 */
package com.app.jiaxiao.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.widget.TextView;

import com.app.jiaxiao.AppTestCase;
import com.app.jiaxiao.R;
import com.app.jiaxiao.activity.ChatActivity;
import com.app.jiaxiao.activity.MainActivity;
import com.app.jiaxiao.notif.DownloadService;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

public class UpdateDialogTest extends AppTestCase {

	private final Context app = RuntimeEnvironment.getApplication();
	private final UpdateResponse release = new UpdateResponse();
	private final DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

	/**
	 * Builds release 1.1, whose target_size of 1572864 bytes shows as 1.5M (1572864 / 1048576 =
	 * 1.5), and serves a 3000-byte APK at its path. It then shows either the in-app dialog over a
	 * layoutless ChatActivity or the version dialog that MainActivity brings up for a published
	 * release.
	 */
	private Dialog show(boolean inApp) throws IOException {
		release.version = "1.1";
		release.target_size = "1572864";
		release.updateLog = "修复定位";
		release.path = "http://app.jiaxiao.example/okxueche.apk";
		serve("okxueche.apk", new byte[3000]);
		if (inApp) {
			UpdateDialog.showUpdateDialog(Robolectric.setupActivity(ChatActivity.class), release);
		} else {
			UmengUpdateAgent.publish(release);
			Robolectric.setupActivity(MainActivity.class);
		}
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Downloads; the APK takes the card's room as it is written. */
	private void runDownload() {
		// Takes the started service intent and wraps the dialog's receiver. Each result first
		// shrinks the card to one available block, then passes on to the dialog.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		ResultReceiver dialog = service.getParcelableExtra("receiver");
		service.putExtra("receiver", new ResultReceiver(null) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1, 1);
				dialog.send(resultCode, resultData);
			}
		});
		// handleIntent runs the service's work on the test thread, so every result is in before
		// the asserts.
		Robolectric.buildIntentService(DownloadService.class, service).create().handleIntent();
	}

	@Test
	public void newerReleaseShowsVersionDialogThatDownloadsOrCloses() throws IOException {
		Dialog dialog = show(false);
		assertEquals("V1.1", text(dialog, R.id.update_version_no));
		assertEquals("1.5M", text(dialog, R.id.update_version_size));
		assertEquals("修复定位", text(dialog, R.id.update_version_content));
		// Updating closes the dialog and enqueues a DownloadManager request for the release path.
		dialog.findViewById(R.id.updateversion_button).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(release.path, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

		dialog = show(false);
		// Cancelling closes the dialog without adding a second request.
		dialog.findViewById(R.id.updateversion_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, shadowOf(downloads).getRequestCount());

		// Release 1.0 brings up no new dialog, so the latest dialog stays the old one.
		release.version = "1.0";
		Robolectric.setupActivity(MainActivity.class);
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void downloadDialogDownloadsToSdCardAndInstalls() throws IOException {
		// Mounted card with 1000 available blocks; the download is expected to succeed here.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		Dialog dialog = show(true);
		assertEquals("新版本：1.1", text(dialog, R.id.update_version));
		assertEquals("大小：1.5M", text(dialog, R.id.update_size));
		assertEquals("更新内容：\n修复定位", text(dialog, R.id.update_content));
		assertEquals("共1.5M", text(dialog, R.id.update_downloadtotal));
		// Starting turns the button into cancel and shows the progress layout; visibility 0 is
		// VISIBLE.
		dialog.findViewById(R.id.update_common_download).performClick();
		assertEquals("取消下载", text(dialog, R.id.update_common_download));
		assertEquals(0, dialog.findViewById(R.id.update_progress_layout).getVisibility());

		// At 100%, the dialog closes and an install intent opens the APK on the card by its
		// package-archive type.
		runDownload();
		assertEquals("100%", text(dialog, R.id.update_downloaded));
		assertFalse(dialog.isShowing());
		Intent install = nextStarted();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "okxueche.apk").getPath(),
				install.getData().getPath());
	}

	@Test
	public void downloadDialogClosesWhenStorageIsFullOrDownloadFails() throws IOException {
		// This test neither mounts the card nor gives it stats. Progress -1 shows as -1%, closes
		// the dialog and toasts that storage is short.
		Dialog dialog = show(true);
		dialog.findViewById(R.id.update_common_download).performClick();
		runDownload();
		assertEquals("-1%", text(dialog, R.id.update_downloaded));
		assertFalse(dialog.isShowing());
		assertEquals("手机存储空间不足", ShadowToast.getTextOfLatestToast());

		dialog = show(true);
		// The path changes after the dialog shows and before the click, and the unserved path ends
		// in a download-failed toast.
		release.path += ".gone";
		dialog.findViewById(R.id.update_common_download).performClick();
		runDownload();
		assertFalse(dialog.isShowing());
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closeOrSecondPressStopsDownloadAndBackstageHandsItOver() throws IOException {
		Dialog dialog = show(true);
		// Closing the dialog stops the download service.
		dialog.findViewById(R.id.update_close).performClick();
		assertFalse(dialog.isShowing());
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());

		dialog = show(true);
		dialog.findViewById(R.id.update_common_download).performClick();
		// A second press on download, which is now cancel, also stops the service.
		dialog.findViewById(R.id.update_common_download).performClick();
		assertFalse(dialog.isShowing());
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());

		dialog = show(true);
		// Background download closes the dialog and hands the APK to DownloadManager as one
		// request.
		dialog.findViewById(R.id.update_backstage_download).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, shadowOf(downloads).getRequestCount());
	}

	@Test
	public void downloadGoesToAppFilesWithoutSdCard() throws IOException {
		// With stats only for the data partition, the file is expected in the app's files
		// directory. The last progress reported is 100, and all 3000 bytes are written.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
		serve("okxueche.apk", new byte[3000]);
		final int[] progress = { 0 };
		Intent intent = new Intent(app, DownloadService.class)
				.putExtra("url", "http://app.jiaxiao.example/okxueche.apk")
				.putExtra("receiver", new ResultReceiver(null) {
					@Override
					protected void onReceiveResult(int resultCode, Bundle resultData) {
						progress[0] = resultData.getInt("progress");
					}
				});
		Robolectric.buildIntentService(DownloadService.class, intent).create().handleIntent();
		assertEquals(100, progress[0]);
		assertEquals(3000, new File(app.getFilesDir(), "okxueche.apk").length());
	}
}
