/*
 * A smoke test that brings the whole game up, renders a few frames and shuts it down, passing only
 * if the engine logged anything.
 */
package com.fenvono.drawSlasher;

import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;

import com.fenvono.framework.MassGLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the game the way its host does and plays the GL thread's part for a few frames; the
 * engine stand-in's lines (tag massandroid) show it running:
 * mvn -B test -Dtest=StartGame -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() {
		ActivityController<MassAndroidActivity> game = Robolectric.buildActivity(MassAndroidActivity.class).setup();
		// Focus is given after setup, as on a device, where the window gains focus once resumed.
		game.get().onWindowFocusChanged(true);

		MassGLSurfaceView view = game.get().findViewById(R.id.glSurface);
		// mRenderer is GLSurfaceView's private field; its callbacks are called directly on the
		// test thread instead of a GL thread.
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
		renderer.onSurfaceCreated(null, null);
		// A 480 by 320 surface, sized once before any frame is drawn.
		renderer.onSurfaceChanged(null, 480, 320);
		for (int frame = 0; frame < 3; frame++) {
			renderer.onDrawFrame(null);
		}

		game.pause().stop().destroy();
		assertTrue(ShadowLog.getLogsForTag("massandroid").size() > 0);
	}
}
