/*
 * When run, shows a progress dialog over Unity's current activity and keeps a reference to it so
 * hide can dismiss it later; hide does nothing if no dialog is held.
 */
package ua.org.melnemex.unity.nativedialogs;

import android.app.ProgressDialog;

import com.unity3d.player.UnityPlayer;

class ProgressDialogRunnable implements Runnable {
    String _title;
    String _message;
    ProgressDialog _dialog;

    public ProgressDialogRunnable(String title, String message) {
        this._title = title;
        this._message = message;
    }

    public void hide() {
        if (_dialog != null) {
            _dialog.dismiss();
            _dialog = null;
        }
    }

    @Override
    public void run() {
        _dialog = ProgressDialog.show(UnityPlayer.currentActivity, _title, _message);
    }
}
