/*
 * Robolectric checks of the main screen for a signed-in coach. They cover routing or a message by
 * the status fetched on resume, a refresh broadcast, and feature buttons gated on approval. They
 * also cover the chat button, IM notifications, saving the located address, stopping location on
 * destroy, and pressing back twice to exit.
 */
package com.app.jiaxiao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.MessageService;
import com.app.jiaxiao.AppTestCase;
import com.app.jiaxiao.MyApplication;
import com.app.jiaxiao.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Replaces Geocoder with the shadow below so that every address lookup gives the same answer.
 */
@Config(shadows = MainActivityTest.ShanghaiGeocoder.class)
public class MainActivityTest extends AppTestCase {

	/**
	 * Toast expected when an unapproved coach presses a feature button.
	 */
	private static final String WAIT = "亲，您的资料正在审核中，马上就能开通使用啦！";
	private final Context app = RuntimeEnvironment.getApplication();

	/** Answers every location with one address in Shanghai. */
	@Implements(Geocoder.class)
	public static class ShanghaiGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setAddressLine(0, "上海市浦东新区世纪大道1号");
			address.setLocality("上海市");
			address.setSubLocality("浦东新区");
			return Collections.singletonList(address);
		}
	}

	/**
	 * Saves and serves the same status, then waits for the screen to store it under localStatus.
	 * The test treats that as the fetch having been handled.
	 */
	private MainActivity startWithStatus(int status) throws IOException {
		signIn(status);
		serveCoach(status);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> MyApplication.config.getInt("localStatus", -1) == status);
		return main;
	}

	@Test
	public void statusOnResumeRoutesOrShows() throws IOException {
		// Status 0 goes to the second registration step, 1 to quotes, 2 to payment, and 5 back to
		// registration with a failure text. Statuses 3 and 4 stay and show text in main_registes;
		// the text for 4 is built from the served name and attention count 8.
		Class<?>[] screens = { RegistStepTwoActivity.class, QuoteActivity.class, PayActivity.class, null, null,
				RegistStepTwoActivity.class };
		String[] shown = { null, null, null, "亲，您的资料正在审核中！", "王教练\n到今天已有8位学员关注过您!", "审核失败" };
		for (int status = 0; status < screens.length; status++) {
			MainActivity main = startWithStatus(status);
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[status] == null ? null : screens[status].getName(),
					next == null ? null : next.getComponent().getClassName());
			TextView registes = (TextView) main.findViewById(R.id.main_registes);
			assertEquals(shown[status], registes.getVisibility() == View.VISIBLE ? registes.getText().toString() : null);
		}
	}

	@Test
	public void refreshBroadcastFetchesStatusAgain() throws IOException {
		startWithStatus(3);
		serveCoach(1);
		// The broadcast named MyReveiver_Action makes the screen fetch again, and the new status 1
		// opens the quote screen.
		app.sendBroadcast(new Intent("MyReveiver_Action"));
		assertEquals(QuoteActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void featureButtonsOpenOnlyForApprovedCoach() throws IOException {
		int[] buttons = { R.id.main_studentManagement_btn, R.id.main_myincome_btn, R.id.main_myinfo,
				R.id.recommendcoach_btn, R.id.recommendstudent_btn };
		// At status 3, each of the five buttons only toasts and nothing starts.
		MainActivity main = startWithStatus(3);
		for (int button : buttons) {
			main.findViewById(button).performClick();
		}
		assertEquals(buttons.length, ShadowToast.shownToastCount());
		assertEquals(WAIT, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		// At status 4, the buttons open their screens. The two recommend buttons share one screen
		// and differ only by the from extra, coaches or student.
		main = startWithStatus(4);
		Class<?>[] screens = { StudentManagementActivity.class, MyIncomeActivity.class, MyInfoActivity.class,
				RecommendCoachActivity.class, RecommendCoachActivity.class };
		String[] from = { null, null, null, "coaches", "student" };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(from[i], next.getStringExtra("from"));
		}
	}

	@Test
	public void chatOpensServiceConversation() {
		// The bottom button opens chat, carrying a serializable conversation extra.
		Robolectric.setupActivity(MainActivity.class).findViewById(R.id.bottom_btn).performClick();
		Intent chat = nextStarted();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertNotNull(chat.getSerializableExtra("conversation"));
	}

	@Test
	public void locationIsSavedOnResumeAndStopsOnDestroy() {
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2);
		fix.setLongitude(121.5);
		// setup picks up the last known GPS fix at 31.2, 121.5 on resume.
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Coordinates are saved as strings. The city is the locality 上海市 without its final 市, and
		// the district comes from the sub-locality.
		assertEquals("31.2", MyApplication.config.getString("latitude", null));
		assertEquals("121.5", MyApplication.config.getString("longitude", null));
		assertEquals("上海市浦东新区世纪大道1号", MyApplication.config.getString("address", null));
		assertEquals("上海", MyApplication.config.getString("city", null));
		assertEquals("浦东新区", MyApplication.location.getDistrict());

		// After destroy, a new fix must not reach MyApplication.location, which shows that
		// location updates have stopped.
		main.destroy();
		MyApplication.location = null;
		shadowOf(locationManager).simulateLocation(fix);
		assertNull(MyApplication.location);
	}

	@Test
	public void imMessageShowsNotificationOpeningChat() {
		Robolectric.setupActivity(MainActivity.class);
		// One IM message should post notification 1010100002. Its ticker is a fixed prefix plus
		// the message, its view uses notitfication_layout, and tapping it opens chat with the
		// conversation.
		IMEngine.getIMService(MessageService.class).deliver("下午可以约车吗");
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1010100002);
		assertEquals("安驾客服:下午可以约车吗", shown.tickerText.toString());
		assertEquals(R.layout.notitfication_layout, shown.contentView.getLayoutId());
		Intent chat = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertNotNull(chat.getSerializableExtra("conversation"));
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only toasts a prompt; a second press right after finishes the
		// screen.
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}
}
