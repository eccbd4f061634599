/*
 * Builds the JSON message saying a QQ share finished and passes it to unity3dSendMessage, which
 * only logs it.
 */
package com.renvevia.android.social;

import android.util.Log;

import org.json.JSONObject;

public class QQSdkCallback {
    
    private static final String TAG = "QQSdkCallback";
    
    public static final String CALLBACK_METHOD = "OnQQSdkCallback";
    public static final String CALLBACK_METHOD_KEY = "callbackType";
    
    public static void onFinishShare() {
        JSONObject jobj = new JSONObject();
        try {
            // The message is {"callbackType":"onFinishShare","code":0}, with code 0 whatever the
            // share outcome was.
            jobj.put(CALLBACK_METHOD_KEY, "onFinishShare");
            jobj.put("code", 0);
        } catch (Exception e) {
            Log.e(TAG, "onFinishShare: ", e);
        }
        unity3dSendMessage(jobj.toString());
    }
    
    public static void unity3dSendMessage(String jsondata) {
        Log.d(TAG, "send message to Unity3D, message data=" + jsondata.toString());
    }
}
