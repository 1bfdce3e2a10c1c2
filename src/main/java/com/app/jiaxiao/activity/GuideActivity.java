/*
 * Shows a swipeable introduction of three images and, only on the last page, a button that ends
 * it. initView inflates one page per image resource, hands the pages to the pager adapter, and
 * toggles the button from the page-change callback. It also registers the push alias and the
 * default notification layout with JPush. Pressing the button clears the isFirst flag in the
 * shared config, then either opens registration step one or requests user info, whose callback
 * picks the next screen from the user status and finishes this activity. A pending request is
 * cancelled in onDestroy, and JPush is told of each pause and resume.
 */
package com.app.jiaxiao.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.app.jiaxiao.MyApplication;
import com.app.jiaxiao.R;
import com.app.jiaxiao.adapter.GuideViewPagerAdapter;
import com.app.jiaxiao.base.BaseActivity;
import com.app.jiaxiao.entiy.User;
import com.app.jiaxiao.tag.ViewInject;
import com.app.jiaxiao.task.GetTask;
import com.app.jiaxiao.util.AppUtil;
import com.app.jiaxiao.util.PushUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 介绍、引导页面
 * 
 *
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.guide_viewpager)
	private ViewPager viewPager;
	@ViewInject(R.id.welcome_btn)
	private Button mWelcomeBtn;
	/**
	 * Array order is page order, and the last index decides where the button appears, so appending
	 * an image moves the button to the new final page.
	 */
	private static final int[] IMAGE_RESID = {
		R.drawable.guideii2,
		R.drawable.guideii3,
		R.drawable.guideii4
	};
	private List<View> views;
	private GuideViewPagerAdapter adapter;
	private int nowIndex = 0;
	private GetTask task;

	@Override
	protected int getLayoutId() {
		return R.layout.guide;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installs a listener whose startLocation always returns false; here it is assigned after
		// super.onCreate has already run.
		locationListener = new LocationListener() {
			@Override
			public boolean startLocation() {
				return false;
			}
		};
		initView();
	}

	private void initView() {
		views = new ArrayList<View>();
		for(int i=0;i<IMAGE_RESID.length;i++){
			views.add(addItem(IMAGE_RESID[i]));
		}
		mWelcomeBtn.setOnClickListener(this);
		adapter = new GuideViewPagerAdapter(views);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three images only position 2 shows the button; every other page hides it.
				// The first page is not reported through this callback, so its starting visibility
				// comes from the layout.
				if(position == IMAGE_RESID.length-1){
					mWelcomeBtn.setVisibility(View.VISIBLE);
				}else {
					mWelcomeBtn.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		// init push
		if (MyApplication.getUserId() < 0) {
			PushUtil.setPushUser(MyApplication.getImeiCode());
		} else {
			PushUtil.setPushUser(MyApplication.getAlias());
		}
		// Binds the notification layout's icon, title and text views; it is set as the default
		// builder right after init so pushed notifications use this layout.
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
				thisActivity, R.layout.notitfication_layout,
				R.id.notify_icon, R.id.notify_title,
				R.id.notify_text);
		//设置状态栏小图标
		builder.statusBarDrawable = R.drawable.ic_launcher;
		//设置通知栏大图标
		builder.layoutIconDrawable = R.drawable.ic_launcher;
		JPushInterface.init(thisActivity);
		JPushInterface.setDefaultPushNotificationBuilder(builder);
	}
	
	/**
	 * 添加介绍Item
	 * 
	 * @param resId 图片id
	 */
	private View addItem(int resId){
		// Inflated without a parent; the pager adapter receives these views from the list built in
		// initView.
		View view = inflater.inflate(R.layout.guide_introduce, null);
		ImageView image = (ImageView)view.findViewById(R.id.guide_introduce_image);
		image.setBackgroundResource(resId);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.welcome_btn:
			// commit writes synchronously, so the cleared flag is on disk before any navigation
			// starts.
			SharedPreferences.Editor editor=MyApplication.config.edit();
			editor.putBoolean("isFirst", false);
			editor.commit();
			// Ids of zero or below skip the network call and open registration step one; this
			// branch does not finish the activity.
			if (MyApplication.getUserId() <= 0) {
				pushView(RegistStepOneActivity.class, null);
			} else {
				task = GetTask.getInterface();
				// The response arrives in getUiChange; the task is kept so onDestroy can cancel
				// it.
				task.getString("http://app.jiaxiao.example/jiaxiao/coaches/getUserInfo.do", null, getUiChange);
			}
			break;
		}
	}
	
	private GetTask.GetUiChange getUiChange = new GetTask.GetUiChange() {

		@Override
		public void preUiChange(String requestTag) {
		}

		@Override
		public void lateUiChange(Object result) {
			// constructUser runs for its effect before the MyApplication getters are read. Status
			// 0 or 5 opens step two, 1 the quote screen, 2 payment, 3 or 4 the main screen; any
			// other status opens nothing, and an empty response or a parse failure opens the main
			// screen.
			String str = (String) result;
			Log.d("result", "str=" + str);
			if (AppUtil.isNotEmpty(str)) {
				try {
					JSONObject jsonObject = new JSONObject(str);
					User user = User.constructUser(jsonObject);
					Log.d("result", "userId=" + user.id);
					if (MyApplication.getUserId() <= 0) {
						pushView(RegistStepOneActivity.class, null);
					} else {
						switch (MyApplication.getUserStatus()) {
						case 5:
						case 0:
							pushView(RegistStepTwoActivity.class, null);
							break;
						case 1:
							pushView(QuoteActivity.class, null);
							break;
						case 2:
							pushView(PayActivity.class, null);
							break;
						case 3:
							pushView(MainActivity.class, null);
							break;
						case 4:
							pushView(MainActivity.class, null);
							break;

						default:
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					pushView(MainActivity.class, null);
				}
			} else {
				pushView(MainActivity.class, null);
			}
			// Runs on every path, including an unmatched status, so the guide never stays behind
			// the next screen.
			finish();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// task stays null unless the button took the network path.
		if (task != null) {
			task.cancelTask();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(thisActivity);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(thisActivity);
	}

}
