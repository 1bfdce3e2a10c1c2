/*
 * Layout id 0 makes BaseActivity's onCreate skip the layout and field injection.
 */
package com.app.jiaxiao.activity;

import com.app.jiaxiao.base.BaseActivity;

/**
 * 报价页面
 */
public class QuoteActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return 0;
	}
}
