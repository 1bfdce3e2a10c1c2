/*
 * Stand-in for the IM service's client (com.alibaba.wukong.push): hears custom pushes.
 */
package com.alibaba.wukong.push;

import java.util.List;

public class WKPushListener {

	public void onReceived(List<CustomData> customDatas) {
	}
}
