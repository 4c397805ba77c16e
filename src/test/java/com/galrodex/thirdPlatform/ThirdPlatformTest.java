/*
 * Checks ThirdPlatform from the game's side and through the stub HMSAgent's static fields. The
 * tests cover sign-in and account change, role upload through DealMessage, payment signing against
 * local HTTP servers, the float window and the channel's fixed answers. Before each test, setUp
 * resets the stub's statics and builds a fresh Activity and Game. Without that, static state would
 * carry over between tests run in one JVM.
 */
package com.galrodex.thirdPlatform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galrodex.platform.PlatformInterface;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Game;
import standin.SignServer;

@RunWith(RobolectricTestRunner.class)
public class ThirdPlatformTest {

	/**
	 * The toast text that every signing failure is expected to show.
	 */
	private static final String RETRY = "请求签名失败，请点击重试";
	/**
	 * extData with an orderID, which the tests expect to become the payment's request id.
	 */
	private static final String ORDER = "{\"orderID\":\"order-7\"}";
	private Activity activity;
	private Game game;
	private ThirdPlatform tp;

	@Before
	public void setUp() {
		// HMSAgent keeps everything in static fields, so each test starts from these values;
		// isAuth 1 makes the stub's account authorised.
		HMSAgent.activity = null;
		HMSAgent.updateChecks = 0;
		HMSAgent.Game.isAuth = 1;
		HMSAgent.Game.playerInfo = null;
		HMSAgent.Game.floatWindow = false;
		HMSAgent.Pay.payReq = null;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		game = new Game("S1", "30", "Hero", "Guild");
		// init also replaces PlatformInterface's static game with this Game; the cast lets the
		// test read package fields such as mAppId.
		tp = (ThirdPlatform) PlatformInterface.init(activity, game);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Answers from the request thread reach the main looper only while the test idles it.
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Gives up after 100 rounds of 50 ms, five seconds, even if done is still false, and
		// leaves the next assertion to fail.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	@Test
	public void initConnectsHmsAndReadsConfigAfterTwoSeconds() {
		// A plain idle runs only tasks already due, so with updateChecks still 0 the test expects
		// init to delay its HMS setup.
		idle();
		assertEquals(0, HMSAgent.updateChecks);
		// Advancing two seconds runs the delayed setup: HMS keeps the Activity, checks for updates
		// once and the ids come from the channel's config.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertSame(activity, HMSAgent.activity);
		assertEquals(1, HMSAgent.updateChecks);
		assertEquals("10000001", tp.mAppId);
		assertEquals("890086000000000001", tp.mCpId);
	}

	@Test
	public void initThirdSdkRunsDoInitAgain() {
		// Called directly, initThirdSdk is expected to do the same setup with no delay.
		tp.initThirdSdk();
		idle();
		assertEquals(1, HMSAgent.updateChecks);
		assertEquals("10000001", tp.mAppId);
	}

	@Test
	public void loginHandsPlayerToGameAndFollowsAccountChange() throws Exception {
		// login returns 1 at once; the stub's answer arrives only when the looper is idled.
		assertEquals(1, tp.login());
		idle();
		JSONObject data = game.loginData;
		// The game gets the stub's account, with ts taken from the current time and sdk_ver 1.
		assertEquals("900001", data.getString("playerId"));
		assertEquals("standin-auth-sign", data.getString("playerSSign"));
		assertEquals(1, data.getInt("playerLevel"));
		assertTrue(data.getLong("ts") > 0);
		assertEquals("1", data.getString("sdk_ver"));

		// After message 12, an HMS account change is expected to log the game out, which is its
		// second recorded call. It is also expected to stop message 5 from uploading again.
		tp.DealMessage(12, "");
		HMSAgent.Game.loginHandler.onChange();
		assertEquals("PlatformToGameLogout", game.calls.get(1));
		HMSAgent.Game.playerInfo = null;
		tp.DealMessage(5, "");
		assertNull(HMSAgent.Game.playerInfo);

		// An error code, a cancel too, reaches the game as a cancel and opens no new login.
		game.loginData = null;
		// A nonzero code is expected to reach the game as onLoginCancel with that code, its third
		// call, and to start no new login.
		HMSAgent.Game.loginHandler.onResult(1, null);
		idle();
		assertNull(game.loginData);
		assertEquals("onLoginCancel 1", game.calls.get(2));
	}

	@Test
	public void loginWithoutAuthGivesNoCallback() {
		// With isAuth 0 the stub's account is not authorised, and the game is expected to get no
		// callback at all.
		HMSAgent.Game.isAuth = 0;
		tp.login();
		idle();
		assertTrue(game.calls.isEmpty());
	}

	@Test
	public void gameToPlatformLogoutTellsGame() {
		tp.GameToPlatformLogout();
		assertEquals(Arrays.asList("PlatformToGameLogout"), game.calls);
	}

	@Test
	public void dealMessageKeepsUrlAndUploadsOnlyAfterEnteringGame() {
		// The URL is kept, but neither message 5 before message 12 nor an unknown id uploads
		// anything.
		tp.DealMessage(17, "sign-url");
		tp.DealMessage(5, "");
		tp.DealMessage(99, "other");
		assertEquals("sign-url", tp.mPayUrl);
		assertNull(HMSAgent.Game.playerInfo);
		// Once message 12 has uploaded, each later message 5 uploads again with the game's current
		// level, here 31.
		tp.DealMessage(12, "");
		assertEquals("Hero", HMSAgent.Game.playerInfo.role);
		game.level = "31";
		tp.DealMessage(5, "");
		assertEquals("31", HMSAgent.Game.playerInfo.rank);
	}

	@Test
	public void uploadRoleDataSendsGameValuesOrDefaults() {
		tp.UploadRoleData();
		GamePlayerInfo info = HMSAgent.Game.playerInfo;
		assertEquals(Arrays.asList("S1", "30", "Hero", "Guild"), Arrays.asList(info.area, info.rank, info.role, info.sociaty));
		// Empty and null values alike are expected to become fixed defaults: 0 for the level and
		// the same text for the other three.
		game.area = "";
		game.level = null;
		game.role = null;
		game.union = "";
		tp.UploadRoleData();
		info = HMSAgent.Game.playerInfo;
		assertEquals(Arrays.asList("无", "0", "无", "无"), Arrays.asList(info.area, info.rank, info.role, info.sociaty));
	}

	@Test
	public void paySignsThroughServerAndStartsHmsPay() throws Exception {
		// Runs the delayed init first so that mCpId and mAppId are set before they are signed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		HttpServer server = SignServer.start(0);
		try {
			tp.DealMessage(17, "http://127.0.0.1:" + server.getAddress().getPort() + "/sign");
			tp.pay("1", "gem60", "Gems", 1, 6f, ORDER);
			// The sign answer comes back through DodRequest's thread, so the test polls, idling
			// each round, until HMS gets a payment.
			await(() -> HMSAgent.Pay.payReq != null);
		} finally {
			server.stop(0);
		}
		PayReq req = HMSAgent.Pay.payReq;
		assertEquals("order-7", req.requestId);
		// The float 6f is expected as the string 6.00, with two decimals.
		assertEquals("6.00", req.amount);
		Map<String, String> form = new HashMap<>();
		// The form the channel is expected to post; signing it locally must give the same sign
		// that the server returned and PayReq carries.
		String[] pairs = {"channel", "huawei", "merchantId", tp.mCpId, "applicationID", tp.mAppId, "productName", "Gems",
				"productDesc", "Gems", "requestId", "order-7", "amount", "6.00", "currency", "CNY", "country", "CN",
				"urlver", "2", "sdkChannel", "1", "sdk_ver", "1"};
		for (int i = 0; i < pairs.length; i += 2)
			form.put(pairs[i], pairs[i + 1]);
		assertEquals(SignServer.sign(form), req.sign);
	}

	@Test
	public void payWithoutOrderIdSendsNothing() throws Exception {
		// Without an orderID nothing is expected to be sent, so after a short wait no retry toast
		// has appeared.
		tp.pay("1", "gem60", "Gems", 1, 6f, "{}");
		Thread.sleep(300);
		idle();
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void payShowsRetryToastWhenSigningFails() throws Exception {
		// No sign URL has been set yet, so the request fails and a retry toast shows.
		tp.pay("1", "gem60", "Gems", 1, 6f, ORDER);
		await(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(RETRY, ShadowToast.getTextOfLatestToast());

		// An answer without sign, an empty answer and an error status.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = path.equals("/nosign") ? "{}".getBytes() : new byte[0];
			// -1 tells HttpServer there is no body. /empty answers 200 with nothing, which
			// DodRequest passes on as a null success that is still expected to count as failure.
			// /error answers 500, which DodRequest sends to onFail.
			exchange.sendResponseHeaders(path.equals("/error") ? 500 : 200, body.length > 0 ? body.length : -1);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String[] paths = {"/nosign", "/empty", "/error"};
			for (int i = 0; i < paths.length; i++) {
				tp.DealMessage(17, "http://127.0.0.1:" + server.getAddress().getPort() + paths[i]);
				tp.pay("1", "gem60", "Gems", 1, 6f, ORDER);
				// The first pay already showed one toast, so path i should bring the count to i +
				// 2; /error, for example, brings it to four.
				final int shown = i + 2;
				await(() -> ShadowToast.shownToastCount() == shown);
				assertEquals(paths[i], shown, ShadowToast.shownToastCount());
			}
		} finally {
			server.stop(0);
		}
		assertEquals(RETRY, ShadowToast.getTextOfLatestToast());
		// None of the four failures may reach HMS pay.
		assertNull(HMSAgent.Pay.payReq);
	}

	@Test
	public void exitGameConfirmsExit() {
		// exitGame returns 1 and confirms the exit to the game at once.
		assertEquals(1, tp.exitGame());
		assertEquals(Arrays.asList("OnPlatformExit true"), game.calls);
	}

	@Test
	public void resumeShowsAndPauseHidesFloatWindow() {
		tp.onResume();
		assertTrue(HMSAgent.Game.floatWindow);
		tp.onPause();
		assertFalse(HMSAgent.Game.floatWindow);
	}

	@Test
	public void channelAnswers() {
		// The channel's expected fixed answers: its name for both names, no quick login, account
		// switching, no pay list and 0 from shareEx.
		assertEquals("huawei", tp.getChannelName());
		assertEquals("huawei", tp.getStatisticsName());
		assertFalse(tp.quickLogin());
		assertTrue(tp.supportSwitchAccount());
		assertNull(tp.getPayList(false, "p"));
		assertEquals(0, tp.shareEx("", "", "", ""));
	}
}
