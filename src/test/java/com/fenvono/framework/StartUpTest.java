/*
 * Checks the activity and view through start, pause, focus and destroy, the renderer's app
 * creation and frame pacing, accelerometer forwarding, copying game data files, and the error
 * dialogs of the first start. Each test starts its own game with Game.start(), whose controller
 * holds the drawSlasher subclass of MassAndroidActivity; engine() is then read for the native
 * calls, and dialogs are matched by their localized titles through the two helpers.
 */
package com.fenvono.framework;

import static com.fenvono.framework.Game.engine;
import static com.fenvono.framework.Game.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.fenvono.drawSlasher.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	/**
	 * Title of the newest alert dialog, compared with the string resources.
	 */
	private static String dialogTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void startsPausesResumesAndCleansTheCacheOnDestroy() throws Exception {
		ActivityController<com.fenvono.drawSlasher.MassAndroidActivity> game = Game.start();
		MassAndroidActivity activity = game.get();
		assertTrue(engine().containsAll(Arrays.asList("nativeCreateAudio()", "nativeCreateView()")));
		// Both folder paths end with '/', so a file name can be appended directly.
		assertTrue(MassAndroidActivity.assetsDirectory.endsWith("/"));
		assertEquals(activity.getFilesDir().getAbsolutePath() + "/", MassAndroidActivity.dataDirectory);

		// A view resumed after its onDestroy rebuilds its renderer and audio.
		MassGLSurfaceView view = activity.mGLView;
		view.onPause();
		view.onDestroy();
		view.onResume();
		assertTrue(view.mRenderer != null && view.massAudio_ != null);

		// Cleared so the list below holds only the lifecycle calls: pause, resume, focus loss as
		// nativePauseFocusApp, and focus gain again as nativeResumeApp.
		ShadowLog.clear();
		game.pause();
		game.resume();
		activity.onWindowFocusChanged(false);
		activity.onWindowFocusChanged(true);
		assertEquals(Arrays.asList("nativePauseApp()", "nativeResumeApp()", "nativePauseFocusApp()", "nativeResumeApp()"), engine());

		File cached = new File(MassAndroidActivity.assetsDirectory, "level.txt");
		Files.write(cached.toPath(), new byte[] { 1 });
		// With this flag set, destroy deletes the whole assets folder, not just the file written
		// into it.
		activity.clearSdCache_ = true;
		game.pause().stop().destroy();
		assertTrue(engine().contains("nativeDone()"));
		assertFalse(cached.getParentFile().exists());
	}

	@Test
	public void rendererCreatesTheAppResizesAndPacesFrames() {
		MassGLSurfaceView view = Game.start().get().mGLView;
		MassRenderer renderer = view.mRenderer;
		// Null GL objects are enough here; the app is created with both folder paths and
		// DEVICE_DEFAULT.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 853, 480);
		assertTrue(engine().contains("nativeCreateApp(" + MassAndroidActivity.assetsDirectory + ", "
				+ MassAndroidActivity.dataDirectory + ", DEVICE_DEFAULT)"));
		assertTrue(engine().contains("nativeResize(853, 480)"));

		// Every 60 frames the average work time moves the target frame time 1 ms towards it.
		renderer.frameCnt_ = 60;
		// 2400 ms over 60 frames is 40 ms a frame, so the target moves up by one to 17 ms.
		renderer.frameDtCnt_ = 60 * 40;
		renderer.onDrawFrame(null);
		assertEquals(17, renderer.frameTimeTarget_);
		assertEquals("nativeRender(58)", engine().get(engine().size() - 1));

		// Below 30 fps the rate is held at 30.
		renderer.frameTimeTarget_ = 33;
		renderer.frameCnt_ = 60;
		// 50 ms a frame would pull the target past 33 ms, so the rate is capped at 30 and the
		// target stays at 33.
		renderer.frameDtCnt_ = 60 * 50;
		renderer.onDrawFrame(null);
		assertEquals(30, renderer.fpsHard_);
		assertEquals(33, renderer.frameTimeTarget_);
	}

	@Test
	public void accelerometerReachesTheEngineWhileResumed() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		ActivityController<com.fenvono.drawSlasher.MassAndroidActivity> game = Game.start();

		// For these values the engine gets each axis divided by 10, with x's sign flipped: 10, 20
		// and 98.1 become -1.00, 2.00 and 9.81.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setTimestamp(1).setValues(new float[] { 10f, 20f, 98.1f }).build());
		assertTrue(engine().contains("nativeAccelerate(-1.00, 2.00, 9.81)"));

		// Pausing unregisters the activity from the sensor manager.
		game.pause();
		assertFalse(shadowOf(sensors).hasListener(game.get()));
	}

	@Test
	public void gameDataIsCopiedFromWholeAndSplitAssets() throws Exception {
		MassGLSurfaceView view = Game.start().get().mGLView;
		assertFalse(view.androidCheckResource("level.txt"));

		// level.txt comes over as one file, while pack.txt is joined from its parts, giving "first
		// part, second part".
		view.androidCheckResourceFile("level.txt");
		view.androidCheckResourceFile("pack.txt");
		assertTrue(view.androidCheckResource("level.txt"));
		assertArrayEquals("whole file\n".getBytes(), Files.readAllBytes(new File(MassAndroidActivity.assetsDirectory, "level.txt").toPath()));
		assertArrayEquals("first part, second part\n".getBytes(), Files.readAllBytes(new File(MassAndroidActivity.assetsDirectory, "pack.txt").toPath()));
	}

	@Test
	public void firstStartAndCopyErrorShowTheirDialogs() {
		MassAndroidActivity activity = Game.start().get();
		assertEquals(string(R.string.load_resources_first_time_title), dialogTitle());

		// A name with no asset behind it shows the copy error, and its OK button finishes the
		// activity.
		activity.androidCheckResourceFile("missing.txt");
		idle();
		assertEquals(string(R.string.load_resources_copy_file_error_title), dialogTitle());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aFolderThatCannotBeMadeShowsTheDirectoryError() throws Exception {
		File external = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		// A plain file named resources in the external files folder blocks making a folder of that
		// name.
		Files.write(new File(external, "resources").toPath(), new byte[] { 1 });

		MassAndroidActivity activity = Game.start().get();
		assertEquals(string(R.string.load_resources_create_directory_error_title), dialogTitle());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}
}
