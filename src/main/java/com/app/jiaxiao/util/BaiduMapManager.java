/*
 * A lazily created singleton that holds at most one LocationClient. requestLocation stops any
 * current client, builds a new one on the application context, forwards every fix to the listener
 * and starts it. destroyLocation stops and drops the client, and does nothing when none is held.
 */
package com.app.jiaxiao.util;

import com.app.jiaxiao.MyApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 定位管理
 */
public class BaiduMapManager {

	private static BaiduMapManager instance;
	private LocationClient client;

	public interface LocationChangedListener {
		void onLocationChanged(BDLocation location);
	}

	public static synchronized BaiduMapManager getInstance() {
		if (instance == null) {
			instance = new BaiduMapManager();
		}
		return instance;
	}

	/** 开始定位，每次定位结果交给listener */
	public void requestLocation(final LocationChangedListener listener) {
		destroyLocation();
		client = new LocationClient(MyApplication.mContext);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				listener.onLocationChanged(location);
			}
		});
		client.start();
	}

	/** 停止定位 */
	public void destroyLocation() {
		if (client != null) {
			client.stop();
			client = null;
		}
	}
}
