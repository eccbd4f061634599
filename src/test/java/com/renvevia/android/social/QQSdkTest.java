/*
 * Checks QQSdk under Robolectric with TSJJNativeActivity set up, reading results from the app log
 * through TestLogs. One test follows share: the first call writes a JS file to the path JsConfig
 * reports, then logs the share parameters and a finishing callback. A second call, made after that
 * file is deleted, leaves it absent and omits an empty image URL. The other test checks that
 * joinQQGroup opens a dialog whose WebView loads the given URL and whose positive button closes
 * it.
 */
package com.renvevia.android.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;

import com.tencent.jsutil.JsConfig;
import com.unity3d.player.TestLogs;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import tsjj.renvevia.com.activity.TSJJNativeActivity;

@RunWith(RobolectricTestRunner.class)
public class QQSdkTest {

	@Test
	public void shareUnpacksJsOnceAndSharesWithManifestAppId() throws Exception {
		Activity activity = Robolectric.buildActivity(TSJJNativeActivity.class).setup().get();
		File js = new File(JsConfig.getInstance(activity).getTencentFilePath());
		// The file must not exist yet, so the later check proves that share created it.
		assertFalse(js.exists());

		QQSdk.share("Title", "Summary", "http://127.0.0.1/go", "http://127.0.0.1/i.png");
		TestLogs.await("QQSdkCallback", "onFinishShare", 10);
		assertTrue(js.exists());
		String shared = TestLogs.of("Tencent");
		assertTrue(shared, shared.startsWith("shareToQQ appId=QQ_APP_ID "));
		for (String param : new String[] {"title=Title", "summary=Summary", "targetUrl=http://127.0.0.1/go",
				"imageUrl=http://127.0.0.1/i.png", "appName=TSJJ", "req_type=1"}) {
			assertTrue(shared, shared.contains(param));
		}
		assertTrue(TestLogs.of("QQSdkCallback").contains("{\"callbackType\":\"onFinishShare\",\"code\":0}"));

		js.delete();
		QQSdk.share("Title", "Summary", "http://127.0.0.1/go", "");
		TestLogs.await("Tencent", "\nshareToQQ", 10);
		// Index 1 is the second share line logged under that tag, and an empty image URL must
		// leave imageUrl out of it.
		assertFalse(TestLogs.of("Tencent").split("\n")[1].contains("imageUrl"));
		assertFalse(js.exists());
	}

	@Test
	public void joinQQGroupShowsTheGroupPageAndItsButtonCloses() {
		Robolectric.buildActivity(TSJJNativeActivity.class).setup();
		QQSdk.joinQQGroup("http://127.0.0.1/group");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		WebView web = (WebView) shadowOf(dialog).getView();
		assertEquals("http://127.0.0.1/group", shadowOf(web).getLastLoadedUrl());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs pending main-looper work so the button's dismissal has taken effect before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
