/*
 * Drives the view's pop-up, loading indicator, URL, orientation and soft keyboard calls and checks
 * the result on Robolectric's shadow dialogs, intents and widgets or in engine(). Each test starts
 * its own game, and idle() runs before anything a call builds on the main thread is looked at.
 */
package com.fenvono.framework;

import static com.fenvono.framework.Game.engine;
import static com.fenvono.framework.Game.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProgressDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {

	@Test
	public void popUpButtonsAnswerWithTheirNumbers() {
		MassGLSurfaceView view = Game.start().get().mGLView;
		// Dropping start-up output lets the button list below be compared exactly.
		ShadowLog.clear();
		// Arguments pair a show flag with a label for the negative, positive and neutral buttons;
		// clicks answer positive 0, neutral 1 and negative -1.
		view.androidStartPopUp(7, "Title", "Message", true, "Cancel", true, "OK", true, "More");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(Arrays.asList("nativePopUpButton(7, 0)", "nativePopUpButton(7, 1)", "nativePopUpButton(7, -1)"), engine());

		// A false flag with a null label leaves that button GONE.
		view.androidStartPopUp(8, "Title", "Message", false, null, true, "OK", false, null);
		idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
	}

	@Test
	public void loadingIndicatorUrlAndOrientation() {
		MassAndroidActivity activity = Game.start().get();
		MassGLSurfaceView view = activity.mGLView;
		view.androidShowLoadingIndicator();
		idle();
		assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
		view.androidHideLoadingIndicator();
		idle();
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());

		// The URL goes out as an ACTION_VIEW intent started from the activity.
		view.androidOpenUrl("https://example.org/news");
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.org/news", browser.getDataString());

		// 0 asks for portrait and 1 for landscape.
		view.androidChangeOrientation(0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		view.androidChangeOrientation(1);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
	}

	@Test
	public void softKeyboardEditsTextUntilDone() {
		MassAndroidActivity activity = Game.start().get();
		MassGLSurfaceView view = activity.mGLView;
		view.androidShowSoftwareKeyboard(20, false, false, false, 0, 0, false);
		view.androidSoftwareKeyboardSetBounds(10, 20, 200, 40, 1);
		view.androidSoftwareKeyboardSetText("Ann");
		idle();
		// The field these calls fill is the activity's editText_ widget, carrying its own ID.
		EditText field = activity.editText_.editText_;
		assertEquals("Ann", field.getText().toString());
		assertEquals(activity.editText_.ID, field.getId());

		field.setText("Bob");
		// Until the IME reports done, the typed text isn't handed over and getText gives an empty
		// string.
		assertFalse(view.androidSoftwareKeyboardIsFinished());
		assertEquals("", view.androidSoftwareKeyboardGetText());
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(view.androidSoftwareKeyboardIsFinished());
		assertEquals("Bob", view.androidSoftwareKeyboardGetText());

		// Shown again: until done, the text from before this edit.
		view.androidShowSoftwareKeyboard(20, false, false, false, 0, 0, false);
		idle();
		field.setText("Carl");
		assertEquals("Bob", view.androidSoftwareKeyboardGetText());

		// A second hide must be harmless; afterwards the field is detached from its parent.
		view.androidHideSoftwareKeyboard();
		view.androidHideSoftwareKeyboard();
		idle();
		assertNull(field.getParent());
	}
}
