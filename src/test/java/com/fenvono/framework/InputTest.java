/*
 * Tests that touches, hardware keys and back reach the engine as its calls, read back from the
 * massandroid log. touch builds multi-pointer MotionEvents, and each test clears the log after the
 * start. The quit dialog is found as Robolectric's latest AlertDialog.
 */
package com.fenvono.framework;

import static com.fenvono.framework.Game.engine;
import static com.fenvono.framework.Game.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InputTest {

	/** A touch event for the pointers given as id, x, y triples; the action's pointer is at index. */
	private static MotionEvent touch(int action, int index, float... pointers) {
		// Each pointer takes three floats, id, x and y, so 0, 900, 450, 1, 450, 225 gives two
		// pointers.
		int count = pointers.length / 3;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = (int) pointers[3 * i];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = pointers[3 * i + 1];
			coords[i].y = pointers[3 * i + 2];
		}
		// The acting pointer's index goes into the action's pointer-index bits: POINTER_DOWN at
		// index 1 names the second pointer.
		int masked = action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		// Down and event times are 0, meta and button state are empty, precision is 1, and device,
		// edge flags, source and flags are 0.
		return MotionEvent.obtain(0, 0, masked, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static AlertDialog quitDialog() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Fails the test unless the latest dialog is the quit question.
		assertEquals("Are you sure you want to quit?", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void touchesOfSeveralPointersReachTheEngineScaled() {
		// 1920x1080 is drawn at 853x480: touches are scaled by 480 / 1080.
		RuntimeEnvironment.setQualifiers("w1920dp-h1080dp-mdpi");
		MassGLSurfaceView view = Game.start().get().mGLView;
		// Clears the start-up lines so only input lines are compared.
		ShadowLog.clear();

		// 900 × 480 / 1080 = 400 and 450 × 480 / 1080 = 200.
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0, 900, 450));
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 1, 0, 900, 450, 1, 450, 225));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, 1350, 450, 1, 450, 225));
		// A second MOVE to the same spots adds no line.
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, 1350, 450, 1, 450, 225));
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 1, 0, 1350, 450, 1, 450, 225));
		// CANCEL reports pointer 0 at its last position, 600, 200.
		view.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 0, 0, 1350, 450));
		// A DOWN for pointer id 16 adds no line.
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 16, 10, 10));

		assertEquals(Arrays.asList(
				"nativeTouchBegun(0, 400.00, 200.00)",
				"nativeTouchBegun(1, 200.00, 100.00)",
				"nativeTouchMoved(0, 600.00, 200.00)",
				"nativeTouchMoved(1, 200.00, 100.00)",
				"nativeTouchEnded(1, 200.00, 100.00)",
				"nativeTouchCancelled(0, 600.00, 200.00)"), engine());
	}

	@Test
	public void aNewDownOnABusyPointerOrACancelCancelsItsTouches() {
		MassGLSurfaceView view = Game.start().get().mGLView;
		ShadowLog.clear();
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 2, 10, 20));
		// A second DOWN on busy pointer 2 cancels the old touch at 10, 20 before beginning the new
		// one.
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 2, 30, 40));
		// The UP ends the touch at 30, 40, its last known spot, not at the UP's own 50, 60.
		view.onTouchEvent(touch(MotionEvent.ACTION_UP, 0, 2, 50, 60));
		assertEquals(Arrays.asList(
				"nativeTouchBegun(2, 10.00, 20.00)",
				"nativeTouchCancelled(2, 10.00, 20.00)",
				"nativeTouchBegun(2, 30.00, 40.00)",
				"nativeTouchEnded(2, 30.00, 40.00)"), engine());

		ShadowLog.clear();
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0, 1, 2));
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 1, 0, 1, 2, 1, 5, 6));
		// One CANCEL cancels every active touch, in pointer order.
		view.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 0, 0, 1, 2, 1, 5, 6));
		assertEquals(Arrays.asList(
				"nativeTouchBegun(0, 1.00, 2.00)",
				"nativeTouchBegun(1, 5.00, 6.00)",
				"nativeTouchCancelled(0, 1.00, 2.00)",
				"nativeTouchCancelled(1, 5.00, 6.00)"), engine());
	}

	@Test
	public void hardwareKeysReachTheEngineOnlyOnAKeyPad() {
		MassAndroidActivity activity = Game.start().get();
		MassGLSurfaceView view = activity.mGLView;
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, 0);
		ShadowLog.clear();
		// Without isXperiaPlay_ the key is not taken and nothing reaches the engine.
		assertFalse(view.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, event));

		activity.isXperiaPlay_ = true;
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, event));
		// A repeated down while the key is held adds no second nativeKeyDown.
		view.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, event);
		view.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, event);
		view.onKeyDown(KeyEvent.KEYCODE_BUTTON_X, event);
		view.onKeyUp(KeyEvent.KEYCODE_BUTTON_X, event);
		assertEquals(Arrays.asList("nativeKeyDown(38)", "nativeKeyUp(38)", "nativeKeyDown(88)", "nativeKeyUp(88)"), engine());

		// Back still goes to the quit dialog in key-pad mode.
		view.onKeyDown(KeyEvent.KEYCODE_BACK, event);
		view.onKeyUp(KeyEvent.KEYCODE_BACK, event);
		assertTrue(quitDialog().isShowing());
	}

	@Test
	public void backAsksBeforeQuitting() {
		MassAndroidActivity activity = Game.start().get();
		ShadowLog.clear();
		// Back pauses the engine while the dialog is up; No resumes it.
		activity.onBackPressed();
		quitDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// Back again or a tap outside the dialog dismisses it like No.
		activity.onBackPressed();
		quitDialog().cancel();
		idle();
		assertEquals(Arrays.asList("nativePauseApp()", "nativeResumeApp()", "nativePauseApp()", "nativeResumeApp()"), engine());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		// Yes finishes the activity.
		quitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}
}
