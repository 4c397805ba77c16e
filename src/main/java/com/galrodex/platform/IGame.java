/*
 * What the game hands to PlatformInterface.init: it gets the channel's callbacks and answers for
 * its current role.
 */
package com.galrodex.platform;

import org.json.JSONObject;

public interface IGame {
	void onLoginSuccess(JSONObject data);
	void onLoginCancel(int code);
	void PlatformToGameLogout();
	void OnPlatformExit(boolean exit);
	String getAreaName();
	String getLevel();
	String getRoleName();
	String getGameUnionName();
}
