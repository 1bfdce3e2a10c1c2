/*
 * Stand-in for the IM service's client (com.alibaba.wukong.im): a text message's content, whose
 * toString() is its JSON, {"txt":"..."}.
 */
package com.alibaba.wukong.im;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageContent {

	private final String text;

	public MessageContent(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		try {
			return new JSONObject().put("txt", text).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
