package com.unity3d.player;

import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

/** Reads the app's log, where the stand-ins write what they were handed. */
public final class TestLogs {

	public static String of(String tag) {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			sb.append(item.msg).append('\n');
		}
		return sb.toString();
	}

	/** The JSON of the last message sent to gameObject.method through UnitySendMessage. */
	public static JSONObject lastMessage(String gameObject, String method) throws Exception {
		String log = of("UnityPlayer");
		String head = "UnitySendMessage " + gameObject + "." + method + ": ";
		int at = log.lastIndexOf(head);
		assertTrue(log, at >= 0);
		return new JSONObject(log.substring(at + head.length(), log.indexOf('\n', at)));
	}

	/** Waits for a background thread to log text under tag. */
	public static void await(String tag, String text, int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 10 && !of(tag).contains(text); i++) {
			Thread.sleep(100);
		}
		assertTrue(of(tag), of(tag).contains(text));
	}
}
