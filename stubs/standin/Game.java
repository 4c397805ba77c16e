/*
 * Stand-in for the game, a host program: it holds the role values that it is given, and records
 * and prints each callback that the channel sends it.
 */
package standin;

import com.galrodex.platform.IGame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Game implements IGame {

	public String area, level, role, union;
	public final List<String> calls = new ArrayList<>();
	public JSONObject loginData;

	public Game(String area, String level, String role, String union) {
		this.area = area;
		this.level = level;
		this.role = role;
		this.union = union;
	}

	private void record(String call) {
		calls.add(call);
		System.out.println("game got " + call);
	}

	@Override
	public void onLoginSuccess(JSONObject data) {
		loginData = data;
		record("onLoginSuccess " + data);
	}

	@Override
	public void onLoginCancel(int code) {
		record("onLoginCancel " + code);
	}

	@Override
	public void PlatformToGameLogout() {
		record("PlatformToGameLogout");
	}

	@Override
	public void OnPlatformExit(boolean exit) {
		record("OnPlatformExit " + exit);
	}

	@Override
	public String getAreaName() { return area; }

	@Override
	public String getLevel() { return level; }

	@Override
	public String getRoleName() { return role; }

	@Override
	public String getGameUnionName() { return union; }
}
