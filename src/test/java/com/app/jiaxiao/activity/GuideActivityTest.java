/*
 * Robolectric checks of the guide screen. Its three-page pager shows the welcome button only on
 * the last page. The welcome button records that the first run is over and routes by the coach
 * status the backend returns. Pushes reach either the device id or the coach alias.
 */
package com.app.jiaxiao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.app.jiaxiao.AppTestCase;
import com.app.jiaxiao.MyApplication;
import com.app.jiaxiao.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

public class GuideActivityTest extends AppTestCase {

	@Test
	public void welcomeShowsOnLastPageOnly() {
		GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		View welcome = guide.findViewById(R.id.welcome_btn);
		assertEquals(3, pager.getAdapter().getCount());
		// Passing false jumps without animation, so visibility can be checked at once.
		pager.setCurrentItem(2, false);
		assertEquals(View.VISIBLE, welcome.getVisibility());
		pager.setCurrentItem(1, false);
		assertEquals(View.GONE, welcome.getVisibility());
	}

	@Test
	public void welcomeRoutesByCoachStatus() throws IOException {
		// With no coach signed in, the click leads to the first registration step.
		Robolectric.setupActivity(GuideActivity.class).findViewById(R.id.welcome_btn).performClick();
		assertFalse(MyApplication.getIsFirst());
		assertEquals(RegistStepOneActivity.class.getName(), nextStarted().getComponent().getClassName());

		// Signed-in coach id 12 makes each click fetch the status. Statuses 0 to 5 map in order to
		// the screens listed.
		signIn(4);
		Class<?>[] screens = { RegistStepTwoActivity.class, QuoteActivity.class, PayActivity.class,
				MainActivity.class, MainActivity.class, RegistStepTwoActivity.class };
		for (int status = 0; status < screens.length; status++) {
			serveCoach(status);
			assertRoute(screens[status]);
		}
		// An empty reply or a non-JSON reply still leads to MainActivity.
		serve(USER_INFO, new byte[0]);
		assertRoute(MainActivity.class);
		serve(USER_INFO, "<html>".getBytes());
		assertRoute(MainActivity.class);
	}

	/**
	 * Uses a fresh guide for each route and expects it to finish after starting the next screen.
	 */
	private void assertRoute(Class<?> screen) {
		GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
		guide.findViewById(R.id.welcome_btn).performClick();
		assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void pushGoesToImeiWithoutCoachAndToCoachAliasWithOne() {
		Context app = RuntimeEnvironment.getApplication();
		// With no coach saved, a push to device id 860001 must arrive and be shown with the
		// notify_title and notify_text views.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860001");
		Robolectric.setupActivity(GuideActivity.class);
		assertTrue(JPushInterface.deliver("860001", "约车提醒", "明天9点练车"));
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		View content = shown.contentView.apply(app, null);
		assertEquals("约车提醒", ((TextView) content.findViewById(R.id.notify_title)).getText().toString());
		assertEquals("明天9点练车", ((TextView) content.findViewById(R.id.notify_text)).getText().toString());

		// Once a coach with alias coach12 is saved, pushes to the device id no longer arrive and
		// the alias receives them instead.
		signIn(4);
		MyApplication.config.edit().putString("alias", "coach12").commit();
		Robolectric.setupActivity(GuideActivity.class);
		assertFalse(JPushInterface.deliver("860001", "约车提醒", "明天9点练车"));
		assertTrue(JPushInterface.deliver("coach12", "约车提醒", "明天9点练车"));
	}
}
