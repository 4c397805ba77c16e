/*
 * The platform layer's static bridge: the game starts the channel through init, the channel
 * reports back and asks for role data through the other members.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.util.Log;

import com.galrodex.thirdPlatform.ThirdPlatform;
import com.galrodex.utils.DodLog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.json.JSONObject;

public class PlatformInterface {

	static IGame mGame;

	public static IThirdPlatform init(Activity activity, IGame game) {
		mGame = game;
		IThirdPlatform platform = new ThirdPlatform();
		platform.init(activity);
		return platform;
	}

	/**
	 * The key's value in DodSdkCfg.properties on the class path, "" when absent.
	 */
	public static String GetDodSdkCfg(String key) {
		Properties cfg = new Properties();
		try (InputStream in = PlatformInterface.class.getResourceAsStream("/DodSdkCfg.properties")) {
			if (in != null)
				cfg.load(new InputStreamReader(in, "UTF-8"));
		} catch (Exception e) {
			Log.e(DodLog.TAG, "DodSdkCfg", e);
		}
		return cfg.getProperty(key, "");
	}

	public static void onLoginSuccess(JSONObject data) {
		mGame.onLoginSuccess(data);
	}

	public static void onLoginCancel(int code) {
		mGame.onLoginCancel(code);
	}

	public static void PlatformToGameLogout() {
		mGame.PlatformToGameLogout();
	}

	public static void OnPlatformExit(boolean exit) {
		mGame.OnPlatformExit(exit);
	}

	public static String getAreaName() {
		return mGame.getAreaName();
	}

	public static String getLevel() {
		return mGame.getLevel();
	}

	public static String getRoleName() {
		return mGame.getRoleName();
	}

	public static String getGameUnionName() {
		return mGame.getGameUnionName();
	}
}
