/*
 * Lifecycle hooks that the TSJJ activities call before their own handling. Destroy, stop, restart,
 * resume and pause are relayed to SFOnlineHelper with UnityPlayer.currentActivity, and the other
 * events are only logged. onCreat runs the supplied callback synchronously, which is how the host
 * activity shows its Unity view. onResume also re-applies the full-screen system UI flags on each
 * resume.
 */
package tsjj.renvevia.com.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.unity3d.player.UnityPlayer;

import tghf.biyigame.com.yijie.YijieAndroidSDK;
import tghf.biyigame.com.yijie.YijieAndroidSDKCallback;

public class BaoyuActivityFix extends BaoyuActivityBaseFix {

	/**
	 * One shared instance, replaced by each host onCreate and read by that host's later callbacks.
	 */
	public static BaoyuActivityFix activityFix;

	private final String TAG = "BaoyuActivityFix";
	private void Log(String msg)
	{
		YijieAndroidSDK.PrintLog(TAG, msg);
	}

	@Override
	public void onCreat(CallbackOnCreat callback) {
		Log("onCreat");

		// With a null callback the host's Unity view is not shown through this path.
		if (callback != null){
			callback.Callback();
		}
		return;
	}

	@Override
	public void onDestroy() {
		Log("onDestroy");
		// Uses UnityPlayer.currentActivity rather than a host reference, so the Unity activity
		// must still be current here.
		SFOnlineHelper.onDestroy(UnityPlayer.currentActivity);
		return;
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log("onNewIntent");
		return;
	}

	@Override
	public void onStop() {
		Log("onStop");
		SFOnlineHelper.onStop(UnityPlayer.currentActivity);
		return;
	}

	@Override
	public void onRestart() {
		Log("onRestart");
		SFOnlineHelper.onRestart(UnityPlayer.currentActivity);
		return;
	}

	@Override
	public void onStart() {
		Log("onStart");
		return;
	}

	@Override
	public void onResume() {
		Log("onResume");
		SFOnlineHelper.onResume(UnityPlayer.currentActivity);

		// Chooses the flags by API level: levels above HONEYCOMB and below KITKAT take the first
		// branch, and KITKAT or newer takes the second.
		int currentapiVersion = Build.VERSION.SDK_INT;
		
		//设置系统栏显示方式
		if(currentapiVersion > Build.VERSION_CODES.HONEYCOMB && currentapiVersion < Build.VERSION_CODES.KITKAT)
		{
			View decorView = UnityPlayer.currentActivity.getWindow().getDecorView();
			int uiOptions = 8;
			decorView.setSystemUiVisibility(uiOptions);
		}
		else if(currentapiVersion >= Build.VERSION_CODES.KITKAT)
		{
			// Hides the status and navigation bars in sticky immersive mode, so bars revealed by a
			// swipe hide again by themselves.
			int uiOptions =
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
			UnityPlayer.currentActivity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		}
		
		return;
	}

	@Override
	public void onPause() {
		Log("onPause");
		SFOnlineHelper.onPause(UnityPlayer.currentActivity);
		return;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log("onSaveInstanceState");
		return;
	}

	@Override
	public void onBackPressed() {
		Log("onBackPressed");
		return;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log("onConfigurationChanged");
		return;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log("onActivityResult");
		return;
	}

	/**
	 * Forwards to a callback that ignores the values.
	 */
	public void onBatteryChange(int level, int scale, Boolean charging)
	{
		YijieAndroidSDKCallback.OnBatteryChange(level, scale, charging);
	}
}
