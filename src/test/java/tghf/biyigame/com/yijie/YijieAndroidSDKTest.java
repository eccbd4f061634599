/*
 * Checks YijieAndroidSDK against SFOnlineHelper, whose signed-in user, payment switch and exit
 * switch are reset before each test. Results are read from the log through TestLogs. Every result
 * the SDK reports goes to Receiver.OnRecieveData as JSON with callbackType and code, and sent()
 * checks the latest such message.
 */
package tghf.biyigame.com.yijie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineUser;
import com.unity3d.player.TestLogs;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tsjj.renvevia.com.activity.TSJJNativeActivity;

@RunWith(RobolectricTestRunner.class)
public class YijieAndroidSDKTest {

	/**
	 * Looks only at the most recent message, so each call must be checked before the next one
	 * sends.
	 */
	private static JSONObject sent(String callbackType, int code) throws Exception {
		JSONObject message = TestLogs.lastMessage("Receiver", "OnRecieveData");
		assertEquals(callbackType, message.getString("callbackType"));
		assertEquals(code, message.getInt("code"));
		return message;
	}

	/** Billing answers unpaid; only the tests switch the stand-in to paid, through its private field. */
	private static void setPaymentAllowed(boolean allowed) throws Exception {
		Field paymentAllowed = SFOnlineHelper.class.getDeclaredField("paymentAllowed");
		paymentAllowed.setAccessible(true);
		// The target is null because the field is static.
		paymentAllowed.setBoolean(null, allowed);
	}

	@Before
	public void setUp() throws Exception {
		Robolectric.buildActivity(TSJJNativeActivity.class).setup();
		SFOnlineHelper.signIn(null);
		setPaymentAllowed(false);
		SFOnlineHelper.setExiterProvided(false);
		// Init runs last, so its onInitComplete message with code 0 is already logged when each
		// test begins.
		YijieAndroidSDK.Init("Receiver");
	}

	@Test
	public void initSendsCompleteToTheNamedReceiverAndAnEmptyNameKeepsIt() throws Exception {
		sent("onInitComplete", 0);
		YijieAndroidSDK.Init("");
		assertEquals("Receiver", YijieAndroidSDKCallback.ReceiverGameObjectName);
		// Splitting on the message head gives one more piece than there are messages. Two messages
		// means that the empty-name Init still sent its own message to Receiver.
		assertEquals(2, TestLogs.of("UnityPlayer").split("UnitySendMessage Receiver.OnRecieveData").length - 1);
	}

	@Test
	public void loginSendsEncodedUserOrTheErrorAndLogoutIsReported() throws Exception {
		YijieAndroidSDK.Login();
		assertEquals("no user signed in", sent("OnFinishLogin", 1).getString("msg"));

		// Each value holds characters that URL form encoding changes: & becomes %26, a space
		// becomes +, and + / = become %2B %2F %3D.
		SFOnlineUser user = new SFOnlineUser("qq&360", "user 1", "a+b/c=");
		SFOnlineHelper.signIn(user);
		YijieAndroidSDK.Login();
		JSONObject login = sent("OnFinishLogin", 0);
		assertEquals("qq%26360", login.getString("channel"));
		assertEquals("user+1", login.getString("uid"));
		assertEquals("a%2Bb%2Fc%3D", login.getString("sid"));

		YijieAndroidSDK.Logout();
		sent("OnFinishLogout", 0);
	}

	@Test
	public void payIsUnpaidUnlessBillingPays() throws Exception {
		YijieAndroidSDK.Pay("gems", 600, 2, "info", "http://127.0.0.1/pay");
		assertTrue(TestLogs.of("SFOnlineHelper").contains("pay gems x2 at 600 info=info url=http://127.0.0.1/pay"));
		// With payment off, the SDK reports code 1 with billing's failure text.
		assertTrue(sent("OnFinishPay", 1).getString("msg").startsWith("unpaid"));

		setPaymentAllowed(true);
		YijieAndroidSDK.Pay("gems", 600, 2, "info", "");
		// Once paid, the order id from billing, starting with SF, comes back as msg with code 0.
		assertTrue(sent("OnFinishPay", 0).getString("msg").startsWith("SF"));
	}

	@Test
	public void exitReportsNoExiterOrTheSdkExit() throws Exception {
		YijieAndroidSDK.Exit();
		sent("OnFinishExit", 1);
		SFOnlineHelper.setExiterProvided(true);
		YijieAndroidSDK.Exit();
		sent("OnFinishExit", 0);
	}

	@Test
	public void roleDataReachesTheSdk() throws Exception {
		YijieAndroidSDK.SetData("enterServer", "r1", "Hero", "30", "z2", "Zone", "100", "3", "Guild", "1700", "1800");
		String log = TestLogs.of("SFOnlineHelper");
		// Skips the 20-character prefix "setData enterServer " and parses the JSON up to the final
		// newline.
		JSONObject data = new JSONObject(log.substring(log.indexOf("setData enterServer ") + 20, log.lastIndexOf('\n')));
		assertEquals("Hero", data.getString("roleName"));
		assertEquals("1800", data.getString("roleLevelMTime"));
		// All ten role values passed after the key end up in one JSON object.
		assertEquals(10, data.length());

		YijieAndroidSDK.SetRoleData("levelUp", "r1", "Hero", "31", "z2");
		assertTrue(TestLogs.of("SFOnlineHelper").endsWith("setRoleData levelUp roleId=r1 roleName=Hero roleLevel=31 zoneId=z2\n"));
	}
}
