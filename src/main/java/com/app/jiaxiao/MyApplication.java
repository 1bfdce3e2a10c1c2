/*
 * Keeps the application context and the private "config" preferences in statics that onCreate
 * sets, then reads saved coach data back with defaults for an empty store: isFirst true, userId
 * and status -1, count 0, strings empty. User.constructUser writes these same keys.
 */
package com.app.jiaxiao;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.baidu.location.BDLocation;

public class MyApplication extends Application {

	public static Context mContext;
	public static SharedPreferences config;
	/** 最近一次定位 */
	public static BDLocation location;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		config = getSharedPreferences("config", MODE_PRIVATE);
	}

	/** 是否第一次打开 */
	public static boolean getIsFirst() {
		return config.getBoolean("isFirst", true);
	}

	/** 登录教练的id，未登录为-1 */
	public static int getUserId() {
		return config.getInt("userId", -1);
	}

	public static int getUserStatus() {
		return config.getInt("userStatus", -1);
	}

	public static String getCoachName() {
		return config.getString("coachName", "");
	}

	public static int getAttentionCount() {
		return config.getInt("attentionCount", 0);
	}

	/** 登录教练的推送别名 */
	public static String getAlias() {
		return config.getString("alias", "");
	}

	public static String getImeiCode() {
		// Reads through mContext, so a call made before onCreate fails with a null pointer.
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
}
