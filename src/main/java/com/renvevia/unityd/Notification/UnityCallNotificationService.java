/*
 * Lets Unity code start the notification background service: it saves the package name, notify URL
 * and game activity name to the private preferences file "packNameFile", starts BackgroundService
 * with the package name as an extra, and then broadcasts "tsstart". The static flag
 * isClickedNotify can be read through GetNotifyClicked.
 */
package com.renvevia.unityd.Notification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.renvevia.android.third.Notification.Service.BackgroundService;
import com.unity3d.player.UnityPlayer;

/**
 * 可以调用这个类中的 startService()方法 方便通知栏服务
 */

public class UnityCallNotificationService {
    
	private static String TAG="UnityCallNotificationService";
    public static boolean isClickedNotify = false;
    /**
     * Logs the flag and returns it without changing it.
     */
    public static boolean GetNotifyClicked(){
    	Log.i(TAG,"GetNotifyClicked = "+isClickedNotify);
    	return isClickedNotify;
    }
    public static String packageName;



    public static void startService(String NotifyUrl,String GameActivityName){
    	Log.i(TAG,"UnityCallNotificationService.startService infoUrl="+NotifyUrl);
    	// Setup and start run only when the status check on the current Unity activity returns
    	// false; either way the broadcast below is sent.
    	if(BackgroundService.checkServiceStatus(UnityPlayer.currentActivity) == false){
	        Log.i(TAG,"This In StarScever =====");
	        // packageName is static and is set only on this path, so it stays null until a call
	        // reaches this branch.
	        packageName = UnityPlayer.currentActivity.getApplicationContext().getPackageName();
	        Intent intent = new Intent(UnityPlayer.currentActivity,BackgroundService.class);
	        SharedPreferences preferences =
	                UnityPlayer.currentActivity.getSharedPreferences("packNameFile", Context.MODE_PRIVATE);
	        SharedPreferences.Editor edit = preferences.edit();
	        edit.putString("PackageName", packageName);
	        edit.putString("NotifyUrl", NotifyUrl);
	        edit.putString("GameActivityName", GameActivityName);
	        // commit writes to disk before returning, so the three values are stored before the
	        // service is started below.
	        edit.commit();
	        intent.putExtra("packName", packageName);
	        intent.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
	        UnityPlayer.currentActivity.startService(intent);
    	}
        // Sent on every call, whether or not the service was started just above.
        UnityPlayer.currentActivity.sendBroadcast(new Intent("tsstart"));
    }
}
