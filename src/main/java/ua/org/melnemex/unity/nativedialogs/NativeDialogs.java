/*
 * Shows native dialogs for the game by posting each one to UnityPlayer.currentActivity's UI
 * thread, so that activity must be set first. The last progress runnable stays in a static field
 * so it can be hidden later.
 */
package ua.org.melnemex.unity.nativedialogs;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Static start for the game: each dialog is shown on UnityPlayer.currentActivity's UI thread.
 */
public class NativeDialogs {

	private static ProgressDialogRunnable _progressDialog;

	public static void showSecurePrompt(String caption, String message, String[] buttons,
			String callbackObject, int id) {
		UnityPlayer.currentActivity.runOnUiThread(new SecurePromptMessageBoxRunnable(caption, message,
				new ArrayList<String>(Arrays.asList(buttons)), callbackObject, id));
	}

	public static void showProgressDialog(String title, String message) {
		_progressDialog = new ProgressDialogRunnable(title, message);
		UnityPlayer.currentActivity.runOnUiThread(_progressDialog);
	}

	public static void hideProgressDialog() {
		// Read once into a final local, so the posted runnable hides the dialog current at call
		// time.
		final ProgressDialogRunnable dialog = _progressDialog;
		if (dialog != null) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dialog.hide();
				}
			});
		}
	}
}
