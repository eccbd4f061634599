package tsjj.renvevia.com.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Base of the hook that TSJJActivity and TSJJNativeActivity call before their own lifecycle steps.
 */
public abstract class BaoyuActivityBaseFix {

	/**
	 * Called by the hook once the host may show the player view.
	 */
	public interface CallbackOnCreat {
		void Callback();
	}

	public abstract void onCreat(CallbackOnCreat callback);

	public abstract void onDestroy();

	public abstract void onNewIntent(Intent intent);

	public abstract void onStop();

	public abstract void onRestart();

	public abstract void onStart();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onSaveInstanceState(Bundle outState);

	public abstract void onBackPressed();

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
