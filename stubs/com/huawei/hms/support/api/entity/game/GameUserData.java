/* Stand-in for the HMS SDK's signed-in player data. */
package com.huawei.hms.support.api.entity.game;

public class GameUserData {
	private final String playerId;
	private final String gameAuthSign;
	private final int playerLevel;
	private final int isAuth;
	private final String ts;

	public GameUserData(String playerId, String gameAuthSign, int playerLevel, int isAuth, String ts) {
		this.playerId = playerId;
		this.gameAuthSign = gameAuthSign;
		this.playerLevel = playerLevel;
		this.isAuth = isAuth;
		this.ts = ts;
	}

	public String getPlayerId() { return playerId; }
	public String getGameAuthSign() { return gameAuthSign; }
	public int getPlayerLevel() { return playerLevel; }
	public int getIsAuth() { return isAuth; }
	public String getTs() { return ts; }
}
