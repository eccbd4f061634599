/*
 * Stand-in for the channel SDK (sign-in and billing service, which can't be had here). Init always
 * succeeds; login signs in only the user given to signIn(); pay answers unpaid, and only a test can
 * switch it to paid (by reflection on paymentAllowed); exit has no exit dialog unless a test calls
 * setExiterProvided(true).
 * Everything else only logs what it was handed.
 */
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class SFOnlineHelper {
	private static final String TAG = "SFOnlineHelper";

	private static SFOnlineLoginListener loginListener;
	private static SFOnlineUser user;
	private static boolean paymentAllowed = false;
	private static boolean exiterProvided = false;
	private static int orderCount = 0;

	/** The user that the next login signs in; null makes it fail. */
	public static void signIn(SFOnlineUser signedIn) {
		user = signedIn;
	}

	public static void setExiterProvided(boolean provided) {
		exiterProvided = provided;
	}

	public static void onCreate(Activity activity, SFOnlineInitListener listener) {
		Log.i(TAG, "onCreate");
		listener.onResponse("success", "");
	}

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		loginListener = listener;
	}

	public static void login(Activity activity, Object customParams) {
		Log.i(TAG, "login");
		if (user != null) {
			loginListener.onLoginSuccess(user, customParams);
		} else {
			loginListener.onLoginFailed("no user signed in", customParams);
		}
	}

	public static void logout(Activity activity, Object customParams) {
		Log.i(TAG, "logout");
		loginListener.onLogout(customParams);
	}

	public static void pay(Context context, int unitPrice, String itemName, int count, String callBackInfo,
			String callBackUrl, SFOnlinePayResultListener listener) {
		Log.i(TAG, "pay " + itemName + " x" + count + " at " + unitPrice + " info=" + callBackInfo + " url=" + callBackUrl);
		if (paymentAllowed) {
			listener.onSuccess("SF" + (++orderCount));
		} else {
			listener.onFailed("unpaid: billing is not available");
		}
	}

	public static void exit(Activity activity, SFOnlineExitListener listener) {
		if (exiterProvided) {
			listener.onSDKExit(true);
		} else {
			listener.onNoExiterProvide();
		}
	}

	public static void setData(Context context, String key, String value) {
		Log.i(TAG, "setData " + key + " " + value);
	}

	public static void setRoleData(Context context, String callType, String roleId, String roleName,
			String roleLevel, String zoneId) {
		Log.i(TAG, "setRoleData " + callType + " roleId=" + roleId + " roleName=" + roleName
				+ " roleLevel=" + roleLevel + " zoneId=" + zoneId);
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause");
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume");
	}

	public static void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	public static void onRestart(Activity activity) {
		Log.i(TAG, "onRestart");
	}

	public static void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy");
	}
}
