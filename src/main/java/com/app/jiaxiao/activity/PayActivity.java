/*
 * Returns 0 as its layout, so no content view is set.
 */
package com.app.jiaxiao.activity;

import com.app.jiaxiao.base.BaseActivity;

/**
 * 支付页面
 */
public class PayActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return 0;
	}
}
