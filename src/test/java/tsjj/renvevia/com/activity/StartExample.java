package tsjj.renvevia.com.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the launcher and Android under Robolectric. It opens the manifest's launcher
 * activity, lets the splash stop, follows its intent into the game host and takes the host
 * through its lifecycle, printing the app's log as it goes. Run: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		System.out.println("== launcher opens " + launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("== splash finished: " + splash.isFinishing() + ", starts " + next.getComponent().getClassName());

		ActivityController<? extends Activity> game = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
		System.out.println("== game shows " + game.get().getWindow().getDecorView().findFocus());
		System.out.println("== the game goes to the background and comes back");
		game.pause().stop().restart().resume();
		System.out.println("== the game closes");
		game.pause().stop().destroy();
	}
}
