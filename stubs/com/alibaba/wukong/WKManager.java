/*
 * Stand-in for the IM service's client (com.alibaba.wukong): the stand-in server sends no custom
 * pushes, so a registered push listener is never called.
 */
package com.alibaba.wukong;

import com.alibaba.wukong.push.WKPushListener;

public class WKManager {

	public static void registerListener(WKPushListener listener) {
	}
}
