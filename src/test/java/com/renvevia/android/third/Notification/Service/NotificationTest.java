/*
 * Exercises the notification path under Robolectric. A local HttpServer on a free port serves a
 * fixed JSON config, and its URL is handed to UnityCallNotificationService.startService. The tests
 * check the settings saved to SharedPreferences, the BackgroundService start and broadcasts, and a
 * loop notification raised for an idle game together with its content and delete intents. They
 * also cover a second start command, a weekly type-5 rule driven through reflection, starting on
 * boot, and JsonExpress reading both this config and an unreachable URL.
 */
package com.renvevia.android.third.Notification.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.renvevia.android.third.Notification.utils.JsonExpress;
import com.renvevia.unityd.Notification.UnityCallNotificationService;
import com.renvevia.unityd.showNotification.R;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tsjj.renvevia.com.activity.TSJJNativeActivity;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	/**
	 * One loop rule with triggerTimes 1 and remindTimes 1, one loop content and one fixed rule of
	 * typeId 2; the loop subject and body are what the idle-game test expects as title and ticker.
	 */
	private static final String CONFIG = "{\"loopTimes\":[{\"triggerTimes\":1,\"remindTimes\":1}],"
			+ "\"loopContentList\":[{\"subject\":\"Come back\",\"body\":\"Your rewards wait\"}],"
			+ "\"fixedContentsList\":[{\"typeId\":2,\"ableUse\":true,\"conditions\":\"12:00\",\"subjects\":\"s\",\"bodys\":\"b\"}]}";
	private static final String GAME = TSJJNativeActivity.class.getName();

	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private String url;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back to build url.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/notify.json", exchange -> {
			byte[] body = CONFIG.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/notify.json";
		// Sets up the game host before each test, which makes it UnityPlayer.currentActivity.
		Robolectric.buildActivity(TSJJNativeActivity.class).setup();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * True if any broadcast sent so far carried the action; their order and count are not checked.
	 */
	private boolean broadcast(String action) {
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void startServiceStoresSettingsStartsServiceAndBroadcastsStart() {
		UnityCallNotificationService.startService(url, GAME);
		SharedPreferences prefs = app.getSharedPreferences("packNameFile", 0);
		assertEquals(app.getPackageName(), prefs.getString("PackageName", null));
		assertEquals(url, prefs.getString("NotifyUrl", null));
		assertEquals(GAME, prefs.getString("GameActivityName", null));
		assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(broadcast(BackgroundService.TS_START));
	}

	@Test
	public void idleGameGetsLoopNotificationWhoseIntentsReachTheReceiver() throws Exception {
		// Puts the last game time two hours back, 2 * 60 * 60 * 1000 = 7,200,000 ms before now, so
		// the game counts as idle.
		app.getSharedPreferences("lastTimeData", 0).edit()
				.putLong("lastMillis", System.currentTimeMillis() - 2 * 60 * 60 * 1000).commit();
		UnityCallNotificationService.startService(url, GAME);
		// Builds the service from the intent that startService queued, then runs onCreate and
		// onStartCommand with start id 1.
		Robolectric.buildService(BackgroundService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

		NotificationManager manager = app.getSystemService(NotificationManager.class);
		// Polls up to 1000 times at 100 ms, about 100 seconds, because the notification appears
		// asynchronously.
		for (int i = 0; i < 1000 && shadowOf(manager).getNotification(R.string.app_name) == null; i++) {
			Thread.sleep(100);
		}
		Notification notification = shadowOf(manager).getNotification(R.string.app_name);
		assertNotNull(notification);
		assertEquals(R.drawable.app_icon, notification.icon);
		assertEquals("Come back", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Your rewards wait", notification.tickerText.toString());

		// The flag must start false so that sending the content intent is what sets it.
		assertFalse(UnityCallNotificationService.GetNotifyClicked());
		notification.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(broadcast(BackgroundService.EXISTNOTIFICLICK));
		assertTrue(UnityCallNotificationService.GetNotifyClicked());
		Intent game = shadowOf(app).getNextStartedActivity();
		assertEquals(app.getPackageName() + "/" + GAME, game.getComponent().flattenToString());
		// The game intent must carry exactly these two flags and no others.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, game.getFlags());

		notification.deleteIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(broadcast(BackgroundService.EXISTNOTIFICALCEL));
	}

	@Test
	public void aSecondStartCommandKeepsTheRunningServiceAlive() throws Exception {
		// Collects exceptions from every thread, so a crash in background work started by a start
		// command fails the test instead of going unseen.
		List<Throwable> uncaught = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
		try {
			Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1).startCommand(0, 2);
			// Gives background work one second to fail before the check.
			Thread.sleep(1000);
			assertTrue(uncaught.toString(), uncaught.isEmpty());
		} finally {
			// Restores the previous handler so later tests are unaffected.
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}

	/**
	 * Opens a private BackgroundService field by name for the reflection-driven test.
	 */
	private static Field field(String name) throws Exception {
		Field field = BackgroundService.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void type5WithDaySevenFiresOnSunday() throws Exception {
		BackgroundService service = Robolectric.buildService(BackgroundService.class).create().get();
		// Sunday 21:00 in the current week; the last game is three hours earlier, at 18:00.
		Calendar sunday = Calendar.getInstance();
		sunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		sunday.set(Calendar.HOUR_OF_DAY, 21);
		sunday.set(Calendar.MINUTE, 0);
		Calendar lastGame = (Calendar) sunday.clone();
		lastGame.add(Calendar.HOUR_OF_DAY, -3);
		field("nowCalendar").set(service, sunday);
		field("lastGameCalendar").set(service, lastGame);
		((List<JSONObject>) field("notifyInfoList5").get(service)).add(
				new JSONObject("{\"conditions\":\"7;2;21:00\",\"subjects\":\"Weekend raid\",\"bodys\":\"Open\"}"));
		// Calls the private weekly check directly, so only the prepared clocks and the single rule
		// decide whether a notification is shown.
		Method check = BackgroundService.class.getDeclaredMethod("CheckNotifyType5");
		check.setAccessible(true);
		check.invoke(service);
		Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(R.string.app_name);
		assertNotNull(notification);
		assertEquals("Weekend raid", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void bootCompletedStartsTheService() {
		// Sends the boot broadcast and runs the main looper so that a registered receiver handles
		// it.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void jsonExpressReadsTheThreeListsOrNothingWhenUnreachable() throws Exception {
		HashMap<String, Object> info = JsonExpress.getInfo(url);
		assertEquals(1, ((JSONArray) info.get("loopTimes")).length());
		assertEquals("Come back", ((JSONArray) info.get("loopContentList")).getJSONObject(0).getString("subject"));
		assertEquals(2, ((JSONArray) info.get("fixedContentsList")).getJSONObject(0).getInt("typeId"));

		int closed;
		// Binds a free port and closes it at once, so the URL below points at a port with nothing
		// listening.
		try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			closed = socket.getLocalPort();
		}
		// An unreachable URL must yield an empty map rather than an exception.
		assertTrue(JsonExpress.getInfo("http://127.0.0.1:" + closed + "/notify.json").isEmpty());
	}
}
