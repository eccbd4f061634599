/*
 * Builds the JSON messages that report channel SDK outcomes to Unity and delivers each one through
 * UnitySendMessage to a single GameObject method. Every message carries callbackType, code and
 * msg, and login messages add channel, uid and sid. A JSON error is only logged, and the object
 * built up to that point is still sent.
 */
package tghf.biyigame.com.yijie;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class YijieAndroidSDKCallback {

	private static final String TAG = "YijieAndroidCallback";

	/**
	 * Public and mutable: YijieAndroidSDK.Init replaces it with any non-empty name. It must match
	 * a GameObject in the running Unity scene.
	 */
	public static String ReceiverGameObjectName = "YijieServiceProviderCallback";
	/**
	 * Method on that GameObject that receives the JSON string.
	 */
	public static String FunctionName = "OnRecieveData";

	private static void Log(String msg) {
		YijieAndroidSDK.PrintLog(TAG, msg);
	}

	/**
	 * Battery updates forwarded from BaoyuActivityFix end here and are not sent to Unity.
	 */
	public static void OnBatteryChange(int level, int scale, Boolean charging) {
		return;
	}

	public static void OnFinishExit(int code) {
		JSONObject root = new JSONObject();
		try {
			root.put("callbackType", "OnFinishExit");
			// e.g. OnFinishExit(0) sends {"callbackType":"OnFinishExit","code":0,"msg":""}.
			root.put("code", code);
			root.put("msg", "");
		} catch (Exception e) {
			Log("OnFinishExit: " + e);
		}

		U3DSendMessage(root.toString());

		return;
	}

	public static void OnFinishLogin(Integer code, String channel, String uid, String sid, String msg) {
		JSONObject root = new JSONObject();
		try {
			root.put("callbackType", "OnFinishLogin");
			root.put("code", code);
			root.put("channel", channel);
			root.put("uid", uid);
			root.put("sid", sid);
			root.put("msg", msg);
		} catch (Exception e) {
			Log("OnFinishLogin: " + e);
		}

		U3DSendMessage(root.toString());
	}

	public static void OnFinishLogout() {
		JSONObject root = new JSONObject();
		try {
			root.put("callbackType", "OnFinishLogout");
			root.put("code", 0);
			root.put("msg", "");
		} catch (Exception e) {
			Log("OnFinishLogout: " + e);
		}
		U3DSendMessage(root.toString());

	}

	public static void OnFinishPay(Integer code, String msg) {
		JSONObject root = new JSONObject();
		try {
			root.put("callbackType", "OnFinishPay");
			root.put("code", code);
			root.put("msg", msg);
		} catch (Exception e) {
			Log("OnFinishPay: " + e);
		}
		U3DSendMessage(root.toString());

		return;
	}

	public static void OnInitComplete(Integer code, String msg) {
		JSONObject root = new JSONObject();
		try {
			// Written "onInitComplete" with a lowercase o, unlike the other callback types; the
			// Unity side must compare with this exact spelling.
			root.put("callbackType", "onInitComplete");
			root.put("code", code);
			root.put("msg", msg);
		} catch (Exception e) {
			Log("onInitComplete: " + e);
		}
		U3DSendMessage(root.toString());

		return;
	}

	/**
	 * Every message passes through here and is logged before it is sent.
	 */
	private static void U3DSendMessage(String data) {
		Log("send message to Unity3D, message data=" + data);
		UnityPlayer.UnitySendMessage(ReceiverGameObjectName, FunctionName, data);
	}
}
