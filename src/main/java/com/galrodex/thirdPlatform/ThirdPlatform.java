/*
 * Bridges the game's platform interface to the Huawei HMS game and payment SDK. init delays doInit
 * by two seconds, and doInit reads the app and merchant ids from the SDK config, connects HMS and
 * checks for updates. Login runs on the UI thread and passes the signed player data to
 * PlatformInterface as JSON. pay reads the order id from extData, asks the server at mPayUrl to
 * sign the request, then starts HMS payment on the UI thread. DealMessage must deliver the sign
 * URL (id 17) before pay, and id 12 enables role uploads for id 5; all calls need init to have set
 * mContext.
 */
package com.galrodex.thirdPlatform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.galrodex.platform.IThirdPlatform;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.utilities.DodRequest;
import com.galrodex.utilities.RequestCallback;
import com.galrodex.utils.DodLog;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPlatform implements IThirdPlatform  {

	/**
	 * Used only to delay the first doInit; the no-argument Handler posts to the looper of the
	 * thread that calls init.
	 */
	private Handler mHandler;
	/**
	 * Set by message 12 and cleared when HMS reports an account change; while false, message 5
	 * uploads nothing.
	 */
	private boolean mEnterGame = false;
	/**
	 * Empty until doInit reads the config, so a pay made before then sends empty ids in the
	 * request and the sign parameters.
	 */
	String mAppId = "";
	String mCpId = "";

	/**
	 * Static and set only in init; every UI-thread hop, toast and HMS call reads it.
	 */
	static Activity mContext;

	/**
	 * Null until DealMessage receives id 17; pay reads it at call time, so the latest value wins.
	 */
	String mPayUrl;

	/**
	 *
	 * 初始化，在游戏启动的时候会执行这个方法
	 *
	 * @param context 当前activity
	 *
	 */
	@Override
	public void init(Activity context) {
		mContext = context;

		mHandler = new Handler();
		// doInit runs about 2000 ms after init returns, not at once.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				doInit();
			}
		}, 2000);
	}
	private void doInit(){
		// The game and pay calls below go through HMSAgent, which this call prepares with the
		// activity.
		HMSAgent.init(null,mContext);
		mAppId = PlatformInterface.GetDodSdkCfg("DodAppId");
		mCpId = PlatformInterface.GetDodSdkCfg("DodCPId");

		// The connect result code is ignored; checkUpdate runs whatever value rst has.
		HMSAgent.connect(mContext,new ConnectHandler() {
			@Override
			public void onConnect(int rst) {
				HMSAgent.checkUpdate(mContext);
			}
		});
	}
	/**
	 *
	 * 初始化SDK(如果有的话)
	 *
	 */
	@Override
	public void initThirdSdk(){
		Log.i(DodLog.TAG,  getChannelName() + " initThirdSdk");
		// Calls doInit again on the UI thread, so if both init and initThirdSdk are used, HMS is
		// initialised and connected twice.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				doInit();
			}
		});
	}
	/**
	 *
	 * 登录调用方法
	 *
	 */
	@Override
	public int login() {
		Log.i(DodLog.TAG,getChannelName() + " login");
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HMSAgent.Game.login(new LoginHandler() {
					@Override
					public void onChange() {
						// Clearing the flag makes later message 5 uploads wait until message 12
						// arrives for the new account.
						mEnterGame = false;
						PlatformInterface.PlatformToGameLogout();
					}

					@Override
					public void onResult(int retCode, GameUserData gameUserData) {
						// Success needs retCode 0, non-null data and getIsAuth() equal to 1; any
						// other isAuth value gives the game no callback at all.
						if(retCode == 0 && gameUserData!=null){
							if(gameUserData.getIsAuth()==1){
								//succ
								try {
									// The game receives playerId, playerSSign, playerLevel and ts
									// from HMS, plus sdk_ver "1", the same version tag the sign
									// request sends.
									JSONObject jdata = new JSONObject();
									jdata.put("playerId",gameUserData.getPlayerId());
									jdata.put("playerSSign",gameUserData.getGameAuthSign());
									jdata.put("playerLevel",gameUserData.getPlayerLevel());
									jdata.put("ts",gameUserData.getTs());
									jdata.put("sdk_ver","1");
									PlatformInterface.onLoginSuccess(jdata);
								} catch (JSONException e) {
									e.printStackTrace();
									// A JSON failure is reported to the game as a cancel with code
									// -4.
									PlatformInterface.onLoginCancel(-4);
								}
							}
						}else{// 返回错误，通知游戏
							// Any non-zero code or null data, a cancel included, is reported to the
							// game as a login cancel with that code; the game may call login again.
							PlatformInterface.onLoginCancel(retCode);
						}
					}
				}, 1);
			}
		});

		//返回值单纯用于记录log
		return 1;
	}
	/**
	 *
	 * 登出调用方法
	 */
	@Override
	public void GameToPlatformLogout(){
		Log.i(DodLog.TAG,getChannelName() + " GameToPlatformLogout");
		// Only tells the game it has logged out; no HMS call is made.
		PlatformInterface.PlatformToGameLogout();
	}
	/**
	 *
	 * 支付调用方法
	 *
	 * @param payType 支付类型
	 * @param itemID 物品ID
	 * @param itemName 物品名称
	 * @param itemCount 物品数量
	 * @param moneyAmount 物品价值
	 * @param extData 扩展信息，平台特有的
	 *
	 */
	@Override
	public void pay(final String payType, final String itemID, final String itemName, final int itemCount, final float moneyAmount, final String extData){
		Log.i(DodLog.TAG,  getChannelName() + " pay");

		// Stays empty if extData is null, is not JSON or lacks "orderID", and then pay returns
		// with no request, toast or callback.
		String orderId = "";
		try {
			JSONObject extJson = new JSONObject(extData);
			orderId = extJson.getString("orderID");
		} catch (Exception e){
			e.printStackTrace();
		}
		if(!TextUtils.isEmpty(orderId)) {
			final PayReq payReq = new PayReq();
			payReq.productName = itemName;
			payReq.productDesc = itemName;
			payReq.merchantId = mCpId;
			payReq.applicationID = mAppId;//AppID
			// Formats to two decimals with a point whatever the device locale, so 6.0f becomes "6.00"
			// and 0.1f becomes "0.10".
			payReq.amount = String.format(Locale.US,"%.2f",moneyAmount); //保留小数点后两位数字。
			// The game order id becomes the HMS request id, so the signed request and the payment
			// refer to the same order.
			payReq.requestId = orderId;
			payReq.country = "CN";
			payReq.currency = "CNY";
			payReq.sdkChannel = 1; //1:URL 0:本地
			payReq.urlVer = "2";

			payReq.merchantName = "示例游戏科技股份公司";
			payReq.serviceCatalog = "X6";

			//向服务器请求支付签名所需的参数
			List<Pair<String,String>> listParams = new ArrayList<>(0);
			listParams.add(new Pair<String, String>("channel",getChannelName()));
			listParams.add(new Pair<String, String>("merchantId",payReq.getMerchantId()));
			listParams.add(new Pair<String, String>("applicationID",payReq.getApplicationID()));
			listParams.add(new Pair<String, String>("productName",payReq.getProductName()));
			listParams.add(new Pair<String, String>("productDesc",payReq.getProductDesc()));
			listParams.add(new Pair<String, String>("requestId",payReq.getRequestId()));
			listParams.add(new Pair<String, String>("amount",payReq.getAmount()));
			if(!TextUtils.isEmpty(payReq.getPartnerIDs()))
				listParams.add(new Pair<String, String>("partnerIDs",payReq.getPartnerIDs()));

			if(!TextUtils.isEmpty(payReq.getCurrency()))
				listParams.add(new Pair<String, String>("currency",payReq.getCurrency()));
			if(!TextUtils.isEmpty(payReq.getCountry()))
				listParams.add(new Pair<String, String>("country",payReq.getCountry()));
			if(!TextUtils.isEmpty(payReq.getUrl()))
				listParams.add(new Pair<String, String>("url",payReq.getUrl()));
			if(!TextUtils.isEmpty(payReq.getUrlVer()))
				listParams.add(new Pair<String, String>("urlver",payReq.getUrlVer()));
			if(!TextUtils.isEmpty(payReq.getExpireTime()))
				listParams.add(new Pair<String, String>("expireTime",payReq.getExpireTime()));
			// An int plus "" is never empty, so sdkChannel is always sent, here as "1".
			if(!TextUtils.isEmpty(payReq.getSdkChannel()+""))
				listParams.add(new Pair<String, String>("sdkChannel",payReq.getSdkChannel()+""));
			listParams.add(new Pair<String, String>("sdk_ver","1"));
			DodRequest.request(mPayUrl, listParams, new RequestCallback() {
				@Override
				public void onSuccess(Object object) {
					// A null response stops the payment with a retry toast; the user must call pay
					// again.
					if(object==null){
						Toast.makeText(mContext,"请求签名失败，请点击重试", Toast.LENGTH_SHORT).show();
						return;
					}
					JSONObject jsonObject = (JSONObject)object;
					String sign;
					try {
						// A missing "sign" key throws here and lands in the catch, which shows the
						// same toast.
						sign = jsonObject.getString("sign");
						// The sign is set and payment started on the UI thread, whatever thread
						// ran the request callback.
						mContext.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								payReq.sign = sign;
								// The HMS result code is not acted on here, so the game gets no
								// pay callback from this class.
								HMSAgent.Pay.pay(payReq, new PayHandler() {
									@Override
									public void onResult(int retCode, PayResultInfo payResultInfo) {

									}
								});
							}
						});
					} catch (Exception e) {
						Toast.makeText(mContext,"请求签名失败，请点击重试", Toast.LENGTH_SHORT).show();

						e.printStackTrace();
					}

				}

				@Override
				public void onFail(Object error) {
					Toast.makeText(mContext,"请求签名失败，请点击重试", Toast.LENGTH_SHORT).show();

				}
			});

		}
	}
    @Override
    public String getPayList(boolean repay, String pid) {
        Log.e("ThirdPlatform", "on getPayList");
        // Returns null and logs; no pay list is offered for this channel.
        return null;
    }

    @Override
    public void getOrderList(String serverID, String role_id) {
	}

	@Override
	public void payFeedback() {
	}
	/**
	 *
	 * 获取渠道名称
	 *
	 */
	@Override
	public String getChannelName(){
		// This name is used in log lines, as the "channel" sign parameter and as the statistics
		// name.
		return "huawei";
	}
	/**
	 *
	 * 获取对应的统计渠道
	 *
	 */
	@Override
	public String getStatisticsName(){
		return getChannelName();
	}
	/**
	 *
	 * 分享方法
	 *
	 *
	 */
	@Override
	public void share(String link, String imagePath, String cacheID, String eventData) {
	}
	/**
	 *
	 * 邀请好友方法
	 *
	 */
	@Override
	public void invite() {
		Log.e("ThirdPlatform", "invite");
	}
	/**
	 *
	 * Activity的一些状态改变，需要传递到SDK中处理
	 */
	@Override
	public void onStart() {
	}
	/**
	 *
	 * Activity的一些状态改变，需要传递到SDK中处理
	 */
	@Override
	public void onStop() {
	}
	/**
	 *
	 * Activity的一些状态改变，需要传递到SDK中处理
	 */
	@Override
	public void onDestroy() {
	}

	/**
	 *
	 * Activity的一些状态改变，需要传递到SDK中处理
	 */
	@Override
	public void onResume() {
		// The HMS float window is shown on resume and hidden again in onPause, following the
		// activity lifecycle.
		HMSAgent.Game.showFloatWindow(mContext);
	}

	/**
	 *
	 * Activity的一些状态改变，需要传递到SDK中处理
	 */
	@Override
	public void onPause() {
		HMSAgent.Game.hideFloatWindow(mContext);
	}
	/**
	 *
	 * Activity的一些状态改变，需要传递到SDK中处理
	 */
	@Override
	public void onResart() {
	}
	/**
	 *
	 * Activity的一些状态改变，需要传递到SDK中处理
	 */
	@Override
	public void onNewIntent(Intent intent) {
	}

	/**
	 *
	 * Activity的一些状态改变，需要传递到SDK中处理
	 */
	@Override
	public void onBackPressed() {
	}
	/**
	 *
	 * Activity的一些状态改变，需要传递到SDK中处理
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	/**
	 *
	 * Activity的一些状态改变，需要传递到SDK中处理
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.e("ThirdPlatform", "on save instance state");
	}
	/**
	 *
	 * Activity的一些状态改变，需要传递到SDK中处理
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.e("ThirdPlatform", "on configuration");
	}
	/**
	 *
	 * Activity的一些状态改变，需要传递到SDK中处理
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
	}

	@Override
	public void DealMessage(int id, String mess) {
		Log.i(DodLog.TAG,  getChannelName() + " DealMessage->type:" + id + " mess:" + mess);
		// Only ids 12, 5 and 17 have an effect; all others are logged and ignored.
		switch (id) {
			case 12: {
				// Setting the flag first lets later id 5 messages upload too.
				mEnterGame = true;
				UploadRoleData();
				//上传角色数据，一般是角色登录之后
				break;
			}
			case 5: {
				//上传角色数据，一般是角色等级、游戏币等数据发生变化的时候
				if(mEnterGame)
				UploadRoleData();
				break;
			}
			case 17: {
				//支付签名请求地址
				mPayUrl = mess;
				break;
			}
			default:
				break;
		}
	}

	/**
	 * 退出游戏
	 */
	@Override
	public int exitGame() {
        Log.i(DodLog.TAG, getChannelName() + " exitGame");
        // Reports the exit as confirmed at once, with no HMS exit dialog.
        PlatformInterface.OnPlatformExit(true);
        return 1;
    }
	/**
	 *
	 * 有些渠道认证之后返回的什么东东，都塞这里了
	 */
	@Override
	public void onAuthResult(String authResult){

	}
	/**
	 *
	 * 防沉迷
	 */
	@Override
	public void preventIndulge(){
	}
	/**
	 *
	 * 分享接口
	 */
	@Override
	public int shareEx(String link, String imagePath, String cacheID, String eventData) {
		return 0;
	}
	/**
	 *
	 * 快速登录
	 */
	@Override
	public boolean quickLogin(){
		// Quick login is not offered, so the game must use login.
		return false;
	}
	/**
	 *
	 * 是否需要显示个账号切换按钮
	 */
	@Override
	public boolean supportSwitchAccount(){
        return true;
    }

	/**
	 * Each empty or null value from PlatformInterface is replaced before upload: area, role and
	 * guild become "无" and rank becomes "0", so an empty level is sent as rank "0". The save
	 * result code is not acted on.
	 */
	public void UploadRoleData(){
		GamePlayerInfo gpi = new GamePlayerInfo();
		gpi.area = TextUtils.isEmpty(PlatformInterface.getAreaName())?"无":PlatformInterface.getAreaName();
		gpi.rank = TextUtils.isEmpty(PlatformInterface.getLevel())?"0":PlatformInterface.getLevel();
		gpi.role=TextUtils.isEmpty(PlatformInterface.getRoleName())?"无":PlatformInterface.getRoleName();
		gpi.sociaty = TextUtils.isEmpty(PlatformInterface.getGameUnionName())?"无":PlatformInterface.getGameUnionName();
		HMSAgent.Game.savePlayerInfo(gpi, new SaveInfoHandler() {
			@Override
			public void onResult(int retCode) {

			}
		});
	}
}
