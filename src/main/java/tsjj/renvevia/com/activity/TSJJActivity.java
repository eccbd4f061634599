/*
 * Hosts the Unity player in a plain Activity and passes lifecycle, configuration, focus and key
 * events to it. In onCreate it tries to load BaoyuActivityFix by reflection; if that works it
 * creates the shared hook instance and lets its onCreat show the Unity view, otherwise it shows
 * the view directly. In the lifecycle callbacks, except window focus, the matching hook method
 * runs before the base method. Key events go to the player and not to the base class.
 */
package tsjj.renvevia.com.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

public class TSJJActivity extends Activity
{
	private UnityPlayer mUnityPlayer;
	/**
	 * Set once in onCreate and read by every later callback to decide whether the hook is called.
	 */
	private Boolean IsBaoyuActivityFixExist = false;

	/**
	 * Posted to the UI thread of UnityPlayer.currentActivity; the player is started there and its
	 * view becomes this activity's content.
	 */
	private void ShowUnityView()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Falls back to mode 1 when the player settings have no "gles_mode".
				int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
				mUnityPlayer.init(glesMode, false);

				View playerView = mUnityPlayer.getView();
				setContentView(playerView);
				playerView.requestFocus();
			}
		});
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before any setContentView; the content is set later, in ShowUnityView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mUnityPlayer = new UnityPlayer(this);

		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// A ClassNotFoundException prints its stack trace and leaves the flag false, so the view
		// is shown directly.
		try {
			Class.forName("tsjj.renvevia.com.activity.BaoyuActivityFix");
			IsBaoyuActivityFixExist = true;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			IsBaoyuActivityFixExist = false;
		}

		if(IsBaoyuActivityFixExist)
		{
			// Replaces any instance left in the static field by an earlier activity.
			BaoyuActivityFix.activityFix = new BaoyuActivityFix();
			BaoyuActivityFix.activityFix.onCreat(new BaoyuActivityBaseFix.CallbackOnCreat() {
				@Override
				public void Callback() {
					ShowUnityView();
				}
			});
		}else{
			ShowUnityView();
		}
	}

	protected void onDestroy()
	{
		if(IsBaoyuActivityFixExist){
			BaoyuActivityFix.activityFix.onDestroy();
		}
		super.onDestroy();
		// The player quits after the base teardown.
		mUnityPlayer.quit();
	}

	protected void onPause()
	{
		if(IsBaoyuActivityFixExist){
			BaoyuActivityFix.activityFix.onPause();
		}
		super.onPause();
		mUnityPlayer.pause();

		// When the activity is finishing, the player already quits here at pause; onDestroy also
		// calls quit.
		if(isFinishing())
			mUnityPlayer.quit();
	}

	protected void onResume()
	{
		if(IsBaoyuActivityFixExist){
			BaoyuActivityFix.activityFix.onResume();
		}
		super.onResume();
		mUnityPlayer.resume();
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		if(IsBaoyuActivityFixExist){
			BaoyuActivityFix.activityFix.onConfigurationChanged(newConfig);
		}
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Focus changes are not passed to the hook.
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	/**
	 * The base class is not called, so the player's return value decides whether the key was
	 * handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.onKeyDown(keyCode, event);
	}

	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
	{
		return mUnityPlayer.onKeyMultiple(keyCode, repeatCount, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.onKeyUp(keyCode, event);
	}

	@Override
	protected void onStart()
	{
		if(IsBaoyuActivityFixExist){
			BaoyuActivityFix.activityFix.onStart();
		}
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		if(IsBaoyuActivityFixExist){
			BaoyuActivityFix.activityFix.onStop();
		}
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		if(IsBaoyuActivityFixExist){
			BaoyuActivityFix.activityFix.onBackPressed();
		}
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(IsBaoyuActivityFixExist){
			BaoyuActivityFix.activityFix.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if(IsBaoyuActivityFixExist){
			BaoyuActivityFix.activityFix.onNewIntent(intent);
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onRestart() {
		if(IsBaoyuActivityFixExist){
			BaoyuActivityFix.activityFix.onRestart();
		}
		super.onRestart();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(IsBaoyuActivityFixExist){
			BaoyuActivityFix.activityFix.onSaveInstanceState(outState);
		}
		super.onSaveInstanceState(outState);
	}
}
