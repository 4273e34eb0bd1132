/*
 * Helpers the tests share: start the game activity, run the main looper, and read log lines by
 * tag, including waiting for a line from a background thread.
 */
package com.fenvono.framework;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The host's part in the tests: starting the game and reading what the stand-ins received. */
public final class Game {

	private Game() {
	}

	/** Starts the game as the host does: create, start, resume, then window focus. */
	public static ActivityController<com.fenvono.drawSlasher.MassAndroidActivity> start() {
		ActivityController<com.fenvono.drawSlasher.MassAndroidActivity> game =
				Robolectric.buildActivity(com.fenvono.drawSlasher.MassAndroidActivity.class).setup();
		// Focus comes after setup, as a resumed window would receive it.
		game.get().onWindowFocusChanged(true);
		// Runs what creation posted to the main looper before the test goes on.
		idle();
		return game;
	}

	public static void idle() {
		// Runs every task now due on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The lines logged under a tag; "massandroid" is the engine stand-in. */
	public static List<String> log(String tag) {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	public static List<String> engine() {
		// massandroid lines record the calls that reached the engine.
		return log("massandroid");
	}

	/** Runs the main looper, as the host does, until a background job's line arrives (10 s at most). */
	public static void await(String tag, String line) throws InterruptedException {
		// Checks up to 1000 times with a 10 ms sleep between checks, idling each time so main-loop
		// callbacks run.
		for (int i = 0; i < 1000 && !log(tag).contains(line); i++) {
			idle();
			Thread.sleep(10);
		}
		assertTrue(tag + " never got " + line + ": " + log(tag), log(tag).contains(line));
	}
}
