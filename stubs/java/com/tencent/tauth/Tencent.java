/*
 * Stand-in for the QQ SDK's entry point (Tencent's share service, which can't be had here). It
 * hands no share to QQ: it logs what would be shared and reports it complete.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

public class Tencent {
	private static final String TAG = "Tencent";

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		Log.i(TAG, "shareToQQ appId=" + appId + " " + params);
		listener.onComplete(new JSONObject());
	}
}
