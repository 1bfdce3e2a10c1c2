/*
 * Gives layout 0, which makes BaseActivity set no content view.
 */
package com.app.jiaxiao.activity;

import com.app.jiaxiao.base.BaseActivity;

/**
 * 推荐教练、学员
 */
public class RecommendCoachActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return 0;
	}
}
