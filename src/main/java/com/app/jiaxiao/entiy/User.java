/*
 * Parses the coach object returned by the server into a User and commits its fields to the config
 * preferences, under the keys that MyApplication's getters read. id and status are required: if
 * either is missing, getInt throws before anything is saved. Name and alias default to empty, and
 * attentionCount defaults to 0.
 */
package com.app.jiaxiao.entiy;

import android.content.SharedPreferences;

import com.app.jiaxiao.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教练信息
 */
public class User {

	public int id;
	public int status;
	public String name;
	public int attentionCount;
	public String alias;

	/**
	 * 解析getUserInfo.do返回的教练信息并保存
	 */
	public static User constructUser(JSONObject json) throws JSONException {
		User user = new User();
		user.id = json.getInt("id");
		user.status = json.getInt("status");
		user.name = json.optString("name");
		user.attentionCount = json.optInt("attentionCount");
		user.alias = json.optString("alias");
		SharedPreferences.Editor editor = MyApplication.config.edit();
		editor.putInt("userId", user.id);
		editor.putInt("userStatus", user.status);
		editor.putString("coachName", user.name);
		editor.putInt("attentionCount", user.attentionCount);
		editor.putString("alias", user.alias);
		editor.commit();
		return user;
	}
}
