/*
 * What the game's platform layer calls on a channel.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * PlatformInterface.init builds the one implementation the shown code names, ThirdPlatform, calls
 * its init with the Activity and hands it back as this type, so the game reaches the channel only
 * through these methods. Most lifecycle methods match Android Activity callbacks in name and
 * arguments, so the host Activity can forward each one as it arrives. DealMessage carries a
 * numeric id with a string, and the tests use it for both commands and data.
 */
public interface IThirdPlatform {
	void init(Activity context);
	void initThirdSdk();
	int login();
	void GameToPlatformLogout();
	void pay(String payType, String itemID, String itemName, int itemCount, float moneyAmount, String extData);
	String getPayList(boolean repay, String pid);
	void getOrderList(String serverID, String role_id);
	void payFeedback();
	String getChannelName();
	String getStatisticsName();
	void share(String link, String imagePath, String cacheID, String eventData);
	void invite();
	void onStart();
	void onStop();
	void onDestroy();
	void onResume();
	void onPause();
	void onResart();
	void onNewIntent(Intent intent);
	void onBackPressed();
	void onActivityResult(int requestCode, int resultCode, Intent data);
	void onSaveInstanceState(Bundle outState);
	void onConfigurationChanged(Configuration newConfig);
	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	void DealMessage(int id, String mess);
	int exitGame();
	void onAuthResult(String authResult);
	void preventIndulge();
	int shareEx(String link, String imagePath, String cacheID, String eventData);
	boolean quickLogin();
	boolean supportSwitchAccount();
}
