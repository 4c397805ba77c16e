/*
 * Stand-in for the HMS SDK's HMSAgent, which no registry here serves: it lets the channel run.
 * It keeps what the channel hands it in public static fields, answers sign-in with the account
 * that it holds, and answers every payment unpaid.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;

public final class HMSAgent {

	public static Activity activity;
	public static int updateChecks;

	public static boolean init(Application app, Activity activity) {
		HMSAgent.activity = activity;
		return true;
	}

	public static void connect(Activity activity, ConnectHandler handler) {
		handler.onConnect(0);
	}

	public static void checkUpdate(Activity activity) {
		updateChecks++;
	}

	public static final class Game {
		// The signed-in account; login answers with it and the current time as ts.
		public static String playerId = "900001";
		public static String gameAuthSign = "standin-auth-sign";
		public static int playerLevel = 1;
		public static int isAuth = 1;

		public static LoginHandler loginHandler;
		public static GamePlayerInfo playerInfo;
		public static boolean floatWindow;

		public static void login(final LoginHandler handler, int forceLogin) {
			loginHandler = handler;
			final GameUserData user = new GameUserData(playerId, gameAuthSign, playerLevel, isAuth, String.valueOf(System.currentTimeMillis()));
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					handler.onResult(0, user);
				}
			});
		}

		public static void showFloatWindow(Activity activity) {
			floatWindow = true;
		}

		public static void hideFloatWindow(Activity activity) {
			floatWindow = false;
		}

		public static void savePlayerInfo(GamePlayerInfo info, SaveInfoHandler handler) {
			playerInfo = info;
			handler.onResult(0);
		}
	}

	public static final class Pay {
		public static final int UNPAID = -1;
		public static PayReq payReq;

		public static void pay(PayReq req, PayHandler handler) {
			payReq = req;
			handler.onResult(UNPAID, new PayResultInfo());
		}
	}
}
