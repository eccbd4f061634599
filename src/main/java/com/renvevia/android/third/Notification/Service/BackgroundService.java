/*
 * Watches whether a configured app package is on screen and, while it is not, posts local
 * notifications from rules fetched as JSON. onStart reads the package name and rule URL from
 * shared preferences and restores when the app was last seen. It then starts the loop thread and
 * fetches rules on a separate thread. Every 30 seconds the loop checks the task list. When the app
 * is seen, the loop stamps the time and clears per-idle-period state; otherwise, once per new
 * wall-clock minute, it may refetch rules and runs six rule checks that can call showNotification.
 * The receiver, the loop and the fetch threads all share the rule lists, flags and calendars as
 * plain instance fields.
 */
package com.renvevia.android.third.Notification.Service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.renvevia.android.third.Notification.utils.JsonExpress;
import com.renvevia.unityd.showNotification.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知后台服务
 * 
 */
public class BackgroundService extends Service {

	/**
	 * Broadcast actions that serviceReceiver listens for. The two EXIST ones clear
	 * isExistTianSuNotifi. TS_START marks the app running and leaves loop-tip mode, until the next
	 * loop pass checks the task list again.
	 */
	public static final String EXISTNOTIFICALCEL = "existNotifiCalcel";

	public static final String EXISTNOTIFICLICK = "existNotifiClick";

	public static final String TS_START = "tsstart";

	private static String VER = "140924.1507";

	private static String TAG = "BackgroundService";

	public static String infoUrl = "";

	/**
	 * Counts loop passes. onStart resets it to 0, and the loop checks the task list when it is a
	 * multiple of gapMinsCheckUnityIsRunning.
	 */
	private int checkUnityRunningCounter;

	/**
	 * Milliseconds between loop passes. At 30 s a wall-clock minute normally gets two passes, so
	 * the minute gate below rarely misses one.
	 */
	private final int sleepTime = 30000;

	/**
	 * Divisor for checkUnityRunningCounter, counted in passes. With the value 1, every pass checks
	 * the task list.
	 */
	private int gapMinsCheckUnityIsRunning = 1;

	/**
	 * Rules are refetched on a new minute whose idle-minute count is a multiple of this, e.g. 0,
	 * 10, 20 with the value 10.
	 */
	private int gapMinsGetMessage = 10;

	/**
	 * Idle time is measured from this calendar. It is restored from preferences in onStart and
	 * moved to now on each pass that sees the app.
	 */
	private Calendar lastGameCalendar = null;
	/**
	 * Time of the latest loop pass. The rule checks compare against it and never read the clock
	 * directly.
	 */
	private Calendar nowCalendar = null;
	/**
	 * Set in onCreate. Type 6 counts days from it.
	 */
	private Calendar installCalendar = null;

	private String packageName = null;
	/**
	 * Read in onStart. Rules are fetched only when it is non-empty.
	 */
	private String notifyUrl = "";

	/**
	 * Set by showNotification and cleared by the cancel or click broadcasts; the checks only log
	 * it.
	 */
	private boolean isExistTianSuNotifi = false;

	/**
	 * Overwritten by the loop on each pass that checks the task list, so a TS_START value lasts
	 * until the next such pass.
	 */
	private boolean isTianshuRunning = false;
	private final BroadcastReceiver serviceReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "This In BackgroundService ServiceBroadcastReceiver OnReceive");
			Log.i(TAG, intent.getAction().toString() + "=======");
			// The three actions are checked independently; any other action is logged and ignored.
			if (intent.getAction().equals(EXISTNOTIFICALCEL)) {
				Log.i(TAG, "onReceive = EXISTNOTIFICALCEL");
				isExistTianSuNotifi = false;
			}
			if (intent.getAction().equals(EXISTNOTIFICLICK)) {
				Log.i(TAG, "onReceive = EXISTNOTIFICLICK");
				isExistTianSuNotifi = false;
			}

			if (intent.getAction().equals(TS_START)) {
				Log.i(TAG, "onReceive = TS_START");
				isTianshuRunning = true;
				// Leaving loop mode sends type 1 back to choosing a tier from idle minutes.
				loopTipMode = false;
			}

		}
	};
	/**
	 * Kept as a field so onStart can start it. Its loop has no exit, so it runs for the life of
	 * the process.
	 */
	private Thread mThread = new Thread() {
		// 这个线程用来判断Unity程序是否在Running

		@Override
		public void run() {
			while (true) {
				try {
					checkUnityRunningCounter += 1;
					Log.i("KESTREL", "checkUnityRunningisTianshuRunning : " + isTianshuRunning);
					Log.i("KESTREL", "checkUnityRunningCounter : " + Integer.toString(checkUnityRunningCounter));
					Log.i("KESTREL", "checkUnityRunninggapMinsCheckUnityIsRunning : "
							+ Integer.toString(gapMinsCheckUnityIsRunning));
					// With a divisor of 1 this is true on every pass.
					if (checkUnityRunningCounter % gapMinsCheckUnityIsRunning == 0) {
						Log.i(TAG, " Tian shu Checking In running");

						isTianshuRunning = IsTianSuRunning(packageName);
						Log.i(TAG, "Return IsTianSuRunning ====== :" + isTianshuRunning);
						if (isTianshuRunning) {
							// Persisting the time lets onStart restore the idle start after the
							// service is recreated.
							SharedPreferences informationData = getSharedPreferences("lastTimeData",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = informationData.edit();
							// This stores the value from the previous running pass, because
							// lastGameCalendar is moved to now further down in the same pass.
							editor.putLong("lastMillis", lastGameCalendar.getTimeInMillis());
							editor.commit();
						}
					}
					// runFirst marks the first pass in a new wall-clock minute. For example,
					// 10:15:40 then 10:16:10 gives true, and 10:16:40 after that gives false. So
					// the rule checks run at most once per minute.
					Boolean runFirst = false;
					Calendar tmpNowCalendar = Calendar.getInstance();
					if (nowCalendar.get(Calendar.DAY_OF_YEAR) != tmpNowCalendar.get(Calendar.DAY_OF_YEAR)
							|| nowCalendar.get(Calendar.HOUR_OF_DAY) != tmpNowCalendar.get(Calendar.HOUR_OF_DAY)
							|| nowCalendar.get(Calendar.MINUTE) != tmpNowCalendar.get(Calendar.MINUTE)) {
						runFirst = true;
					}
					// Replaced every pass, so the next comparison is against this pass's time.
					nowCalendar = tmpNowCalendar;

					if (isTianshuRunning) {
						// 如果在running状态，更新lastGameCalendar。隐含条件：如果第一次启动时游戏在running，则nowCalendar和lastGameCalendar相等
						notifyedList.clear();
						loopTipMode = false;
						Log.i(TAG, "Tian shu is " + " running");
						lastGameCalendar = Calendar.getInstance();
						Log.i(TAG, "************************** lastGameCalendar  at " + lastGameCalendar.get(Calendar.HOUR_OF_DAY) + ":"
								+ lastGameCalendar.get(Calendar.MINUTE));
					} else {
						if (runFirst) {
							Log.i(TAG, "Tian shu is " + "NOT running");
							Log.i(TAG, "======================== isExistTianSuNotifi = " + isExistTianSuNotifi);
							Log.i(TAG, "======================== lastGameCalendar  at "
									+ lastGameCalendar.get(Calendar.HOUR_OF_DAY) + ":" + lastGameCalendar.get(Calendar.MINUTE));
							// Whole minutes since the app was last seen, e.g. 25 when it was last
							// seen 25.7 minutes ago.
							int passTime = GetPassMinute();
							Log.i(TAG, "======================== passTime = " + passTime);

							if (passTime % gapMinsGetMessage == 0) {
								// The fetch runs on its own thread, so the checks below may still
								// see the previous rules this minute.
								requestInfo();
							}
							// All six checks run in this order. They post under one notification
							// id, so a later post in the same minute replaces an earlier one.
							CheckNotifyType1();
							CheckNotifyType2();
							CheckNotifyType3();
							CheckNotifyType4();
							CheckNotifyType5();
							CheckNotifyType6();
							
						}

					}

					// An interrupt only cuts this sleep short. The catch logs it and the loop goes
					// on.
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	public class LocalBinder extends Binder {
		public BackgroundService getService() {
			return BackgroundService.this;
		}
	}

	/**
	 * 判断服务是否开启
	 * 
	 * @return
	 */
	public static boolean checkServiceStatus(Context context) {
		// Matches by class name only, among the services the ActivityManager reports.
		ActivityManager myManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : runningService) {
			if (BackgroundService.class.getName().equals(
					info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	private PendingIntent getContentIntent() {
		// Taps are routed to ServiceBroadcastReceiver under this action.
		Intent broadcastIntent = new Intent(this, ServiceBroadcastReceiver.class);
		broadcastIntent.setAction("notification_clicked");
		Log.i(TAG, "notification_clicked");
		// Both PendingIntents use request code 0, but their actions differ, so the system keeps
		// them apart. Flags 0 reuse an existing matching one.
		return PendingIntent.getBroadcast(this, 0, broadcastIntent, 0);
	}

	private PendingIntent getDeleteIntent() {
		Intent broadcastIntent = new Intent(this, ServiceBroadcastReceiver.class);
		broadcastIntent.setAction("notification_canceled");
		Log.i(TAG, "notification_canceled");

		return PendingIntent.getBroadcast(this, 0,
				broadcastIntent, 0);
	}

	private void requestInfo() {
		// Each call starts a new thread, so fetches from onStart and from the loop can overlap.
		new Thread(new Runnable() {
			@Override
			public void run() {
				requestInfoFromService();
				
			}
		}).start();
	}

	private void requestInfoFromService() {
		Log.i(TAG, "BackgroundService VER=" + VER);
		if (notifyUrl == "") {
			Log.i(TAG, "notifyUrl is null");
		} else {
			Log.i(TAG, "Tian shu is" + " downloaded service Info");

			// make sure it's not be cached
			String serviceInfoUrl = notifyUrl + "?t=" + Math.random();
			Log.i(TAG, "serviceInfoUrl" + "=" + serviceInfoUrl);
			HashMap<String, Object> infoMap = null;
			try {
				// On any exception the method returns and all rule lists keep their previous
				// contents.
				infoMap = JsonExpress.getInfo(serviceInfoUrl);
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, "infoMap cannot get!!!");
				return;
			}
			if (true){
				Log.i(TAG, "");
				Log.i(TAG, "check loopTimes");
				// Each loop list is replaced only when its key is present. Type 1 does nothing
				// while either list is null or empty.
				if (infoMap.get("loopTimes") != null) {
					loopTimeList = (JSONArray) infoMap.get("loopTimes");
					Log.i(TAG, "loopTimeList.length() = " + loopTimeList.length());
					Log.i(TAG, "loopTimeList = " + loopTimeList);
				}else{
					Log.w(TAG, "loopTimes list is null");
				}
				
				Log.i(TAG, "");
				Log.i(TAG, "check loopContentList");
				if (infoMap.get("loopContentList") != null) {
					loopContentList = (JSONArray) infoMap.get("loopContentList");
					Log.i(TAG, "loopContentList.length() = " + loopContentList.length());
					Log.i(TAG, "loopContentList = " + loopContentList);
				}else{
					Log.w(TAG, "loopContentList list is null");
				}
			}

			if(true){
				Log.i(TAG, "");
				Log.i(TAG, "check fixedContentsList");
				if (infoMap.get("fixedContentsList") != null) {
					// Lists 2 to 6 are cleared only when fixedContentsList is present. An item
					// that throws a JSONException is skipped; the items after it are still read.
					Log.i(TAG, "clear notifyInfoList2-6");
					notifyInfoList2.clear();
					
					notifyInfoList3.clear();
					
					notifyInfoList4.clear();
					
					notifyInfoList5.clear();
					
					notifyInfoList6.clear();
					
					JSONArray fixedContentsList = (JSONArray) infoMap.get("fixedContentsList");
					Log.i(TAG, "fixedContentsList.length() = " + fixedContentsList.length());
					Log.i(TAG, "fixedContentsList = " + fixedContentsList);
					// Holds the typeId of the current item. Types outside 2 to 6 fall to the
					// default case and are dropped.
					int type = 0;
					for (int i = 0; i < fixedContentsList.length(); i++) {
						try {
							JSONObject item = fixedContentsList.getJSONObject(i);
							
							// Items whose ableUse is false are not added to any list.
							if(item.getBoolean("ableUse")){	
								type = item.getInt("typeId");
								Log.i(TAG, "add typeId=" + type);
								switch (type) {
								case 2:
									notifyInfoList2.add(item);
									break;
								case 3:
									notifyInfoList3.add(item);
									break;
								case 4:
									notifyInfoList4.add(item);
									break;
								case 5:
									notifyInfoList5.add(item);
									break;
								case 6:
									notifyInfoList6.add(item);
									break;
								default:
									break;
								}	
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}else{
					Log.w(TAG, "fixedContentsList list is null");
				}
			}
		}
	}

	/**
	 * Returning null gives binding clients no interface, so the service is used through start
	 * requests.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "============> BackgroundService.onBind");
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 监听localBroadcastTS
		IntentFilter intentFilterCancel = new IntentFilter();
		// Three filters are registered separately, one action each, on the same receiver object.
		intentFilterCancel.addAction(EXISTNOTIFICALCEL);
		// Priority only orders delivery of ordered broadcasts among receivers.
		intentFilterCancel.setPriority(Integer.MAX_VALUE);
		registerReceiver(serviceReceiver, intentFilterCancel);
		Log.i(TAG, "intentFilterCancel.addAction(EXISTNOTIFICALCEL)");

		IntentFilter intentFilterClick = new IntentFilter();
		intentFilterClick.addAction(EXISTNOTIFICLICK);
		intentFilterClick.setPriority(Integer.MAX_VALUE);
		registerReceiver(serviceReceiver, intentFilterClick);
		Log.i(TAG, "intentFilterCancel.addAction(EXISTNOTIFICLICK)");

		IntentFilter intentFilterStart = new IntentFilter();
		intentFilterStart.addAction(TS_START);
		intentFilterStart.setPriority(Integer.MAX_VALUE);
		registerReceiver(serviceReceiver, intentFilterStart);
		Log.i(TAG, "intentFilterCancel.addAction(TS_START)");
		
		// Reset on every onCreate, so after the service is recreated type 6 counts from the new
		// creation day.
		installCalendar = Calendar.getInstance();
		Log.i(TAG, "installCalendar  at " + installCalendar.get(Calendar.HOUR_OF_DAY) + ":" + installCalendar.get(Calendar.MINUTE));

	}

	@Override
	public void onDestroy() {
		// One call releases the receiver registered for all three actions in onCreate.
		unregisterReceiver(serviceReceiver);
		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		Log.i(TAG, "BackgroundService.onRebind");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i(TAG, "BackgroundService.onStart VER=" + VER);
		SharedPreferences informationData = getSharedPreferences("packNameFile",
				Context.MODE_PRIVATE);
		// Falls back to a built-in package name when none has been stored.
		packageName = informationData.getString("PackageName", "tsjj.renvevia.com.renvevia");
		notifyUrl = informationData.getString("NotifyUrl","");
		Log.i(TAG, "packageName = " + packageName);
		Log.i(TAG, "notifyUrl = " + notifyUrl);
		nowCalendar = Calendar.getInstance();
		lastGameCalendar = Calendar.getInstance();
		informationData = getSharedPreferences("lastTimeData", Context.MODE_PRIVATE);
		if(informationData != null){
			// The default is now, so with nothing stored the idle count starts at 0. Only a
			// positive stored value replaces it.
			long lastMillis = informationData.getLong("lastMillis", System.currentTimeMillis());
			if(lastMillis > 0){
				Log.i(TAG, "GetLastGameCalender form localSave lastMillis=" + lastMillis);
				lastGameCalendar.setTimeInMillis(lastMillis);
			}
		}
		Log.i(TAG, "nowCalendar  at " + nowCalendar.get(Calendar.HOUR_OF_DAY) + ":" + nowCalendar.get(Calendar.MINUTE));
		Log.i(TAG, "lastGameCalendar  at " + lastGameCalendar.get(Calendar.HOUR_OF_DAY) + ":" + lastGameCalendar.get(Calendar.MINUTE));
		// Type 3 may fire again after each start. notifyedType6 is set only when type 6 fires and
		// is never cleared here, so type 6 fires at most once per service object.
		notifyedType3 = false;
		// The start is done on a helper thread. checkUnityRunningCounter is reset even when the
		// loop is already running.
		new Thread(new Runnable() {
			@Override
			public void run() {
				checkUnityRunningCounter = 0;
				try {
					mThread.start();
				} catch (IllegalThreadStateException e) {
					// A Thread can be started only once: after a second onStart the running loop
					// goes on with the settings read above.
				}
			}
		}).start();

		// Fetches rules on every start, whatever the idle time.
		requestInfo();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG, "BackgroundService.onUnbind");
		// Returning false means onRebind is not called for later binds.
		return false;
	}
	
	/**
	 * Type 1 rules. loopTimeList holds tiers with triggerTimes and remindTimes; loopContentList
	 * holds subject/body entries picked at random.
	 */
	private JSONArray loopTimeList = null;
	private JSONArray loopContentList = null;
	
	/**
	 * remindTimes of the tier last chosen. It is the repeat interval in minutes once loop mode
	 * starts.
	 */
	private int loopTipTime = 0;
	/**
	 * True after the first type 1 post of an idle period. Cleared when the app is seen running or
	 * TS_START arrives.
	 */
	private boolean loopTipMode = false;
	private Calendar loopTipCalendar = null;
	
	
	
	/**
	 * Lists 2 to 6 are filled by requestInfoFromService and read by the matching CheckNotifyType
	 * methods.
	 */
	private ArrayList<JSONObject> notifyInfoList2 = new ArrayList<JSONObject>();
	
	private ArrayList<JSONObject> notifyInfoList3 = new ArrayList<JSONObject>();
	private boolean notifyedType3 = false;
	
	private ArrayList<JSONObject> notifyInfoList4 = new ArrayList<JSONObject>();
	
	/**
	 * Condition strings of type 4 rules already posted in the current idle period.
	 */
	private ArrayList<String> notifyedList = new ArrayList<String>();
	
	private ArrayList<JSONObject> notifyInfoList5 = new ArrayList<JSONObject>();
	
	private ArrayList<JSONObject> notifyInfoList6 = new ArrayList<JSONObject>();
	private boolean notifyedType6 = false;

	/**
	 * Type 1 picks the tier with the largest triggerTimes not above the idle minutes. It first
	 * posts when idle is a multiple of that tier's triggerTimes, then repeats every remindTimes
	 * minutes after each post. With tiers {60,120} and {180,240}, idle 60 posts. It then waits 120
	 * minutes since that post; a loop-mode post does not re-pick the tier.
	 */
	private void CheckNotifyType1(){
		//set loopTipTime 
		Log.i(TAG, "");
		Log.i(TAG, "CheckNotifyType1 " + " at " + nowCalendar.get(Calendar.HOUR_OF_DAY) + 
				":" + nowCalendar.get(Calendar.MINUTE));
		
		if(loopTimeList == null || loopTimeList.length() == 0 || loopContentList == null || loopContentList.length() == 0){
			Log.w(TAG, "loopTimeList or loopContentList= null");
			return;
		}	
		int passTime = GetPassMinute();
		int checkPassTime = 0;
		try {
			int tmpCheckTimes = 0;
			int tmpRemindTimes = 0;
			for (int i = 0; i < loopTimeList.length(); i++) {
				JSONObject item = loopTimeList.getJSONObject(i);
				tmpCheckTimes = item.getInt("triggerTimes");
				tmpRemindTimes = item.getInt("remindTimes");
				Log.w(TAG, "loopTimeList" + i + " triggerTimes=" + tmpCheckTimes 
						+ " remindTimes=" + tmpRemindTimes);
				// Using >= lets a later tier with an equal triggerTimes win. When no tier
				// qualifies, checkPassTime stays 0 and loopTipTime keeps its old value.
				if(passTime >= tmpCheckTimes && tmpCheckTimes >= checkPassTime){
					checkPassTime = tmpCheckTimes;
					loopTipTime = tmpRemindTimes;
				}
			}
			
			// In loop mode the interval is counted from the last type 1 post, not from when the
			// app was last seen.
			if(loopTipMode){
				passTime = GetLoopPassMinute();
				checkPassTime = loopTipTime;
			}
			
			Log.w(TAG, "loopTipMode=" + loopTipMode + " passTime=" + passTime + " checkPassTime=" + checkPassTime);

			// A zero interval means no tier qualified, and it also prevents a division by zero.
			// Otherwise the modulo fires only on exact multiples, e.g. 120 % 120 but not 121 %
			// 120.
			if(checkPassTime == 0 || passTime % checkPassTime != 0){
				return;
			}
			
			loopTipMode = true;
			loopTipCalendar = Calendar.getInstance();
			
			// Math.random() is below 1, so the index runs from 0 to length − 1.
			int loopRandomY = (int) (loopContentList.length() * Math.random());
			JSONObject item = loopContentList.getJSONObject(loopRandomY);
			
			showNotification(item.getString("subject"),item.getString("body"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Type 2 conditions are "H:M". It posts every day at that minute while the app is idle, with
	 * no idle threshold.
	 */
	private void CheckNotifyType2(){
		Log.i(TAG, "");
		Log.i(TAG, "CheckNotifyType2" + " at " + nowCalendar.get(Calendar.HOUR_OF_DAY) + ":" + nowCalendar.get(Calendar.MINUTE));
		Calendar tmpCalendar = Calendar.getInstance();
		try {
			if(notifyInfoList2 != null && notifyInfoList2.size() > 0){
				for (int i = 0; i < notifyInfoList2.size(); i++) {
					JSONObject item = notifyInfoList2.get(i);
					String conditions = item.getString("conditions");
					Log.i(TAG, "conditions" + conditions);
					String[] timeList = conditions.split(":");
					// Calendar is lenient here, so out-of-range values roll over; "24:30" reads
					// back as hour 0, minute 30.
					tmpCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeList[0]));
					tmpCalendar.set(Calendar.MINUTE, Integer.parseInt(timeList[1]));
					if(tmpCalendar.get(Calendar.HOUR_OF_DAY) == nowCalendar.get(Calendar.HOUR_OF_DAY) 
							&& tmpCalendar.get(Calendar.MINUTE) == nowCalendar.get(Calendar.MINUTE)){
						Log.i(TAG, "We Are In OK The Time CheckNotifyType2");
						showNotification(item.getString("subjects"),item.getString("bodys"));
						// Only the first matching item posts in a given minute.
						break;
					}
				}
			}else{
				Log.w(TAG, "get message from service's notifyInfoList2 infoList is 0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Type 3 conditions are a single hour H. It posts at H:00 once idle is at least H*60 minutes;
	 * "20" at 20:00 needs 1200 minutes. After one post, notifyedType3 blocks the type until
	 * onStart resets it.
	 */
	private void CheckNotifyType3(){
		Log.i(TAG, "");
		Log.i(TAG, "CheckNotifyType3" + " at " + nowCalendar.get(Calendar.HOUR_OF_DAY) + ":" + nowCalendar.get(Calendar.MINUTE)
				+ " notifyedType3=" + notifyedType3);
		if(notifyedType3){
			return;
		}
		Calendar tmpCalendar = Calendar.getInstance();
		try {
			if(notifyInfoList3 != null && notifyInfoList3.size() > 0){
				for (int i = 0; i < notifyInfoList3.size(); i++) {
					JSONObject item = notifyInfoList3.get(i);
					String conditions = item.getString("conditions");
					Log.i(TAG, "conditions" + conditions);
					int checkTime = Integer.parseInt(conditions);
					tmpCalendar.set(Calendar.HOUR_OF_DAY, checkTime);
					tmpCalendar.set(Calendar.MINUTE, 0);
					if(tmpCalendar.get(Calendar.HOUR_OF_DAY) == nowCalendar.get(Calendar.HOUR_OF_DAY) 
							&& tmpCalendar.get(Calendar.MINUTE) == nowCalendar.get(Calendar.MINUTE)){
						// notifyedList is logged here but plays no part in the decision.
						int checkPassTime = checkTime * 60;
						int passTime = GetPassMinute();
						Log.i(TAG, "We Are In OK The Time CheckNotifyType3 checkPassTime=" + checkPassTime + " passTime=" + passTime + " notifyed=" + notifyedList.contains(conditions));
						if(passTime >= checkPassTime){
							showNotification(item.getString("subjects"),item.getString("bodys"));
							notifyedType3 = true;
							break;
						}
					}
				}
			}else{
				Log.w(TAG, "get message from service's notifyInfoList3 infoList is 0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Type 4 conditions are "N;H:M". It posts at H:M once idle is at least N*60 minutes;
	 * "24;20:00" needs 1440 minutes at 20:00. Each condition string posts once per idle period,
	 * tracked in notifyedList.
	 */
	private void CheckNotifyType4(){
		Log.i(TAG, "");
		Log.i(TAG, "CheckNotifyType4" + " at " + nowCalendar.get(Calendar.HOUR_OF_DAY) + ":" + nowCalendar.get(Calendar.MINUTE));
		Calendar tmpCalendar = Calendar.getInstance();
		try {
			if(notifyInfoList4 != null && notifyInfoList4.size() > 0){
				for (int i = 0; i < notifyInfoList4.size(); i++) {
					JSONObject item = notifyInfoList4.get(i);
					String conditions = item.getString("conditions");
					Log.i(TAG, "conditions" + conditions);
					String[] list = conditions.split(";");
					int checkTimes = Integer.parseInt(list[0]);
					String[] timeStr = list[1].split(":");
					tmpCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeStr[0]));
					tmpCalendar.set(Calendar.MINUTE, Integer.parseInt(timeStr[1]));
					if(tmpCalendar.get(Calendar.HOUR_OF_DAY) == nowCalendar.get(Calendar.HOUR_OF_DAY) 
							&& tmpCalendar.get(Calendar.MINUTE) == nowCalendar.get(Calendar.MINUTE)){
						int checkPassTime = checkTimes * 60;
						int passTime = GetPassMinute();
						Log.i(TAG, "We Are In OK The Time CheckNotifyType4 checkPassTime=" + checkPassTime + " passTime=" + passTime + " notifyed=" + notifyedList.contains(conditions));
						// Matching is on the whole condition string, so two items with identical
						// conditions post only once.
						if(!notifyedList.contains(conditions) && passTime >= checkPassTime){
							showNotification(item.getString("subjects"),item.getString("bodys"));
							notifyedList.add(conditions);
							break;
						}
					}
				}
			}else{
				Log.w(TAG, "get message from service's notifyInfoList4 infoList is 0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Type 5 conditions are "W;N;H:M". It posts on weekday W at H:M once idle is at least N*60
	 * minutes. It has no once-only guard, so it can post again in any week the condition holds.
	 */
	private void CheckNotifyType5(){
		Log.i(TAG, "");
		Log.i(TAG, "CheckNotifyType5" + " at " + nowCalendar.get(Calendar.HOUR_OF_DAY) + ":" + nowCalendar.get(Calendar.MINUTE));
		Calendar tmpCalendar = Calendar.getInstance();
		try {
			if(notifyInfoList5 != null && notifyInfoList5.size() > 0){
				for (int i = 0; i < notifyInfoList5.size(); i++) {
					JSONObject item = notifyInfoList5.get(i);
					String conditions = item.getString("conditions");
					Log.i(TAG, "conditions" + conditions);
					String[] list = conditions.split(";");
					int weekDay = Integer.parseInt(list[0]);
					int checkTimes = Integer.parseInt(list[1]);
					String[] timeStr = list[2].split(":");
					
					// weekDay counts from MONDAY as 1 to SUNDAY as 7. The match below turns today's
					// Calendar value (SUNDAY 1 .. SATURDAY 7) into that numbering; for example,
					// "2;…" matches when today is TUESDAY (3) and "7;…" when it is SUNDAY (1).
					tmpCalendar.set(Calendar.DAY_OF_WEEK, weekDay);
					tmpCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeStr[0]));
					tmpCalendar.set(Calendar.MINUTE, Integer.parseInt(timeStr[1]));
					
					Log.i(TAG, "calendar " + tmpCalendar.get(Calendar.DAY_OF_WEEK)
					+ "-" + tmpCalendar.get(Calendar.HOUR_OF_DAY)
					+ ":" + tmpCalendar.get(Calendar.MINUTE)
					+ " vs " + ((nowCalendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1)
					+ "-" + nowCalendar.get(Calendar.HOUR_OF_DAY) 
					+ ":" + nowCalendar.get(Calendar.MINUTE));
					if(tmpCalendar.get(Calendar.DAY_OF_WEEK) == (nowCalendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1
							&& tmpCalendar.get(Calendar.HOUR_OF_DAY) == nowCalendar.get(Calendar.HOUR_OF_DAY) 
							&& tmpCalendar.get(Calendar.MINUTE) == nowCalendar.get(Calendar.MINUTE)){
						// For example, N = 48 needs 2880 idle minutes at that weekday and time.
						int checkPassTime = checkTimes * 60;
						int passTime = GetPassMinute();
						Log.i(TAG, "We Are In OK The Time CheckNotifyType5 checkPassTime=" + checkPassTime + " passTime=" + passTime);
						if(passTime >= checkPassTime){
							showNotification(item.getString("subjects"),item.getString("bodys"));
							break;
						}
					}
				}
			}else{
				Log.w(TAG, "get message from service's notifyInfoList5 infoList is 0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Type 6 fires at most once, guarded by notifyedType6.
	 */
	private void CheckNotifyType6(){
		Log.i(TAG, "");
		Log.i(TAG, "CheckNotifyType6" + " at " + nowCalendar.get(Calendar.HOUR_OF_DAY) + ":" + nowCalendar.get(Calendar.MINUTE)
				+ " notifyedType6=" + notifyedType6);
		if(notifyedType6){
			return;
		}
		Calendar tmpCalendar = Calendar.getInstance();
		try {
			if(notifyInfoList6 != null && notifyInfoList6.size() > 0){
				for (int i = 0; i < notifyInfoList6.size(); i++) {
					JSONObject item = notifyInfoList6.get(i);
					String conditions = item.getString("conditions");
					Log.i(TAG, "conditions" + conditions);
					String[] list = conditions.split(";");
					// The conditions format is "D;H". It fires at H:00 once the date is at least
					// D days past the service's creation day, and idle is at least H*60 minutes.
					int checkDay = Integer.parseInt(list[0]);
					int checkTimes = Integer.parseInt(list[1]);
					tmpCalendar.set(Calendar.HOUR_OF_DAY, checkTimes);
					tmpCalendar.set(Calendar.MINUTE, 0);
					
					if(tmpCalendar.get(Calendar.HOUR_OF_DAY) == nowCalendar.get(Calendar.HOUR_OF_DAY) 
							&& tmpCalendar.get(Calendar.MINUTE) == nowCalendar.get(Calendar.MINUTE)){
						int checkPassTime = checkTimes * 60;
						int passTime = GetPassMinute();
						
						int installDay = installCalendar.get(Calendar.DAY_OF_YEAR);
						// nowDay adds the install year's length for each year since, so the count
						// goes on across New Year.
						int nowDay = tmpCalendar.get(Calendar.DAY_OF_YEAR) + (tmpCalendar.get(Calendar.YEAR)
								- installCalendar.get(Calendar.YEAR)) * installCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
						Log.i(TAG, "We Are In OK The Time CheckNotifyType6 nowDay=" + nowDay
								+ " installDay=" + installDay
								+ " checkPassTime=" + checkPassTime
								+ " passTime=" + passTime 
								+ " notifyed=" + notifyedList.contains(conditions));
						// For example, installed on day 360 of a 365-day year and now on day 5 of
						// the next: nowDay is 5 + 365 = 370. With D = 7 that meets 367 and fires,
						// if idle is also long enough.
						if(nowDay >= checkDay + installDay && passTime >= checkPassTime){
							showNotification(item.getString("subjects"),item.getString("bodys"));
							notifyedType6 = true;
							break;
						}
					}
				}
			}else{
				Log.w(TAG, "get message from service's notifyInfoList6 infoList is 0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Minutes since the last type 1 post, or 0 before any post.
	 */
	private int GetLoopPassMinute()
	{
		int passTime = 0;
		if (loopTipCalendar != null && nowCalendar != null) {
			// The result is whole minutes, truncated: 90,500 ms gives 1. A span beyond int range
			// makes toIntExact throw.
			passTime = Math.toIntExact((nowCalendar
					.getTimeInMillis() - loopTipCalendar.getTimeInMillis()) / (1000 * 60));
		}

		return passTime;
	}

	/**
	 * Minutes since the app was last seen, with the same truncation and int limit as
	 * GetLoopPassMinute. It returns 0 if either calendar is null.
	 */
	private int GetPassMinute()
	{
		int passTime = 0;
		if (lastGameCalendar != null && nowCalendar != null) {
			passTime = Math.toIntExact((nowCalendar
					.getTimeInMillis() - lastGameCalendar.getTimeInMillis()) / (1000 * 60));
		}

		return passTime;
	}

	/**
	 * 显示Notification
	 * 
	 * @param title
	 * @param body
	 */
	private void showNotification(String title, String body) {
		// Callers have already decided to post; this method always posts.
		Log.i(TAG, "showNotification and isExistTianSuNotifi = " + isExistTianSuNotifi);

		isExistTianSuNotifi = true;
		Log.i(TAG, "start BackgroundService.showNotification");
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// The body doubles as the ticker text. setLatestEventInfo below sets the title and body
		// shown in the shade.
		Notification noti = new Notification(R.drawable.app_icon, body, System.currentTimeMillis());
		// FLAG_AUTO_CANCEL removes the notification once it is tapped, and the tap still fires
		// contentIntent.
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		noti.defaults = Notification.DEFAULT_SOUND;

		// Green LED, 300 ms on and 1000 ms off. It takes effect only with FLAG_SHOW_LIGHTS, added
		// below.
		noti.ledARGB = 0xff00ff00;
		noti.ledOnMS = 300;
		noti.ledOffMS = 1000;
		noti.flags = noti.flags | Notification.FLAG_SHOW_LIGHTS;

		noti.contentIntent = getContentIntent();
		noti.deleteIntent = getDeleteIntent();
		noti.setLatestEventInfo(BackgroundService.this, title, body, noti.contentIntent);

		// The id is always the same resource, so each post replaces the previous notification and
		// at most one is shown.
		manager.notify(R.string.app_name, noti);
		Log.i(TAG, "end BackgroundService.showNotification");
	}

	/**
	 * Reports whether any running task has the given package as its top or base activity.
	 */
	@SuppressWarnings("deprecation")
	protected boolean IsTianSuRunning(String TSPackageName) {

		Log.i(TAG, "Tian shu package name = " + TSPackageName.toString());
		try {
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			// The task list comes from the deprecated getRunningTasks, which is why the method
			// suppresses deprecation warnings.
			List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(Integer.MAX_VALUE);
			for (ActivityManager.RunningTaskInfo task : runningTasks) {
				if (task.topActivity.getPackageName().equals(TSPackageName)
						|| task.baseActivity.getPackageName().equals(TSPackageName)) {
					Log.i(TAG, "Find It pro.processName = "
							+ task.topActivity.getPackageName()
							+ " info.baseActivity.getPackageName()="
							+ task.baseActivity.getPackageName());
					return true;
				}
			}
		} catch (SecurityException ex) {
			ex.printStackTrace();
			// A refused task query counts as not running, so the rule checks go ahead.
			return false;
		}
		return false;
	}
}
