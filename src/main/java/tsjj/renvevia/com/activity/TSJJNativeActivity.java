/*
 * Hosts the Unity player in a NativeActivity. It builds the player before the base onCreate, takes
 * the window surface back so the player's view is drawn, and uses 16-bit RGB_565 pixels. Like
 * TSJJActivity, it loads BaoyuActivityFix by reflection, shows the Unity view through the hook's
 * onCreat or directly, and calls the hook before the base method in its lifecycle callbacks. The
 * splash activity starts this one.
 */
package tsjj.renvevia.com.activity;

import android.app.NativeActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

public class TSJJNativeActivity extends NativeActivity {
	protected UnityPlayer mUnityPlayer;
	private Boolean IsBaoyuActivityFixExist = false;

	/**
	 * Protected, as is mUnityPlayer, so subclasses can call it; the player starts on the UI thread
	 * of UnityPlayer.currentActivity and its view becomes the content.
	 */
	protected void ShowUnityView()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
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
		// The player exists before the base onCreate, so its settings can be read below.
		mUnityPlayer = new UnityPlayer(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Undoes the surface ownership that NativeActivity takes in its onCreate, so the window
		// draws the view set by setContentView.
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		// 16-bit RGB_565 window format: 5 bits red, 6 green, 5 blue.
		getWindow().setFormat(PixelFormat.RGB_565);

		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Unlike TSJJActivity, a ClassNotFoundException is swallowed without a stack trace.
		try {
			Class.forName("tsjj.renvevia.com.activity.BaoyuActivityFix");
			IsBaoyuActivityFixExist = true;
		} catch (ClassNotFoundException e) {
			IsBaoyuActivityFixExist = false;
		}

		if(IsBaoyuActivityFixExist)
		{
			// Replaces any instance left by an earlier activity.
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

	@Override
	protected void onDestroy ()
	{
		if (IsBaoyuActivityFixExist){
			BaoyuActivityFix.activityFix.onDestroy();
		}
		super.onDestroy();
		mUnityPlayer.quit();
	}

	@Override protected void onPause() {
		if (IsBaoyuActivityFixExist){
			BaoyuActivityFix.activityFix.onPause();
		}
		super.onPause();
		mUnityPlayer.pause();
		
		// A finishing activity quits the player at pause; onDestroy calls quit again.
		if(isFinishing())
			mUnityPlayer.quit();
	}

	@Override protected void onResume() {
		if (IsBaoyuActivityFixExist){
			BaoyuActivityFix.activityFix.onResume();
		}
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		if (IsBaoyuActivityFixExist){
			BaoyuActivityFix.activityFix.onConfigurationChanged(newConfig);
		}
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Focus changes go to the player only, not to the hook.
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	// Multiple key events are passed to UnityPlayer directly
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Single key events fall through to NativeActivity's normal dispatch.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.onKeyMultiple(event.getKeyCode(), event
					.getRepeatCount(), event);
		else
			return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		if (IsBaoyuActivityFixExist){
			BaoyuActivityFix.activityFix.onBackPressed();
		}
		// The hook only logs Back; the base class then handles it.
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (IsBaoyuActivityFixExist){
			BaoyuActivityFix.activityFix.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (IsBaoyuActivityFixExist){
			BaoyuActivityFix.activityFix.onNewIntent(intent);
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onRestart() {
		if (IsBaoyuActivityFixExist){
			BaoyuActivityFix.activityFix.onRestart();
		}
		super.onRestart();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (IsBaoyuActivityFixExist){
			BaoyuActivityFix.activityFix.onSaveInstanceState(outState);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		if (IsBaoyuActivityFixExist){
			BaoyuActivityFix.activityFix.onStart();
		}
		super.onStart();
	}

	/**
	 * The hook relays the stop to SFOnlineHelper before the base stop runs.
	 */
	@Override
	protected void onStop() {
		if (IsBaoyuActivityFixExist){
			BaoyuActivityFix.activityFix.onStop();
		}
		super.onStop();
	}
}
