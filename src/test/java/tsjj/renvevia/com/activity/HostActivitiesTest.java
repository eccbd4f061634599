/*
 * Drives the app's activities under Robolectric and checks their views, started intents and log
 * output. The splash, opened by the launcher intent, starts TSJJNativeActivity once two seconds
 * pass and then finishes. The native host shows the player view, sets immersive flags, and
 * forwards keys, configuration changes and lifecycle calls. TSJJActivity's content view and key
 * handling are checked too. TSJJProxyActivity copies older preferences once and forwards its
 * intent's extras to the native host.
 */
package tsjj.renvevia.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.TestLogs;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tghf.biyigame.com.yijie.YijieSplashActivity;

@RunWith(RobolectricTestRunner.class)
public class HostActivitiesTest {

	/**
	 * The first child of the window's content frame is the view the activity set as its content.
	 */
	private static View content(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void launcherSplashStartsNativeHostAndFinishes() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(YijieSplashActivity.class.getName(), launch.getComponent().getClassName());

		YijieSplashActivity splash = Robolectric.buildActivity(YijieSplashActivity.class, launch).setup().get();
		assertEquals(Color.WHITE, ((ColorDrawable) content(splash).getBackground()).getColor());
		// Nothing may be started before the looper clock advances.
		assertNull(shadowOf(splash).getNextStartedActivity());

		// Advances the main looper two seconds so the splash's delayed start runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(TSJJNativeActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void nativeHostShowsPlayerAndForwardsLifecycle() {
		ActivityController<TSJJNativeActivity> controller = Robolectric.buildActivity(TSJJNativeActivity.class).setup();
		TSJJNativeActivity activity = controller.get();
		assertSame(activity, UnityPlayer.currentActivity);
		assertSame(activity.mUnityPlayer.getView(), content(activity));
		// Masks off other visibility bits; all three of these must be set.
		int hidden = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		assertEquals(hidden, activity.getWindow().getDecorView().getSystemUiVisibility() & hidden);

		// A multiple event with repeat count 3 is consumed and logged as x3. The down event
		// dispatched after it must add no later player log line.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 3)));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertTrue(TestLogs.of("UnityPlayer").endsWith("onKeyMultiple " + KeyEvent.KEYCODE_A + " x3\n"));

		RuntimeEnvironment.setQualifiers("+land");
		// The same instance comes back, so the activity handles the configuration change itself
		// and is not recreated.
		assertSame(activity, controller.configurationChange().get());
		assertTrue(TestLogs.of("BaoyuActivityFix").endsWith("onConfigurationChanged\n"));
		assertTrue(TestLogs.of("UnityPlayer").contains("configurationChanged "));

		// Each lifecycle step must reach SFOnlineHelper in this order; the first onResume comes
		// from setup.
		controller.pause().stop().restart().resume().pause().stop().destroy();
		assertEquals("onResume\nonPause\nonStop\nonRestart\nonResume\nonPause\nonStop\nonDestroy\n",
				TestLogs.of("SFOnlineHelper"));
		// The player's last two calls are pause and then quit.
		assertTrue(TestLogs.of("UnityPlayer").endsWith("pause\nquit\n"));
	}

	@Test
	public void activityHostShowsPlayerAndPassesKeys() {
		TSJJActivity activity = Robolectric.buildActivity(TSJJActivity.class).setup().get();
		assertSame(activity, UnityPlayer.currentActivity);
		// Exactly View, not a subclass of it.
		assertEquals(View.class, content(activity).getClass());
		assertTrue(TestLogs.of("UnityPlayer").contains("init gles_mode=1\n"));

		// Back down and up both return true and reach the player, and the activity does not
		// finish.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertTrue(TestLogs.of("UnityPlayer").endsWith("onKeyDown 4\nonKeyUp 4\n"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void proxyCopiesOldPrefsOnceAndStartsHostWithExtras() {
		Context app = RuntimeEnvironment.getApplication();
		// The old TSJJActivity prefs and the newer TSJJNativeActivity prefs share the key name.
		app.getSharedPreferences(TSJJActivity.class.getName(), 0).edit()
				.putInt("level", 7).putFloat("volume", 0.5f).putString("name", "old").putBoolean("muted", true).commit();
		app.getSharedPreferences(TSJJNativeActivity.class.getName(), 0).edit()
				.putString("name", "newer").putLong("seen", 9L).commit();

		Intent caller = new Intent().putExtra("from", "push");
		TSJJProxyActivity proxy = Robolectric.buildActivity(TSJJProxyActivity.class, caller).setup().get();
		SharedPreferences own = app.getSharedPreferences(app.getPackageName(), 0);
		// Three keys survive the copy: level, volume and name. The muted and seen keys are not
		// copied, and name takes the newer value.
		assertEquals(3, own.getAll().size());
		assertEquals(7, own.getInt("level", 0));
		assertEquals(0.5f, own.getFloat("volume", 0), 0);
		assertEquals("newer", own.getString("name", null));

		Intent started = shadowOf(proxy).getNextStartedActivity();
		assertEquals(TSJJNativeActivity.class.getName(), started.getComponent().getClassName());
		// Extras of the intent that opened the proxy must reach the host.
		assertEquals("push", started.getStringExtra("from"));
		assertTrue(proxy.isFinishing());

		// The package's own prefs are no longer empty: nothing is copied again.
		app.getSharedPreferences(TSJJActivity.class.getName(), 0).edit().putInt("level", 8).commit();
		Robolectric.buildActivity(TSJJProxyActivity.class).setup();
		// Still 7, not the 8 just written.
		assertEquals(7, own.getInt("level", 0));
	}
}
