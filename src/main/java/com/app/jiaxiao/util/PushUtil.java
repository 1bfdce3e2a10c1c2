/*
 * Registers the push alias through JPushInterface, using the application context from
 * MyApplication.
 */
package com.app.jiaxiao.util;

import cn.jpush.android.api.JPushInterface;

import com.app.jiaxiao.MyApplication;

public class PushUtil {

	/** 设置推送别名 */
	public static void setPushUser(String alias) {
		JPushInterface.setAlias(MyApplication.mContext, alias);
	}
}
