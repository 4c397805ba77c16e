/* Stand-in for the HMS SDK's player info callback. */
package com.huawei.android.hms.agent.game.handler;

public interface SaveInfoHandler {
	void onResult(int retCode);
}
