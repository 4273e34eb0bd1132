/*
 * connect() sets connected at once, where the real client connects asynchronously and reports via
 * callbacks; scores and achievements only get logged.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the Google Play games services client (a sign-in service), which no package
 * registry serves: it signs a local player in at once with no server, logs each call under the
 * tag "GamesClient", and hands out intents for its leaderboard and achievement screens.
 */
public class GamesClient {

	private static final String TAG = "GamesClient";

	private boolean connected_ = false;

	public void connect() {
		connected_ = true;
		Log.i(TAG, "connect()");
	}

	public void disconnect() {
		connected_ = false;
		Log.i(TAG, "disconnect()");
	}

	public boolean isConnected() {
		return connected_;
	}

	public void submitScore(String leaderboardId, long score) {
		Log.i(TAG, "submitScore(" + leaderboardId + ", " + score + ")");
	}

	public void unlockAchievement(String achievementId) {
		Log.i(TAG, "unlockAchievement(" + achievementId + ")");
	}

	public void setAchievementSteps(String achievementId, int numSteps) {
		Log.i(TAG, "setAchievementSteps(" + achievementId + ", " + numSteps + ")");
	}

	public Intent getLeaderboardIntent(String leaderboardId) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboardId", leaderboardId);
	}

	public Intent getAchievementsIntent() {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}
}
