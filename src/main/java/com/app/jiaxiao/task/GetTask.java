/*
 * Runs one GET on a pool thread and hands the body to the caller's GetUiChange on the main thread.
 * getString calls preUiChange with the url, then executes the task. doInBackground returns the
 * UTF-8 body for HTTP 200, and null for any other status or any exception; lateUiChange receives
 * either one. An AsyncTask can run only once, so getInterface gives a fresh task for each request.
 */
package com.app.jiaxiao.task;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * GET请求：后台线程取数据，主线程更新界面
 */
public class GetTask extends AsyncTask<String, Void, String> {

	private GetUiChange uiChange;

	public interface GetUiChange {
		void preUiChange(String requestTag);

		/** result为返回内容，失败时为null */
		void lateUiChange(Object result);
	}

	public static GetTask getInterface() {
		return new GetTask();
	}

	/** params：接口参数都在url中，调用时均为null */
	public void getString(String url, Map<String, String> params, GetUiChange uiChange) {
		this.uiChange = uiChange;
		uiChange.preUiChange(url);
		executeOnExecutor(THREAD_POOL_EXECUTOR, url);
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				return out.toString("UTF-8");
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		uiChange.lateUiChange(result);
	}

	/**
	 * cancel(true) interrupts the worker. A cancelled task calls onCancelled instead of
	 * onPostExecute, so lateUiChange is skipped.
	 */
	public void cancelTask() {
		cancel(true);
	}
}
