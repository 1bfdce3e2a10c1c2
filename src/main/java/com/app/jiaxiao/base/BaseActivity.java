/*
 * Base for the app's screens. onCreate sets the shared context fields; when the subclass gives a
 * nonzero layout, it sets that layout and fills @ViewInject fields by view id. Each onResume
 * restarts location through BaiduMapManager and stores every fix in MyApplication.location. It
 * skips this only when a set locationListener answers false. pushView starts another screen and
 * popView finishes this one.
 */
package com.app.jiaxiao.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.app.jiaxiao.MyApplication;
import com.app.jiaxiao.tag.ViewInject;
import com.app.jiaxiao.util.BaiduMapManager;
import com.baidu.location.BDLocation;

import java.lang.reflect.Field;

/**
 * 页面基类
 */
public abstract class BaseActivity extends Activity {

	protected Activity thisActivity;
	protected Context mContext;
	protected MyApplication mApp;
	protected LayoutInflater inflater;
	/** 页面是否定位，未设置时定位 */
	protected LocationListener locationListener;

	public interface LocationListener {
		boolean startLocation();
	}

	/** 页面布局，0为无布局 */
	protected abstract int getLayoutId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thisActivity = this;
		mContext = this;
		mApp = (MyApplication) getApplication();
		inflater = LayoutInflater.from(this);
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
			injectViews();
		}
	}

	/**
	 * Scans only the fields that the runtime subclass declares, not inherited ones. It must run
	 * after setContentView so findViewById can find the views, and an id absent from the layout
	 * leaves its field null.
	 */
	private void injectViews() {
		for (Field field : getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject != null) {
				try {
					field.setAccessible(true);
					field.set(this, findViewById(inject.value()));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (locationListener == null || locationListener.startLocation()) {
			BaiduMapManager.getInstance().requestLocation(new BaiduMapManager.LocationChangedListener() {
				@Override
				public void onLocationChanged(BDLocation location) {
					MyApplication.location = location;
				}
			});
		}
	}

	/** 打开页面 */
	public void pushView(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/** 关闭当前页面 */
	public void popView() {
		finish();
	}
}
