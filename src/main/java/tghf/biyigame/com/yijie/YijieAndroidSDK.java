/*
 * Bridges Unity calls to the SFOnlineHelper channel SDK and reports each SDK outcome back to Unity
 * through YijieAndroidSDKCallback as JSON messages. Init must run first: it records the receiving
 * GameObject name and, once the SDK reports success, registers the shared loginListener, which is
 * what later turns Login and Logout outcomes into messages. Every SDK call uses
 * UnityPlayer.currentActivity as its context. Codes sent to Unity are 0 for success and 1 for
 * failure or any other outcome.
 */
package tghf.biyigame.com.yijie;

import android.util.Log;

import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineInitListener;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;
import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class YijieAndroidSDK {
	private static String Tag = "YijieAndroidSDK";

	/**
	 * One listener instance, registered in Init's success branch; it serves every later login and
	 * logout.
	 */
	private static SFOnlineLoginListener loginListener = new SFOnlineLoginListener() {

		@Override
		public void onLoginFailed(String error, Object msg) {
			// On failure the channel, uid and token fields are sent empty, and the SDK's error
			// text goes in msg.
			YijieAndroidSDKCallback.OnFinishLogin(1, "", "", "", error);
		}

		@Override
		public void onLoginSuccess(SFOnlineUser user, Object msg) {
			// "*" stays in any field whose encoding did not complete, so Unity receives "*" rather
			// than an empty value in that case.
			String channelInfoEncode = "*"; // 渠道ID，用于判定渠道类型
			String userIdEncode = "*"; // 平台ID，用于区分不同用户
			String tokenEncode = "*"; // token信息，用于在CP服务器校验用户
			
			try {
				// URL encoding rewrites reserved characters, e.g. a space becomes "+" and "/"
				// becomes "%2F"; Unity receives the encoded form.
				channelInfoEncode = URLEncoder.encode(user.getChannelId(), "utf-8");
				userIdEncode = URLEncoder.encode(user.getChannelUserId(), "utf-8");
				tokenEncode = URLEncoder.encode(user.getToken(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				PrintLog(Tag, e.getMessage());
			}

			YijieAndroidSDKCallback.OnFinishLogin(0, channelInfoEncode, userIdEncode, tokenEncode, "");

		}

		@Override
		public void onLogout(Object msg) {
			// 注销，通知游戏
			YijieAndroidSDKCallback.OnFinishLogout();

		}

	};
	
	/**
	 * When onSDKExit reports false, nothing is sent to Unity; code 0 means the SDK confirmed the
	 * exit, and code 1 means onNoExiterProvide was called.
	 */
	public static void Exit() {
		SFOnlineHelper.exit(UnityPlayer.currentActivity, new SFOnlineExitListener() {
		    public void onSDKExit(boolean exit)  {
		        // 根据exit来判断是退出游戏还是取消退出
		        if (exit) {
		            YijieAndroidSDKCallback.OnFinishExit(0);
		        }
		    }
		    public void onNoExiterProvide() {
		        // 没有集成退出SDK接口
		    	YijieAndroidSDKCallback.OnFinishExit(1);
		    }
		});
	}

	public static void Init(String callbackGoName) {
		// A null or empty name keeps the current receiver name, which is
		// "YijieServiceProviderCallback" until set.
		if (callbackGoName != null && !callbackGoName.isEmpty()) {
			YijieAndroidSDKCallback.ReceiverGameObjectName = callbackGoName;
		}

		PrintLog(Tag, "callbackGoName = " + YijieAndroidSDKCallback.ReceiverGameObjectName);

		SFOnlineHelper.onCreate(UnityPlayer.currentActivity, new SFOnlineInitListener() {

			@Override
			public void onResponse(String result, String message) {
				// Results are compared case-insensitively; any value other than "success" or
				// "fail" sends nothing to Unity.
				if (result.equalsIgnoreCase("success")) {
					// 初始化成功，并且设置登录监听器来等待登录结果的返回
					SFOnlineHelper.setLoginListener(UnityPlayer.currentActivity, loginListener);

					// 初始化成功
					YijieAndroidSDKCallback.OnInitComplete(0, "");
				} else if (result.equalsIgnoreCase("fail")) {
					// 初始化失败
					YijieAndroidSDKCallback.OnInitComplete(1, message);
				}
			}
		});
	}

	/**
	 * Only starts the login; the outcome arrives later through loginListener.
	 */
	public static void Login() {
		SFOnlineHelper.login(UnityPlayer.currentActivity, "");
	}

	/**
	 * The outcome arrives through loginListener.onLogout, which sends OnFinishLogout.
	 */
	public static void Logout() {
		SFOnlineHelper.logout(UnityPlayer.currentActivity, "");
	}

	public static void Pay(String itemName, int unitPrice, int count, String callBackInfo,String callBackUrl) {
		// The SDK takes unitPrice before itemName, the reverse of this method's own parameter
		// order.
		SFOnlineHelper.pay(UnityPlayer.currentActivity, unitPrice, itemName, count , callBackInfo, callBackUrl, new SFOnlinePayResultListener() {
			@Override
			public void onSuccess(String orderNo) {
				YijieAndroidSDKCallback.OnFinishPay(0, orderNo);
			}

			@Override
			public void onFailed(String error) {
				YijieAndroidSDKCallback.OnFinishPay(1, error);
			}

			@Override
			public void onOderNo(String oderNo) {
				// Sent with code 1, the same code as a failure; only msg carries the order number.
				YijieAndroidSDKCallback.OnFinishPay(1, oderNo);
			}
		});
	}

	/**
	 * Shared logging entry used by the other classes here; writes at info level.
	 */
	public static void PrintLog(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void SetData(String callType, String roleId, String roleName, String roleLevel, String zoneId, String zoneName,
					String balance, String vip, String partyName, String roleCTime, String roleLevelMTime) {
		// Every field is stored as a string; if a put throws, the error is printed and the object
		// built so far is still sent.
		JSONObject sdata = new JSONObject();

		try {
			sdata.put("roleId", roleId);
			sdata.put("roleName", roleName);
			sdata.put("roleLevel", roleLevel);
			sdata.put("zoneId", zoneId);
			sdata.put("zoneName", zoneName);
			sdata.put("balance", balance);
			sdata.put("vip", vip);
			sdata.put("partyName", partyName);
			sdata.put("roleCTime", roleCTime);
			sdata.put("roleLevelMTime", roleLevelMTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// e.g. roleId "1001" and zoneId "3" go out as {"roleId":"1001",...,"zoneId":"3",...}
		// alongside callType.
		SFOnlineHelper.setData(UnityPlayer.currentActivity, callType, sdata.toString());
	}
	
	/**
	 * Passes the role fields to the SDK directly, without building JSON.
	 */
	public static void SetRoleData(String callType, String roleId, String roleName, String roleLevel, String zoneId) {
		SFOnlineHelper.setRoleData(UnityPlayer.currentActivity, callType, roleId, roleName, roleLevel, zoneId);
	}
}
