/*
 * The start: plays the game's part against the channel, with the sign server and HMS stand-ins,
 * and prints what the game and HMS got. Run it with mvn -q test -Dtest=Example; it asserts nothing.
 */
package com.galrodex.thirdPlatform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galrodex.platform.IThirdPlatform;
import com.galrodex.platform.PlatformInterface;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.Game;
import standin.SignServer;

/**
 * Drives the channel in the order a game would: init, a two-second wait, login, the sign URL and
 * role messages, a payment, then resume, pause, logout and exit. Work posted to the main looper
 * runs only when the code idles the looper, so each step that posts is followed by an idle. That
 * work includes the stub's login answer and DodRequest's sign answer.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		// setup() takes the Activity through create, start and resume, so the channel gets a live
		// Activity.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Port 0 lets the system pick a free port; the sign URL below reads it back from
		// getAddress.
		HttpServer server = SignServer.start(0);
		Game game = new Game("Server 1", "30", "Hero", "Dawn Guild");
		IThirdPlatform platform = PlatformInterface.init(activity, game);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Advances the main looper two seconds; ThirdPlatformTest expects the HMS connect, update
		// check and config reading only after this delay.
		looper.idleFor(Duration.ofSeconds(2));

		platform.login();
		// The stub's login posts its answer to the main looper, so the game's onLoginSuccess runs
		// only here.
		looper.idle();
		platform.DealMessage(17, "http://127.0.0.1:" + server.getAddress().getPort() + "/sign");
		// ThirdPlatformTest expects message 5 to upload role data only after message 12, so this
		// order matters; message 17 stores the sign URL.
		platform.DealMessage(12, "");
		platform.DealMessage(5, "");
		GamePlayerInfo info = HMSAgent.Game.playerInfo;
		System.out.println("HMS saved role: area " + info.area + ", rank " + info.rank + ", role " + info.role + ", guild " + info.sociaty);

		// The tests expect the orderID in extData to become the payment's request id, and extData
		// without one to send nothing.
		platform.pay("1", "gem60", "60 Gems", 1, 6f, "{\"orderID\":\"order-1001\"}");
		// Polls for at most 100 rounds of 50 ms, five seconds in all. Each round idles the looper
		// so that DodRequest's answer, posted from its own thread, can run and start the stub's
		// payment.
		for (int i = 0; i < 100 && HMSAgent.Pay.payReq == null; i++) {
			Thread.sleep(50);
			looper.idle();
		}
		server.stop(0);
		PayReq req = HMSAgent.Pay.payReq;
		// The stub keeps the request and answers unpaid, so only these fields show what the
		// channel sent.
		System.out.println("HMS pay got: request " + req.requestId + ", amount " + req.amount + " " + req.currency + ", sign " + req.sign);

		// The tests expect onResume to show the HMS float window and onPause to hide it.
		platform.onResume();
		System.out.println("HMS float window after onResume: " + HMSAgent.Game.floatWindow);
		platform.onPause();
		System.out.println("HMS float window after onPause: " + HMSAgent.Game.floatWindow);
		// The tests expect logout and exit each to call the game back, which Game prints.
		platform.GameToPlatformLogout();
		platform.exitGame();
	}
}
