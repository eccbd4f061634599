/*
 * Splash screen built on the channel SDK's splash base class with a white background; when the
 * splash stops it starts TSJJNativeActivity and finishes itself, so Back does not return to it.
 */
package tghf.biyigame.com.yijie;

import android.content.Intent;
import android.graphics.Color;

import com.snowfish.cn.ganga.helper.SFOnlineSplashActivity;

import tsjj.renvevia.com.activity.TSJJNativeActivity;

/**
 * 启动闪屏页
 *
 */
public class YijieSplashActivity extends SFOnlineSplashActivity {

	@Override
	public int getBackgroundColor() {
		// 设置闪屏页的背景色
		return Color.WHITE;
	}

	@Override
	public void onSplashStop() {
		// 闪屏页消失后调用游戏启动Activity
		startActivity(new Intent(this, TSJJNativeActivity.class));
		finish();
	}
}
