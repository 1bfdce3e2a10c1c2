/*
 * Its layout id is 0, so onCreate inflates nothing here.
 */
package com.app.jiaxiao.activity;

import com.app.jiaxiao.base.BaseActivity;

/**
 * 注册第一步
 */
public class RegistStepOneActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return 0;
	}
}
