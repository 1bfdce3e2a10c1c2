/*
 * Checks the routing of the start screen. A first run goes to the guide, a later run without a
 * coach goes to the first registration step, and a signed-in coach goes to MainActivity.
 */
package com.app.jiaxiao.activity;

import static org.junit.Assert.assertEquals;

import com.app.jiaxiao.AppTestCase;
import com.app.jiaxiao.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoadingActivityTest extends AppTestCase {

	@Test
	public void routesFirstRunNoCoachAndCoach() {
		LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
		assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The loading screen is expected to finish once it has started the next one.
		waitFor(loading::isFinishing);

		MyApplication.config.edit().putBoolean("isFirst", false).commit();
		loading = Robolectric.setupActivity(LoadingActivity.class);
		assertEquals(RegistStepOneActivity.class.getName(), nextStarted().getComponent().getClassName());
		waitFor(loading::isFinishing);

		signIn(4);
		Robolectric.setupActivity(LoadingActivity.class);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
