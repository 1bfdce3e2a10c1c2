/*
 * Builds the two update prompts from an Umeng UpdateResponse and runs the app's own
 * download-and-install flow. showUpdateVersionDialog only shows version, size and change log, and
 * hands the download to UmengUpdateAgent. showUpdateDialog can also download inside the dialog: it
 * starts DownloadService with a DownloadReceiver, which drives the progress bar and percentage
 * text. On -1 or -2 the receiver closes everything and shows a toast; at 100 it calls installApk.
 * Static fields share the context, progress views and isDownloading flag between click handlers
 * and the receiver, so each new dialog replaces the previous one's values.
 */
package com.app.jiaxiao.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.jiaxiao.MyApplication;
import com.app.jiaxiao.R;
import com.app.jiaxiao.notif.DownloadService;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class UpdateDialog {

	public static void showUpdateVersionDialog(final Context mContext, final UpdateResponse updateInfo) {
		final Dialog dialog = new Dialog(mContext, R.style.updateVersionDialog);
		dialog.setContentView(R.layout.updateversion);
		dialog.setCanceledOnTouchOutside(false);
		TextView versionNo = (TextView) dialog
				.findViewById(R.id.update_version_no);
		TextView versionSize = (TextView) dialog
				.findViewById(R.id.update_version_size);
		ImageView cancelButton = (ImageView) dialog
				.findViewById(R.id.updateversion_cancel);
		Button updateButton = (Button) dialog
				.findViewById(R.id.updateversion_button);
		TextView content = (TextView) dialog
				.findViewById(R.id.update_version_content);
		content.setMovementMethod(ScrollingMovementMethod.getInstance());
		// target_size is parsed as bytes and shown in MB with one decimal, e.g. 3800000 / 1048576
		// = 3.624, times 10 rounds to 36, giving 3.6.
		double size = Double.valueOf(updateInfo.target_size) / 1024 / 1024;
		size = Math.round(size * 10) / 10.0;
		versionNo.setText("V" + updateInfo.version);
		versionSize.setText(size + "M");
		content.setText(updateInfo.updateLog);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});
		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Download and install are left entirely to the Umeng agent, not DownloadService.
				UmengUpdateAgent.startDownload(mContext,
						updateInfo);
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * Context saved by showUpdateDialog; installApk uses it to launch the installer.
	 */
	private static Context mmContext;
	private static long filelength=0;
	private static TextView update_downloaded;
	private static ProgressBar progressBar;
	/**
	 * True from the moment the in-dialog download starts until it is cancelled, backgrounded,
	 * fails or completes; the two lower buttons switch their action on it.
	 */
	private static boolean isDownloading=false;

	public static void showUpdateDialog(final Context mContext, final UpdateResponse updateInfo) {
		// Any exception while building the dialog is only logged, and no dialog is shown.
		try {
			  mmContext=mContext;
			final Dialog dialog = new Dialog(mContext, R.style.updateDialog);
			dialog.setContentView(R.layout.updatedialog);
			dialog.setCanceledOnTouchOutside(false);
			TextView versionText = (TextView) dialog
					.findViewById(R.id.update_version);
			TextView sizeText = (TextView) dialog
					.findViewById(R.id.update_size);
			TextView content = (TextView) dialog
					.findViewById(R.id.update_content);
			ImageView closeBtn = (ImageView) dialog
					.findViewById(R.id.update_close);
			TextView downloadtotal=(TextView)dialog.findViewById(R.id.update_downloadtotal);
			final Button backstageBtn = (Button) dialog
					.findViewById(R.id.update_backstage_download);
			final Button commonBtn = (Button) dialog
					.findViewById(R.id.update_common_download);
			filelength=Long.valueOf(updateInfo.target_size);
			double size = Double.valueOf(updateInfo.target_size) / 1024 / 1024;

			size = Math.round(size * 10) / 10.0;
			versionText.setText("新版本：" + updateInfo.version);
			sizeText.setText("大小：" + size + "M");
			content.setText("更新内容：\n" + updateInfo.updateLog);
			downloadtotal.setText("共"+size+"M");
			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// Cancelling stops the download: it closes the service's streams through
					// closeService, then stops the service itself.
					isDownloading=false;
					dialog.cancel();
					DownloadService.closeService();
					Intent intent = new Intent(mContext,
							DownloadService.class);
					mContext.stopService(intent);
				}
			});
			backstageBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					try {
						// Before a download starts this hands off to Umeng; during one it only
						// hides the dialog. DownloadService keeps running, and its receiver still
						// installs on reaching 100.
						if (!isDownloading) {
							UmengUpdateAgent.startDownload(mContext,
									updateInfo);
							dialog.cancel();
						} else {
							try{
								Log.d("MyMain", "后台下载");
							isDownloading=false;
							dialog.cancel();
						} catch (Exception exx) {
							isDownloading=false;
							Intent intent = new Intent(mContext,
									DownloadService.class);
							mContext.stopService(intent);
							dialog.cancel();
						}
						}
					} catch (Exception ex) {
						dialog.cancel();
					}
				}
			});
			commonBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Log.d("MyMain", "commonBtn2");
					// The first press restyles the buttons and reveals the progress row, then
					// starts DownloadService; a press while downloading acts as "cancel download".
					if (!isDownloading) {
						backstageBtn
								.setBackgroundResource(R.drawable.update_gray_left_selector);
						backstageBtn.setText("后台下载");
						commonBtn
								.setBackgroundResource(R.drawable.update_gray_right_selector);
						commonBtn.setText("取消下载");
						RelativeLayout progresslayout = (RelativeLayout) dialog
								.findViewById(R.id.update_progress_layout);
						progresslayout.setVisibility(View.VISIBLE);

						progressBar = (ProgressBar) dialog
								.findViewById(R.id.update_progress);
						update_downloaded=(TextView)dialog.findViewById(R.id.update_downloaded);
						update_downloaded.setText("0%");
						Intent intent = new Intent(mContext,
								DownloadService.class);
						intent.putExtra("url", updateInfo.path);
						Log.d("MyMain", "dialogurl=" + updateInfo.path);
						// The Handler is created on the clicking thread, so onReceiveResult runs
						// there and can update the views directly.
						intent.putExtra("receiver", new DownloadReceiver(
								new Handler(), dialog));
						mContext.startService(intent);
						isDownloading=true;
					} else {
						Log.d("MyMain", "commonBtn2");
						isDownloading=false;
						dialog.cancel();
						DownloadService.closeService();
						Intent intent = new Intent(mContext,
								DownloadService.class);
						mContext.stopService(intent);
					}
				}
			});
			dialog.show();
		}catch(Exception ex){
			Log.d("MyMain", "Exception");
		}
	}

	/**
	 * 安装
	 */
	 private static void installApk() {
		Log.d("MyMain", "installApk");
		File apkfile;
		// Must match where DownloadService wrote the file; both use the name okxueche.apk.
		if (DownloadService.toSdCard) {
			apkfile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/okxueche.apk");
		} else {
			Log.d("MyMain","filedir"+MyApplication.mContext.getFilesDir());
			apkfile = new File(MyApplication.mContext.getFilesDir()
					+ "/okxueche.apk");
			// The private-mode file is made world-readable so the package installer can open it; a
			// failing chmod is ignored.
			String chmodCmd = "chmod 666 " + apkfile.getAbsolutePath();
			try {
				Runtime.getRuntime().exec(chmodCmd);
			} catch (Exception e) {
			}
		}
		// If the file is absent, nothing happens and no error is shown.
		if (apkfile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			Log.d("MyMain", "apkfile=" + apkfile.getAbsolutePath());
			i.setDataAndType(Uri.fromFile(apkfile),
					"application/vnd.android.package-archive");
			mmContext.startActivity(i);
		}
	}

	/**
	 * 下载返回接口
	 */
	private static class DownloadReceiver extends ResultReceiver {
		private Dialog dialog = null;

		public DownloadReceiver(Handler handler, Dialog dialog) {
			super(handler);
			this.dialog = dialog;
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			super.onReceiveResult(resultCode, resultData);
			if (resultCode == DownloadService.UPDATE_PROGRESS) {
				int progress = resultData.getInt("progress");
				// -1 means not enough storage and -2 means download failed. Both stop the service
				// and show a toast, then execution continues into the progress updates below with
				// that value.
				if (progress == -1 || progress == -2) {
					isDownloading=false;
					dialog.cancel();
					DownloadService.closeService();
					Intent intent = new Intent(MyApplication.mContext,
							DownloadService.class);
					MyApplication.mContext.stopService(intent);
					AppUtil.showLongMessage(MyApplication.mContext,
							progress == -1 ? "手机存储空间不足" : "下载失败");
				}
				progressBar.setProgress(progress);
				update_downloaded.setText(progress+"%");
				// Integer division reaches 100 only when every byte has arrived, e.g. 1023999 of
				// 1024000 still gives 99.
				if (progress == 100) {
					isDownloading=false;
					dialog.cancel();
					installApk();
				}
			}
		}
	}
}
