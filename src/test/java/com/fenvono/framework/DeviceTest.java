/*
 * Tests the device facts the view gives the engine, and that Flurry analytics run only when
 * switched on.
 */
package com.fenvono.framework;

import static com.fenvono.framework.Game.log;
import static org.junit.Assert.assertEquals;

import android.os.Build;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	/**
	 * Captured at construction so restore can put the default back after the test changes it.
	 */
	private final TimeZone previousZone = TimeZone.getDefault();

	@After
	public void restore() {
		TimeZone.setDefault(previousZone);
		MassAndroidActivity.isFlurryActive_ = false;
		MassAndroidActivity.flurryKey_ = "";
		MassAndroidActivity.pushNotificationToken_ = "";
	}

	@Test
	public void deviceInfoAnswersEachTypeAndNothingForOthers() {
		MassGLSurfaceView view = Game.start().get().mGLView;
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
		MassAndroidActivity.pushNotificationToken_ = "token";

		assertEquals(Build.MANUFACTURER, view.androidGetDeviceInfo("VENDOR"));
		// A lower-case type still answers with the model.
		assertEquals(Build.MODEL, view.androidGetDeviceInfo("model"));
		assertEquals("Android", view.androidGetDeviceInfo("OS_TYPE"));
		assertEquals("" + Build.VERSION.SDK_INT, view.androidGetDeviceInfo("OS_VERSION"));
		assertEquals(Locale.getDefault().getCountry(), view.androidGetDeviceInfo("COUNTRY_CODE"));
		// GMT+02:00 is 2 × 3600 = 7200 seconds ahead of UTC.
		assertEquals("7200", view.androidGetDeviceInfo("TIME_ZONE"));
		// The host has no serial, ANDROID_ID or telephony id: "" rather than null.
		assertEquals("", view.androidGetDeviceInfo("DEVICE_ID1"));
		assertEquals("", view.androidGetDeviceInfo("DEVICE_ID2"));
		assertEquals("token", view.androidGetDeviceInfo("PUSH_TOKEN"));
		// BATTERY answers with an empty string here.
		assertEquals("", view.androidGetDeviceInfo("BATTERY"));
	}

	@Test
	public void analyticsReachFlurryOnlyWhenActive() {
		ActivityController<com.fenvono.drawSlasher.MassAndroidActivity> game = Game.start();
		game.get().mGLView.androidFlurryLogEvent("level_done");
		game.stop();
		// While switched off, neither the session nor the event reaches FlurryAgent.
		assertEquals(List.of(), log("FlurryAgent"));

		// The statics take effect at the next start, so a new activity is started after they are
		// set.
		MassAndroidActivity.isFlurryActive_ = true;
		MassAndroidActivity.flurryKey_ = "key";
		game = Game.start();
		game.get().mGLView.androidFlurryLogEvent("level_done");
		game.stop();
		assertEquals(List.of("onStartSession(key)", "logEvent(level_done, null)", "onEndSession()"), log("FlurryAgent"));
	}
}
