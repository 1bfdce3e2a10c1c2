/*
 * With layout id 0, BaseActivity shows no layout and injects nothing.
 */
package com.app.jiaxiao.activity;

import com.app.jiaxiao.base.BaseActivity;

/**
 * 我的资料
 */
public class MyInfoActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return 0;
	}
}
