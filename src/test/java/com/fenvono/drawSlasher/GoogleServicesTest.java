/*
 * Robolectric tests of the Google Play games calls and push registration, driven through the game
 * view as the engine calls them. Each test starts the game with Game.start. It then checks the
 * lines logged under GamesClient, the activities started for result, or the REGISTER service
 * requests and the token the view reports.
 */
package com.fenvono.drawSlasher;

import static com.fenvono.framework.Game.idle;
import static com.fenvono.framework.Game.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import com.fenvono.framework.Game;
import com.fenvono.framework.MassGLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Google Play games and push registration. */
@RunWith(RobolectricTestRunner.class)
public class GoogleServicesTest {

	private static final String REGISTER = "com.google.android.c2dm.intent.REGISTER";

	private final Application application = RuntimeEnvironment.getApplication();

	@After
	public void restore() {
		// These statics outlive a test, so each is reset for the next one.
		MassAndroidActivity.isPushNotificationActive_ = false;
		MassAndroidActivity.pushNotificationSenderId_ = "";
		MassAndroidActivity.pushNotificationToken_ = "";
	}

	private List<Intent> registrations() {
		List<Intent> asked = new ArrayList<>();
		// Every service start the application saw, kept only when its action is REGISTER.
		for (Intent intent : shadowOf(application).getAllStartedServices()) {
			if (REGISTER.equals(intent.getAction())) {
				asked.add(intent);
			}
		}
		return asked;
	}

	private void answerRegistration(String extra, String value) {
		// The answer is a REGISTRATION broadcast in the app's package category; idle then lets the
		// receiver run.
		application.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.addCategory("com.fenvono.drawSlasher").putExtra(extra, value));
		idle();
	}

	@Test
	public void scoresAndAchievementsReachTheGamesClient() {
		MassGLSurfaceView view = Game.start().get().findViewById(R.id.glSurface);
		// The connect() from onCreate is enough for the client to report itself connected.
		assertTrue(view.androidCanUseHighscores());
		view.androidSetHighScore("board", 1200, "1 200", true);
		view.androidUnlockAchievement("first_blood", 100, false);
		view.androidUnlockAchievement("slasher", 40, true);
		// A non-incremental achievement below 100 adds no line, so only three calls follow
		// connect().
		view.androidUnlockAchievement("half_way", 50, false);
		assertEquals(List.of("connect()", "submitScore(board, 1200)", "unlockAchievement(first_blood)", "setAchievementSteps(slasher, 40)"),
				log("GamesClient"));
	}

	@Test
	public void dashboardsStartTheGamesScreens() {
		MassAndroidActivity activity = Game.start().get();
		MassGLSurfaceView view = activity.findViewById(R.id.glSurface);
		view.androidLaunchLeaderboardsDashboard("board");
		ShadowActivity.IntentForResult leaderboard = shadowOf(activity).getNextStartedActivityForResult();
		// The leaderboard id travels on the intent as the leaderboardId extra.
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", leaderboard.intent.getAction());
		assertEquals("board", leaderboard.intent.getStringExtra("leaderboardId"));
		view.androidLaunchAchievementsDashboard();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void pushRegistrationKeepsTheToken() {
		MassAndroidActivity.isPushNotificationActive_ = true;
		MassAndroidActivity.pushNotificationSenderId_ = "1234";
		MassGLSurfaceView view = Game.start().get().findViewById(R.id.glSurface);
		// The first REGISTER request, sent from onCreate because push was switched on before the
		// start.
		Intent request = registrations().get(0);
		assertEquals("com.google.android.gsf", request.getPackage());
		assertEquals("1234", request.getStringExtra("sender"));
		assertTrue(request.getParcelableExtra("app") instanceof PendingIntent);

		// An error answer keeps the token empty.
		answerRegistration("error", "SERVICE_NOT_AVAILABLE");
		assertEquals("", view.androidGetDeviceInfo("PUSH_TOKEN"));
		answerRegistration("registration_id", "APA91-token");
		assertEquals("APA91-token", view.androidGetDeviceInfo("PUSH_TOKEN"));
	}

	@Test
	public void withPushOffNothingIsAsked() {
		Game.start();
		// With isPushNotificationActive_ false, onCreate never asks for a registration.
		assertEquals(List.of(), registrations());
	}
}
