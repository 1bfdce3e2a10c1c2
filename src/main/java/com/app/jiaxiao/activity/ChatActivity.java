/*
 * Returns layout id 0, so BaseActivity sets no content view here.
 */
package com.app.jiaxiao.activity;

import com.app.jiaxiao.base.BaseActivity;

/**
 * 客服聊天
 */
public class ChatActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return 0;
	}
}
