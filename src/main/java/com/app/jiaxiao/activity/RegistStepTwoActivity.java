/*
 * Returns layout 0, so BaseActivity skips setContentView and injectViews.
 */
package com.app.jiaxiao.activity;

import com.app.jiaxiao.base.BaseActivity;

/**
 * 注册第二步
 */
public class RegistStepTwoActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return 0;
	}
}
