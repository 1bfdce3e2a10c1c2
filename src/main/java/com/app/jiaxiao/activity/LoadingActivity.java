/*
 * Startup screen with no layout that routes the user onward. Each onResume starts a thread that
 * waits 300 ms, then opens the guide when the first-run flag is set, otherwise registration step
 * one for user ids of zero or below or the main screen, and pops itself. A user-info callback maps
 * a fetched status to the same screens the guide uses, falling back on the user id when the
 * response is empty or unparsable. onDestroy cancels the task if one is set.
 */
package com.app.jiaxiao.activity;

import android.os.Bundle;
import android.util.Log;

import com.app.jiaxiao.MyApplication;
import com.app.jiaxiao.base.BaseActivity;
import com.app.jiaxiao.entiy.User;
import com.app.jiaxiao.task.GetTask;
import com.app.jiaxiao.util.AppUtil;

import org.json.JSONObject;

/**
 * 启动页面
 *
 */
public class LoadingActivity extends BaseActivity {
	
	private GetTask task;

	@Override
	protected int getLayoutId() {
		return 0;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, unlike the other screens, so the listener is already in
		// place while the base creation runs.
		locationListener = new LocationListener(){

			@Override
			public boolean startLocation() {
				return false;
			}
		};
		
		super.onCreate(savedInstanceState);
	}

	/**
	 * Runs off the main thread; an interrupted sleep is only logged and routing continues.
	 */
	class MyRunnable implements Runnable{

		@Override
		public void run() {
			try {
				Thread.sleep(300);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d("result", "time="+System.currentTimeMillis());
			// Both branches push the next screen first and pop this one afterwards.
			if(MyApplication.getIsFirst()){
				pushView(GuideActivity.class, null);
				popView();
			}else {
				if (MyApplication.getUserId() <= 0) {
					pushView(RegistStepOneActivity.class, null);
				} else {
					pushView(MainActivity.class, null);
				}
				popView();
			}
		}	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh thread starts on every resume, so coming back to this screen repeats the delay
		// and the routing.
		new Thread(new MyRunnable()).start();
	}
	
	private GetTask.GetUiChange getUiChange = new GetTask.GetUiChange() {

		@Override
		public void preUiChange(String requestTag) {
		}

		@Override
		public void lateUiChange(Object result) {
			String str = (String) result;
			Log.d("result", "str=" + str);
			if (AppUtil.isNotEmpty(str)) {
				try {
					JSONObject jsonObject = new JSONObject(str);
					User user = User.constructUser(jsonObject);
					Log.d("result", "userId=" + user.id);
					if (MyApplication.getUserId() <= 0) {
						pushView(RegistStepOneActivity.class, null);
					} else {
						// Status 0 or 5 opens step two, 1 quote, 2 payment, 3 or 4 main; other
						// values open nothing yet still finish.
						switch (MyApplication.getUserStatus()) {
						case 5:
						case 0:
							pushView(RegistStepTwoActivity.class, null);
							break;
						case 1:
							pushView(QuoteActivity.class, null);
							break;
						case 2:
							pushView(PayActivity.class, null);
							break;
						case 3:
							pushView(MainActivity.class, null);
							break;
						case 4:
							pushView(MainActivity.class, null);
							break;

						default:
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Unlike the guide's fallback, a parse failure still separates unregistered
					// users (id zero or below) from others.
					if (MyApplication.getUserId() <= 0) {
						pushView(RegistStepOneActivity.class, null);
					} else {
						pushView(MainActivity.class, null);
					}
				}
			} else {
				if (MyApplication.getUserId() <= 0) {
					pushView(RegistStepOneActivity.class, null);
				} else {
					pushView(MainActivity.class, null);
				}
			}
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (task != null) {
			task.cancelTask();
		}
	}
}
