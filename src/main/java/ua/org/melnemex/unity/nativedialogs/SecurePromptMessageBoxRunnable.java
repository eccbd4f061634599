/*
 * When run, builds and shows an alert dialog over Unity's current activity whose only content view
 * is a masked text field. Up to three entries from the button list become dialog buttons. Each
 * button gets its own click handler that receives the button text, the callback object name, the
 * shared input field and the id.
 */
package ua.org.melnemex.unity.nativedialogs;

import android.app.AlertDialog;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class SecurePromptMessageBoxRunnable implements Runnable {

	String _caption;
	String _message;
	ArrayList<String> _buttons;
	String _callbackObject;
	int _id;
	public SecurePromptMessageBoxRunnable(String caption, String message,
			ArrayList<String> buttons, String callbackObject, int id) {
		this._caption = caption;
		this._message = message;
		this._buttons = buttons;
		this._callbackObject = callbackObject;
		this._id = id;
	}
	
	@Override
	public void run() {
		final EditText input = new EditText(UnityPlayer.currentActivity);
		// The password transformation shows typed characters as dots.
		input.setTransformationMethod(new PasswordTransformationMethod());
        AlertDialog alertDialog = new AlertDialog.Builder(UnityPlayer.currentActivity).create();

        // Caption and message must not be null because length() is called on them; an empty string
        // leaves out the title or message.
        if(_caption.length() != 0){
        	alertDialog.setTitle(_caption);
        }
        if(_message.length() != 0){
        	alertDialog.setMessage(_message);
        }

        alertDialog.setView(input);
        // The first three entries map in order to the positive, negative and neutral buttons;
        // further entries are ignored, and an empty list gives a dialog with no buttons.
        if(_buttons.size()>0){
        	String buttonText = _buttons.get(0);
        	alertDialog.setButton(buttonText, new SecurePromptMessageBoxButtonClickHandler(buttonText,_callbackObject,input,_id));        }
        if(_buttons.size()>1){
        	String buttonText = _buttons.get(1);
        	alertDialog.setButton2(buttonText,new SecurePromptMessageBoxButtonClickHandler(buttonText,_callbackObject,input,_id));
        }
        if(_buttons.size()>2){
        	String buttonText = _buttons.get(2);
        	alertDialog.setButton3(buttonText,new SecurePromptMessageBoxButtonClickHandler(buttonText,_callbackObject,input,_id));
        }
        

        alertDialog.show();
		
	}

}
