/*
 * Coach home screen. initView registers an IM listener that turns incoming messages into system
 * notifications, wires the click handlers, sets the push alias and notification layout, listens
 * for a "MyReveiver_Action" broadcast that refreshes user info, and starts a Umeng update check.
 * Each onResume requests a location fix, saved to the shared config and MyApplication.location,
 * and fetches user info; the callback stores the status as localStatus and either sends the user
 * back to an earlier registration step or updates the banner. Feature buttons open their screens
 * only at status 4. onDestroy stops location updates, cancels the request and unregisters the
 * receiver, and pressing back twice within two seconds exits.
 */
package com.app.jiaxiao.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.MessageService;
import com.alibaba.wukong.push.CustomData;
import com.alibaba.wukong.push.WKPushListener;
import com.app.jiaxiao.MyApplication;
import com.app.jiaxiao.R;
import com.app.jiaxiao.base.BaseActivity;
import com.app.jiaxiao.entiy.User;
import com.app.jiaxiao.tag.ViewInject;
import com.app.jiaxiao.task.GetTask;
import com.app.jiaxiao.util.AppUtil;
import com.app.jiaxiao.util.BaiduMapManager;
import com.app.jiaxiao.util.PushUtil;
import com.app.jiaxiao.util.UpdateDialog;
import com.baidu.location.BDLocation;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.List;

import org.json.JSONObject;

/**
 * 主页面
 * 
 *
 */

public class MainActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.main_myincome_btn)
	private RelativeLayout mMyincomeBtn;
	@ViewInject(R.id.main_studentManagement_btn)
	private RelativeLayout mStudentManagementBtn;
	@ViewInject(R.id.bottom_btn)
	private Button mBottomBtn;
	@ViewInject(R.id.main_myinfo)
	private RelativeLayout mMainMyInfo;
	@ViewInject(R.id.recommendcoach_btn)
	private TextView mRecommendCoachBtn;
	@ViewInject(R.id.recommendstudent_btn)
	private TextView mRecommendStudentBtn;
	@ViewInject(R.id.main_registes)
	private TextView registes;

	private GetTask task;
	private long mStuCount = 2;
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 guarantees the first
	 * press only shows the hint.
	 */
	private long exitTime;

	@Override
	protected int getLayoutId() {
		return R.layout.main;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onResume自己定位，基类不再定位
		locationListener = new LocationListener() {
			@Override
			public boolean startLocation() {
				return false;
			}
		};
		initView();
	}

	private void initView() {
		
		// Registered once per creation of this activity; every batch of added messages is routed
		// to showNotification.
		aliwukongRegist();

		mBottomBtn.setOnClickListener(this);
		mStudentManagementBtn.setOnClickListener(this);
		mMyincomeBtn.setOnClickListener(this);
		mMainMyInfo.setOnClickListener(this);
		mRecommendCoachBtn.setOnClickListener(this);
		mRecommendStudentBtn.setOnClickListener(this);
		
		// Negative ids use the IMEI as the push alias; zero and above use the stored alias.
		if (MyApplication.getUserId() < 0) {
			PushUtil.setPushUser(MyApplication.getImeiCode());
		} else {
			PushUtil.setPushUser(MyApplication.getAlias());
		}
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
				MainActivity.this, R.layout.notitfication_layout,
				R.id.notify_icon, R.id.notify_title,
				R.id.notify_text);
		//设置状态栏小图标
		builder.statusBarDrawable = R.drawable.ic_launcher;
		//设置通知栏大图标
		builder.layoutIconDrawable = R.drawable.ic_launcher;
		JPushInterface.init(MainActivity.this);
		JPushInterface.setDefaultPushNotificationBuilder(builder);
		
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("MyReveiver_Action");
		registerReceiver(mRefreshUi,intentFilter);
		
		initUmeng();

		// The listener only delegates to its superclass, so received custom data gets no extra
		// handling here.
		WKManager.registerListener(new WKPushListener() {

			@Override
			public void onReceived(List<CustomData> customDatas) {
				super.onReceived(customDatas);
			}
		});
		
	}
	
	private void initUmeng(){
		//umeng自动更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);     // 目前我们默认在Wi-Fi接入情况下才进行自动提醒。如需要在其他网络环境下进行更新自动提醒，则请添加该行代码
		// With auto popup off, the listener below decides what to show: status 0 opens the update
		// dialog, every other status is only logged.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateCheckConfig(true);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
				Log.d("MyMain", "updateStatus="+updateStatus);
				if(updateStatus == 0)
					UpdateDialog.showUpdateVersionDialog(mContext, updateInfo);
			}
		});
		
		UmengUpdateAgent.update(this);
	}
	
	/**
	 * 注册消息监听，收到消息时显示通知
	 */
	private void aliwukongRegist() {
		IMEngine.getIMService(MessageService.class).addMessageListener(new MessageListener() {
			@Override
			public void onAdded(List<Message> messages) {
				// Each message becomes its own notification, but all share NOTIFY_ID, so a later
				// one replaces the earlier one.
				for (Message message : messages) {
					showNotification(message.messageContent());
				}
			}
		});
	}

	/**
	 * 打开安驾客服聊天
	 */
	private void pushChatActivity() {
		// Creates a conversation with one receiver id and, on success, opens ChatActivity with it
		// under "conversation"; a failure is only logged and nothing opens.
		Long[] receiver = {122l};
		IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
			@Override
			public void onSuccess(Conversation conversation) {
				Bundle data = new Bundle();
				data.putSerializable("conversation", conversation);
				pushView(ChatActivity.class, data);
			}

			@Override
			public void onProgress(Conversation conversation, int progress) {
			}

			@Override
			public void onException(String code, String message) {
				Log.d("TAG", "s=" + code + " s2=" + message);
			}
		}, "安驾客服", "", null, 1, receiver);
	}

	public void showNotification(MessageContent content) {
		try {
			// The content's text must parse as JSON with a "txt" field, used for both ticker and
			// body; if parsing or the lookup throws, the catch below posts nothing.
			JSONObject json = new JSONObject(content.toString());
			final Notification notification = new Notification();
			// 2.1 设置显示内容
			final RemoteViews remoteViews = new RemoteViews(getPackageName() , R.layout.notitfication_layout);
			notification.icon = R.drawable.ic_launcher;
			notification.when = System.currentTimeMillis();
			// 2.2 设置ticker显示内容
			notification.tickerText = "安驾客服:" + json.getString("txt");
			notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后消息自动消失
			notification.defaults = Notification.DEFAULT_SOUND; // 声音默认
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			remoteViews.setImageViewResource(R.id.notify_icon, R.drawable.ic_launcher);
			remoteViews.setTextViewText(R.id.notify_title, "安驾客服");
			remoteViews.setTextViewText(R.id.notify_text, json.getString("txt"));

			Long[] receiver = {122l};
			// The notification is posted only inside onSuccess, so it needs both a parsed message
			// and a created conversation.
			IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
				@Override
				public void onSuccess(Conversation conversation) {
					Log.d("TAG", "Expert.conversation.conversationId()=" + conversation.conversationId());

					Intent intent = new Intent(MyApplication.mContext, ChatActivity.class);
					intent.putExtra("conversation", conversation);
					intent.putExtra("frompush", true);

					// A constant request code with FLAG_CANCEL_CURRENT replaces any earlier
					// pending intent, so tapping opens the conversation from the newest
					// notification.
					PendingIntent pendingIntent = PendingIntent.getActivity(
						MyApplication.mContext, R.string.app_name, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);

					// 3.指定点击后开启的页面
					notification.contentView = remoteViews;
					notification.contentIntent = pendingIntent;
					// 4.发送通知
					mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					mNotificationManager.notify(NOTIFY_ID, notification);
				}

				@Override
				public void onProgress(Conversation conversation, int progress) {
				}

				@Override
				public void onException(String code, String message) {
					Log.d("TAG", "s=" + code + " s2=" + message);
				}
			}, "安驾客服", "", null, 1, receiver);
		}
		catch (Exception e) {

		}
	}
	/**
	 * Static and shared by all instances; one fixed id keeps at most one such notification on
	 * screen.
	 */
	private static int NOTIFY_ID = 1010100002;
	private NotificationManager mNotificationManager;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_btn:
			pushChatActivity();
			break;
			
		case R.id.main_studentManagement_btn:
			// Status 4 is the only value that opens the feature; any other shows the
			// review-pending toast. The same rule guards the next four buttons.
			if (MyApplication.getUserStatus() == 4) {
				pushView(StudentManagementActivity.class, null);
			} else {
				AppUtil.showShortMessage(mContext, "亲，您的资料正在审核中，马上就能开通使用啦！");
			}
			break;

		case R.id.main_myincome_btn:
			if (MyApplication.getUserStatus() == 4) {
				pushView(MyIncomeActivity.class, null);
			} else {
				AppUtil.showShortMessage(mContext, "亲，您的资料正在审核中，马上就能开通使用啦！");
			}

			break;
		case R.id.main_myinfo:
			if (MyApplication.getUserStatus() == 4) {
				pushView(MyInfoActivity.class, null);
			} else {
				AppUtil.showShortMessage(mContext, "亲，您的资料正在审核中，马上就能开通使用啦！");
			}

			break;
		case R.id.recommendcoach_btn:
			if (MyApplication.getUserStatus() == 4) {
				Bundle bundleCoach = new Bundle();
				// The "from" extra tells RecommendCoachActivity whether coaches or students are
				// recommended; both buttons open the same screen.
				bundleCoach.putString("from", "coaches");
				pushView(RecommendCoachActivity.class, bundleCoach);
			} else {
				AppUtil.showShortMessage(mContext, "亲，您的资料正在审核中，马上就能开通使用啦！");
			}
			break;
		case R.id.recommendstudent_btn:
			if (MyApplication.getUserStatus() == 4) {
				Bundle bundleStudent = new Bundle();
				bundleStudent.putString("from", "student");
				pushView(RecommendCoachActivity.class, bundleStudent);
			} else {
				AppUtil.showShortMessage(mContext, "亲，您的资料正在审核中，马上就能开通使用啦！");
			}
			break;
		default:
			break;
		}
	}
	
	private BroadcastReceiver mRefreshUi = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("MyReceiver", action);
			// Only this action triggers a refresh; the filter registered in initView lets no other
			// action through.
			if (action.equals("MyReveiver_Action")) {
				getUserInfo();
			}
		}
	};
	
	public void getUserInfo() {
		task = GetTask.getInterface();
		task.getString("http://app.jiaxiao.example/jiaxiao/coaches/getUserInfo.do", null, getUiChange);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the location request made on every onResume.
		BaiduMapManager.getInstance().destroyLocation();
		if (task != null) {
			task.cancelTask();
		}
		if (mRefreshUi != null) {
			unregisterReceiver(mRefreshUi);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("TAG", "userId=" + MyApplication.getUserId());
		// The fix is written as strings; the city has every "市" removed, e.g. "杭州市" becomes "杭州",
		// and a null or empty city is stored as "".
		BaiduMapManager.getInstance().requestLocation(
				new BaiduMapManager.LocationChangedListener() {
					@Override
					public void onLocationChanged(BDLocation location) {
						SharedPreferences.Editor editor=MyApplication.config.edit();
						editor.putString("latitude", String.valueOf(location.getLatitude()));
						editor.putString("longitude", String.valueOf(location.getLongitude()));
						editor.putString("address", location.getAddrStr());
						String city = "";
						if(AppUtil.isNotEmpty(location.getCity())){
							city = location.getCity().replace("市", "");
						}
						editor.putString("city", city);
						editor.putString("district", location.getDistrict());
						editor.commit();
						MyApplication.location = location;
					}
				});
				
				// Called on every resume and replaces task, so onDestroy cancels only the latest
				// request.
				getUserInfo();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			//doExitApp
			if((System.currentTimeMillis() - exitTime) > 2000){
				AppUtil.showShortMessage(mContext, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			}else{
				thisActivity.finish();
				mApp.onTerminate();
			}
			return true;
		}else{
			return super.dispatchKeyEvent(event);
		}
	}
	
	private GetTask.GetUiChange getUiChange = new GetTask.GetUiChange() {

		@Override
		public void preUiChange(String requestTag) {
		}

		@Override
		public void lateUiChange(Object result) {
			// An empty response or a parse error changes nothing, and a user id of zero or below
			// skips the switch. localStatus is written before the switch. Status 0 opens step two,
			// 1 quote, 2 payment, 3 shows the review banner, 4 the welcome banner and makes the
			// buttons clickable, and 5 shows the failure banner and opens step two.
			String str = (String) result;
			Log.d("result", "str=" + str);
			if (AppUtil.isNotEmpty(str)) {
				try {
					JSONObject jsonObject = new JSONObject(str);
					User.constructUser(jsonObject);
					if (MyApplication.getUserId() > 0) {
						Log.d("MyReceiver", "userStatus="+MyApplication.getUserStatus());
						SharedPreferences.Editor editor=MyApplication.config.edit();
						editor.putInt("localStatus", MyApplication.getUserStatus());
						editor.commit();
						switch (MyApplication.getUserStatus()) {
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
							registes.setText("亲，您的资料正在审核中！");
							registes.setVisibility(View.VISIBLE);
							break;
						case 4:
							// fromHtml renders the br as a line break and shows the attention
							// count in large yellow text.
							registes.setText(Html.fromHtml(MyApplication.getCoachName() + "教练<br>"
									+ "到今天已有<big><big><font color=\"#fff000\">" + MyApplication.getAttentionCount() + "</font></big></big>位学员关注过您!"));
							registes.setVisibility(View.VISIBLE);
							mStudentManagementBtn.setClickable(true);
							mMyincomeBtn.setClickable(true);
							mMainMyInfo.setClickable(true);
							mRecommendCoachBtn.setClickable(true);
							mBottomBtn.setClickable(true);
							mRecommendStudentBtn.setClickable(true);
							break;
						case 5:
							registes.setText("审核失败");
							registes.setVisibility(View.VISIBLE);
							pushView(RegistStepTwoActivity.class, null);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

}
