/*
 * Layout id 0 keeps BaseActivity from setting content or injecting views.
 */
package com.app.jiaxiao.activity;

import com.app.jiaxiao.base.BaseActivity;

/**
 * 学员管理
 */
public class StudentManagementActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return 0;
	}
}
