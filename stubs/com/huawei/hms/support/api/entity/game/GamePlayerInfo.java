/* Stand-in for the HMS SDK's role data. */
package com.huawei.hms.support.api.entity.game;

public class GamePlayerInfo {
	public String area;
	public String rank;
	public String role;
	public String sociaty;
}
