/*
 * Checks NativeDialogs under Robolectric with TSJJNativeActivity set up. The prompt test reads the
 * alert's title, message and password-masked input. It then clicks a button and expects the id,
 * the button text and the typed text to be sent to the callback object. The progress test shows a
 * progress dialog and hides it twice.
 */
package ua.org.melnemex.unity.nativedialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.unity3d.player.TestLogs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import tsjj.renvevia.com.activity.TSJJNativeActivity;

@RunWith(RobolectricTestRunner.class)
public class NativeDialogsTest {

	@Before
	public void setUp() {
		Robolectric.buildActivity(TSJJNativeActivity.class).setup();
	}

	@Test
	public void promptSendsClickedButtonAndMaskedTextToTheCallbackObject() {
		NativeDialogs.showSecurePrompt("Lock", "Enter the password", new String[] {"OK", "Cancel"}, "Dialogs", 7);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Lock", shadowOf(dialog).getTitle().toString());
		assertEquals("Enter the password", shadowOf(dialog).getMessage().toString());
		EditText input = (EditText) shadowOf(dialog).getView();
		assertTrue(input.getTransformationMethod() instanceof PasswordTransformationMethod);
		// With two buttons, the neutral slot is left unused and not shown.
		assertFalse(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).isShown());

		input.setText("s3cret");
		// Cancel, the second button, sits in the negative slot.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The message joins id 7, Cancel and s3cret with newlines.
		assertTrue(TestLogs.of("UnityPlayer").endsWith(
				"UnitySendMessage Dialogs.OnSecurePromptButtonClick: 7\nCancel\ns3cret\n"));
		assertFalse(dialog.isShowing());

		// An empty caption leaves the dialog without a title.
		NativeDialogs.showSecurePrompt("", "m", new String[] {"OK"}, "Dialogs", 8);
		assertTrue(TextUtils.isEmpty(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
	}

	@Test
	public void progressDialogShowsAndHidesTwiceHarmlessly() {
		NativeDialogs.showProgressDialog("Loading", "Please wait");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog);
		assertTrue(dialog.isShowing());
		assertEquals("Loading", shadowOf(dialog).getTitle().toString());
		assertEquals("Please wait", shadowOf((ProgressDialog) dialog).getMessage().toString());

		NativeDialogs.hideProgressDialog();
		assertFalse(dialog.isShowing());
		// A second hide of the dialog already hidden must not throw or show it again.
		NativeDialogs.hideProgressDialog();
		assertFalse(dialog.isShowing());
	}
}
