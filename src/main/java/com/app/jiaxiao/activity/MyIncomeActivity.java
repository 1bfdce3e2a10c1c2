/*
 * Layout id 0 means BaseActivity skips setContentView and view injection.
 */
package com.app.jiaxiao.activity;

import com.app.jiaxiao.base.BaseActivity;

/**
 * 我的收入
 */
public class MyIncomeActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return 0;
	}
}
