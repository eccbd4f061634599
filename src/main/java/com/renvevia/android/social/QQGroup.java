/*
 * Shows a web page in a dialog on top of the current Unity activity. joinQQGroup posts the work to
 * that activity's UI thread, where joinQQGroupWithContext builds a WebView with JavaScript on and
 * caching off and puts it in an AlertDialog. The dialog's one button only dismisses it. The dialog
 * is shown first, and the URL is loaded into the view after that.
 */
package com.renvevia.android.social;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

public final class QQGroup {
    
    public static void joinQQGroup(final String url) {
        Log.d("QQGroup", "join group: " + url);
        final Activity current = UnityPlayer.currentActivity;
        current.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                joinQQGroupWithContext(current, url);
            }
        });
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    public static void joinQQGroupWithContext(Context current, String url) {
        
        WebView web = new WebView(current);
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each opening fetch the page fresh instead of reusing the WebView
        // cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        AlertDialog adlog = new AlertDialog.Builder(current)
        .setTitle("加入Q群...")
        .setView(web)
        .setPositiveButton("返回游戏", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        adlog.show();
        
        web.loadUrl(url);
    }
    
}
