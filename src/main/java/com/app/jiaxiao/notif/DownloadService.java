/*
 * Downloads an update package in the background and reports progress to the caller through a
 * ResultReceiver. onHandleIntent reads the "url" and "receiver" extras and picks where to save the
 * file. It writes to external storage when an SD card exists with more free space than the content
 * length. Failing that, it writes to private internal storage when that has room; otherwise it
 * sends progress -1 and stops. While copying it sends a whole-number percentage, and any exception
 * sends -2, all under UPDATE_PROGRESS.
 */
package com.app.jiaxiao.notif;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.util.Log;

import com.app.jiaxiao.MyApplication;
import com.app.jiaxiao.util.AppUtil;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 程序下载更新服务
 */
public class DownloadService extends IntentService {
	/**
	 * Result code sent with every progress bundle; DownloadReceiver ignores any other code.
	 */
	public static final int UPDATE_PROGRESS = 8345;
	/**
	 * Static so closeService, which has no instance, can reach the active download's connection,
	 * streams and receiver.
	 */
	private static URLConnection connection = null;
	private static InputStream input = null;
	private static OutputStream output = null;
	private static ResultReceiver receiver = null;
	/** 本次下载是否存到SD卡，安装时按此找文件 */
	public static boolean toSdCard = false;

	public DownloadService() {
		super("DownloadService");
	}

	/**
	 * Nulls the receiver first so the copy loop stops posting updates, then closes the streams;
	 * any exception is swallowed, so a failed close leaves the remaining steps undone.
	 */
	public static void closeService() {
		try {
			Log.d("MyMain", "DownloadServiceStop");
			if (receiver != null) {
				synchronized (receiver) {
					receiver = null;
				}
			}
			if (input != null) {
				input.close();
			}
			if (output != null) {
				output.flush();
				output.close();
			}
			if (connection != null) {
				connection = null;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean stopService(Intent name) {
		try {
			Log.d("MyMain", "DownloadServiceStop");
			if (receiver != null) {
				synchronized (receiver) {
					receiver = null;
				}
			}
			if (input != null) {
				input.close();
			}
			if (output != null) {
				output.flush();
				output.close();
			}
			if (connection != null) {
				connection = null;
			}
		} catch (Exception e) {
		}
		return super.stopService(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String urlToDownload = intent.getStringExtra("url");
		// May be null; every send below checks first, so a missing receiver only silences
		// progress.
		receiver = intent.getParcelableExtra("receiver");
		try {
			URL url = new URL(urlToDownload);
			connection = url.openConnection();
			connection.connect();
			// this will be useful so that you can show a typical 0-100%
			// progress bar
			int fileLength = connection.getContentLength();
			// download the file
			input = new BufferedInputStream(connection.getInputStream());
			Log.d("MyMain", "SdFreeSize=" + AppUtil.getSDFreeSize());
			Log.d("MyMain", "filelength=" + fileLength);
			Log.d("MyMain",
					"AppUtil.getSDFreeSize() > fileLength="
							+ (AppUtil.getSDFreeSize() > fileLength));
			// SD storage is chosen only when both checks pass; toSdCard also tells the installer
			// which path to open.
			toSdCard = AppUtil.existSDCard()
					&& AppUtil.getSDFreeSize() > fileLength;
			if (toSdCard) {
				output = new FileOutputStream(
						Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/okxueche.apk");
			} else if (AppUtil.getRootFreeSize() > fileLength) {
				// Mode 0 is Context.MODE_PRIVATE, so the file lands in the app's private files
				// directory.
				output = MyApplication.mContext.openFileOutput(
						"okxueche.apk", 0);
			} else {
				if (receiver != null) {
					synchronized (receiver) {
						Bundle resultData = new Bundle();
						resultData.putInt("progress", -1);
						receiver.send(UPDATE_PROGRESS, resultData);
					}
				}
				// Returns without opening any output, after reporting -1 for "no space".
				return;
			}
			byte data[] = new byte[1024];
			long total = 0;
			int count;
			Log.d("MyMain", "url=" + url);
			while ((count = input.read(data)) != -1) {
				total += count;
				// publishing the progress....
				Bundle resultData = new Bundle();
				// The product is computed as a long before dividing, e.g. 512000 of 1024000 bytes
				// gives 51200000 / 1024000 = 50.
				resultData.putInt("progress", (int) (total * 100 / fileLength));
				output.write(data, 0, count);
				if (receiver != null) {
					synchronized (receiver) {
						receiver.send(UPDATE_PROGRESS, resultData);
					}
				}
			}
			output.flush();
			output.close();
			input.close();
		} catch (Exception e) {
			// 下载失败（-2），通知界面关闭
			Bundle resultData = new Bundle();
			resultData.putInt("progress", -2);
			// Read into a local once, so closeService nulling the field after the check cannot
			// break the send.
			ResultReceiver r = receiver;
			if (r != null) {
				r.send(UPDATE_PROGRESS, resultData);
			}
		}

	}

}
