package ua.org.melnemex.unity.nativedialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;

/**
 * Sends the clicked button to the callback object's OnSecurePromptButtonClick as one message:
 * the id, the button's text and the typed text, each on its own line.
 */
public class SecurePromptMessageBoxButtonClickHandler implements DialogInterface.OnClickListener {

	String _buttonText;
	String _callbackObject;
	EditText _input;
	int _id;
	public SecurePromptMessageBoxButtonClickHandler(String buttonText, String callbackObject,
			EditText input, int id) {
		this._buttonText = buttonText;
		this._callbackObject = callbackObject;
		this._input = input;
		this._id = id;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UnityPlayer.UnitySendMessage(_callbackObject, "OnSecurePromptButtonClick",
				_id + "\n" + _buttonText + "\n" + _input.getText());
	}
}
