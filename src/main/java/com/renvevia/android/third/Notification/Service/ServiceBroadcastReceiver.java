/*
 * Handles three broadcast actions. On boot it starts BackgroundService, and on a notification
 * cancel it rebroadcasts "existNotifiCalcel". On a notification click it sets
 * UnityCallNotificationService.isClickedNotify, rebroadcasts "existNotifiClick" and brings the
 * game activity forward. The click path reads the package and activity names from the
 * "packNameFile" preferences. If a running task of that package is found, its activity replaces
 * the stored activity name. The action is compared against each constant in turn, so one broadcast
 * matches at most one branch.
 */
package com.renvevia.android.third.Notification.Service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.renvevia.unityd.Notification.UnityCallNotificationService;

import java.util.List;

public class ServiceBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Kept on this receiver instance, so the preference read happens only while the field is still
	 * null.
	 */
	private String pkgName;
	private String gameActivityName; 
	
	private static String TAG="ServiceBroadcastReceiver";
    private static final String BOOT_COMPLETE_ACTION = "android.intent.action.BOOT_COMPLETED";
    private static final String NOTIFICATION_CALCEL = "notification_canceled";
    private static final String NOTIFICATION_CLICK = "notification_clicked";

	@SuppressWarnings("deprecation")
	private ActivityManager.RunningTaskInfo IsTianSuRunning(Context context, String packageName)  
    {  
        try{  
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);  
            List<ActivityManager.RunningTaskInfo> lsRunningTask = activityManager.getRunningTasks(Integer.MAX_VALUE);  
            for(ActivityManager.RunningTaskInfo task : lsRunningTask)  
            {  
                if(task.topActivity.getPackageName().equals(packageName) || task.baseActivity.getPackageName().equals(packageName))  
                {   
                    return task;
                }  
            }   
        }catch(SecurityException e){  
            e.printStackTrace();  
        }  
        return null;  
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "VVVVVVVVVVVVVVVVVVVVVVV");
        Log.i(TAG, intent.getAction().toString()+"===========");
        
        if(intent.getAction().equals(BOOT_COMPLETE_ACTION)){
			Log.i(TAG, "=== Start BOOT_COMPLETE_ACTION ===");
			Intent intentSTART = new Intent("android.intent.action.RUN");
			intentSTART.setClass(context, BackgroundService.class);
			intentSTART.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(intentSTART);
		} 
        
        if(intent.getAction().equals(NOTIFICATION_CALCEL)){
        	Log.i(TAG, "NOTIFICATION_CALCEL");
        	Intent cancelintent = new Intent("existNotifiCalcel");
        	context.sendBroadcast(cancelintent);
        }
        if(intent.getAction().equals(NOTIFICATION_CLICK)){
        	Log.i(TAG, "NOTIFICATION_CLICK");
        	UnityCallNotificationService.isClickedNotify = true;
        	Intent clickintent = new Intent("existNotifiClick");
        	context.sendBroadcast(clickintent);
        	
            if(pkgName == null){
            	SharedPreferences packPref = context.getSharedPreferences("packNameFile", Context.MODE_PRIVATE);
            	// This default package name is used when the preference was never stored.
            	pkgName = packPref.getString("PackageName", "tsjj.renvevia.com.renvevia");
            }
            Log.i(TAG, "pkgName = "+pkgName);
            
            if(gameActivityName == null){
            	SharedPreferences gameActivityNamePref = context.getSharedPreferences("packNameFile", Context.MODE_PRIVATE);
            	// The empty default means nothing is launched unless a running task supplies the
            	// activity name.
            	gameActivityName = gameActivityNamePref.getString("GameActivityName", "");
            }
            Log.i(TAG, "gameActivityName = "+gameActivityName);
            
            // prefer the activity of the game's running task, if any
            if(IsTianSuRunning(context, pkgName) != null){
            	ActivityManager.RunningTaskInfo task = IsTianSuRunning(context, pkgName);
            	// the task matched on its top or its base activity; take the one in the game's package
            	gameActivityName = (pkgName.equals(task.baseActivity.getPackageName()) ? task.baseActivity : task.topActivity).getClassName();
            }                        
            
        	// A null or empty name only logs and skips the launch.
        	if((gameActivityName == null) || gameActivityName.isEmpty()){
        		Log.i(TAG, "gameActivityName is null !!!");
        	} else {
        		Intent newTaskIntent = new Intent();  
                ComponentName cn = new ComponentName(pkgName,gameActivityName);  
                newTaskIntent.setComponent(cn);  
                newTaskIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                newTaskIntent.setAction(Intent.ACTION_MAIN);  
                newTaskIntent.addCategory(Intent.CATEGORY_LAUNCHER) ;  
                // This setFlags call replaces the CLEAR_TOP flag set above, so only NEW_TASK and
                // RESET_TASK_IF_NEEDED reach startActivity; NEW_TASK is needed because a receiver
                // context is not an activity.
                newTaskIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK  
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);  
                context.startActivity(newTaskIntent); 
        	}
        	
        }
		
	}
}
