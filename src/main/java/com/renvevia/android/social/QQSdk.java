/*
 * Shares a link to QQ through the Tencent SDK from a Unity game and reports every outcome to
 * QQSdkCallback. share posts the work to the UI thread, where shareWithContext reads the app id
 * from the manifest metadata and creates the shared Tencent instance if there is none yet. Before
 * that creation it unpacks the SDK's JavaScript assets. It then builds the share Bundle and calls
 * shareToQQ on a new thread. Cancel, completion and error all lead to the same finished-share
 * callback, so the caller only learns that the share ended. joinQQGroup just delegates to QQGroup.
 */
package com.renvevia.android.social;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public final class QQSdk {
    
    private static final String TAG = "QQSdk";

    /**
     * Created on the first share and reused after that, so it keeps the app id read on that first
     * call.
     */
    private static Tencent tencent = null;
    
    private static final IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            QQSdkCallback.onFinishShare();
        }
        
        @Override
        public void onComplete(JSONObject response) {
            QQSdkCallback.onFinishShare();
        }
        
        @Override
        public void onError(UiError e) {
            QQSdkCallback.onFinishShare();
        }
    };
    
    /**
     * Returns null only when the package lookup fails; otherwise it returns the metadata value
     * with "tencent" removed, so "tencent12345" yields "12345".
     */
    private static String getAppId(Activity current) {
        String appId = null;
        try {
            ApplicationInfo info = 
                    current.getPackageManager().getApplicationInfo(
                            current.getPackageName(), PackageManager.GET_META_DATA);
            appId = info.metaData.getString("qq_connect_app_id")
                    .replace("tencent", "");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "get qq_connect_app_id error!", e);
        }
        return appId;
    }
    
    public static void joinQQGroup(String url) {
        QQGroup.joinQQGroup(url);
    }
    
    public static void share(final String title, final String summary, 
            final String goURL, final String imageURL) {
        final Activity current = UnityPlayer.currentActivity;
        current.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareWithContext(current, title, summary, goURL, imageURL);
            }
        });
    }
    
    public static void shareWithContext(final Activity current, final String title, final String summary, 
            final String goURL, final String imageURL) {
        
        String appId = getAppId(current);
        
        // This text is only logged and never sent.
        StringBuilder sb = new StringBuilder(256);
        sb.append("appId=").append(appId).append(',');
        sb.append("title=").append(title).append(',');
        sb.append("summary=").append(summary).append(',');
        sb.append("goURL=").append(goURL).append(',');
        Log.d(TAG, "share content: " + sb.toString());
        
        // The JavaScript assets are prepared only here, once, just before the instance is first
        // created.
        if (tencent == null) {
            TencentJsFixer.prepareTencentJs(current);
            tencent = Tencent.createInstance(appId, current.getApplicationContext());
            Log.d(TAG, "init tencent sdk: " + tencent);
        }
        
        // This fallback label is used when the application label cannot be looked up.
        String appName = "返回";
        try {
            ApplicationInfo info = 
                    current.getPackageManager().getApplicationInfo(
                            current.getPackageName(), 0);
            appName = current.getPackageManager().getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "get application name error!", e);
        }
        
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", goURL);
        // The image key is added only for a non-empty URL, so null and "" both leave it out.
        if (imageURL != null && imageURL.length() > 0) {
            params.putString("imageUrl", imageURL);    
        }
        params.putString("appName", appName);
        
        // Each share runs shareToQQ on a fresh thread, and qqShareListener receives the result.
        new Thread(new Runnable() {

            @Override
            public void run() {
                tencent.shareToQQ(current, params, qqShareListener);
                Log.d(TAG, "shareToQQ: " + params);                
            }
        }).start();
    }
}
