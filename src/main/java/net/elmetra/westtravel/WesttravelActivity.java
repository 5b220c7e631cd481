/*
 * Game activity that loads the native libraries, registers a charge handler, starts analytics and
 * installs GameHelper callbacks. doLogin runs UcSdkInit on the UI thread, and its success callback
 * calls UcLogin and shows the float button. A successful SDK login sends the sid to the dispatcher
 * URL and reports the returned ucid, or a failure, to the game through GameHelper.onLoginComplete.
 * The callbacks from GetUserInfo and GetUserData forward role data to the SDK and player stats to
 * MobclickAgent events. exitGame and onDestroy hand shutdown to the SDK.
 */
package net.elmetra.westtravel;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.Map;

import net.elmetra.charge.uc.ChargeUc;

import org.json.JSONException;
import org.json.JSONObject;
import org.elmetra.lib.GameActivity;
import org.elmetra.lib.GameCharge;
import org.elmetra.lib.GameHelper;
import org.elmetra.net.AsyncHttp;
import org.elmetra.net.AsyncHttpCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WesttravelActivity extends GameActivity {
	private static final Logger msLogger = LoggerFactory.getLogger(WesttravelActivity.class);

	static {
		// These load once, when the class is initialized, before any instance exists; a library
		// that cannot be found throws UnsatisfiedLinkError and the class fails to load.
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("openal");
		System.loadLibrary("hge");

		System.loadLibrary("MyGUIEngine");
		System.loadLibrary("appWindow");

		System.loadLibrary("game");
	}
	/**
	 * This is set in onCreate and serves as the event context for the analytics callback in
	 * GetUserData.
	 */
	private Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Charges tagged "UC" are routed to a ChargeUc built with this activity.
		GameCharge.getInstance().registAction("UC",new ChargeUc(this));
		
		msLogger.info(WesttravelActivity.class.getName() + "#onCreate()");
		mContext = this;

		UMGameAgent.setDebugMode(false);
		UMGameAgent.init(this);
		
		// 调用，设置接口实现，游戏客户端收到信息时会自动回调
		GetUserInfo();
		GetUserData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMGameAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMGameAgent.onPause(this);
	}

	@Override
	public void doLogin(String userName, String password) {
		// UcSdkInit runs on the UI thread whatever thread calls this. userName and password are
		// not used, since the identity comes from the SDK login started after init.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UcSdkInit();
			}
		});
	}

	
	/**设置悬浮按钮
	 * 绑定相应的响应事件*/
	private void SetFloatButton( ){
		try {
			// The callback only logs. A null-listener exception is ignored and a creation failure
			// is logged, so the game goes on without the button.
			UCGameSDK.defaultSDK().createFloatButton(this, new UCCallbackListener<String>() {
				
				@Override
				public void callback(int statuscode, String data) {
					System.out.println("createFloatButton:statuscode=" +statuscode+"_data:"+data);
				}
			});
			
		} catch (UCCallbackListenerNullException e1) {
		} catch (UCFloatButtonCreateException e1) {
			System.out.println("createFloatButton_failed");
		}
		
	}

	/**
	 * 退出游戏，调用SDK的退出方法，SDK确认退出后结束当前Activity
	 */
	@Override
	public void exitGame(boolean confirm) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The SDK runs its own exit flow and reports the result through the callback;
				// confirm is not consulted.
				UCGameSDK.defaultSDK().exitSDK(WesttravelActivity.this, new UCCallbackListener<String>() {
					@Override
					public void callback(int statuscode, String data) {
						// Only -702 finishes the activity, while -703 and any other code leave the
						// game running.
						if (-703 == statuscode) {
							// 继续游戏
						} else if (-702 == statuscode) {
							WesttravelActivity.this.finish();
						}
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		msLogger.info(WesttravelActivity.class.getName() + "#onDestroy()");
		
		// The float button is removed and the SDK logged out before super.onDestroy; a logout
		// failure is only logged.
		UCGameSDK.defaultSDK().destoryFloatButton(this);
		
		try {
			UCGameSDK.defaultSDK().logout();
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		try {
			// The float button is shown again with the same arguments used after init, each time
			// the configuration changes.
			UCGameSDK.defaultSDK().showFloatButton(this, 100, 50, true);
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the SDK login and handles its result codes. Code 0 starts the sid exchange, -10 reruns
	 * UcSdkInit, and -600 only logs. It is reached from the success case of UcSdkInit, so it runs
	 * after init.
	 */
	public void UcLogin() {
		try {
			UCGameSDK.defaultSDK().login(this, new UCCallbackListener<String>() {

				@Override
				public void callback(int code, String msg) {
					if (code == 0) {
						System.out.println("登录成功");
						String sid = UCGameSDK.defaultSDK().getSid();
						Map<String, String> args = new HashMap<String, String>();
						args.put("sid", sid);
						
						// The sid is sent with a GET. The game learns the outcome only through
						// onLoginComplete, as ret 0 with platformid or as ret 1.
						AsyncHttp.getInstance().doGet(WesttravelActivity.this, UcSdkConfig.URL, args, new AsyncHttpCallback() {

							@Override
							public void onException(Throwable throwable) {
								try {
									JSONObject callBackParams = new JSONObject();
									callBackParams.put("ret", 1);
									GameHelper.onLoginComplete(callBackParams.toString());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onComplete(int statusCode, byte[] responseBytes) {
								try {
									// Example: a body of {"ucid":"123"} yields
									// {"ret":0,"platformid":"123"}. A body that is not JSON or
									// lacks ucid throws here and is reported through onException
									// as {"ret":1}. statusCode is not consulted.
									JSONObject result = new JSONObject(new String(responseBytes, "UTF-8"));

									JSONObject callBackParams = new JSONObject();
									callBackParams.put("ret", 0);
									callBackParams.put("platformid", result.getString("ucid"));
									GameHelper.onLoginComplete(callBackParams.toString());
								} catch (Exception e) {
									e.printStackTrace();
									onException(e);
								}
							}
						});

					}
					if (code == -600) {
						System.out.println("关闭登录按钮");
					}
					if (code == -10) {		
						System.out.println("没有初始化");
						// A successful reinit calls UcLogin again from its callback, which retries
						// the login.
						UcSdkInit();
					}
				}
			});

		} catch (UCCallbackListenerNullException e) {
			System.out.println("登录异常");
			e.printStackTrace();
		}
	}
	public void UcSdkInit() {

		// The game identity comes from UcSdkConfig, and FeatureSwitch is built with two false
		// flags.
		GameParamInfo gameParamInfo = new GameParamInfo();
		gameParamInfo.setServerId(UcSdkConfig.serverId);
		gameParamInfo.setCpId(UcSdkConfig.cpId);
		gameParamInfo.setGameId(UcSdkConfig.gameId);

		gameParamInfo.setFeatureSwitch(new FeatureSwitch(false, false));
		try {
			UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
			UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
			// The SDK log level is fixed at DEBUG, while the debug flag comes from
			// UcSdkConfig.debugMode.
			UCGameSDK.defaultSDK().initSDK(this, UCLogLevel.DEBUG, UcSdkConfig.debugMode, gameParamInfo,
					new UCCallbackListener<String>() {
						@Override
						public void callback(int code, String msg) {

							System.out.println("msg:" + msg);
							switch (code) {
							case 0:
								System.out.println("UCGameSDKStatusCode.SUCCESS:" + msg);
								// Login starts straight from the callback, while the float button
								// work is posted to the UI thread.
								UcLogin();
								WesttravelActivity.this.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										SetFloatButton();
										try {
											UCGameSDK.defaultSDK().showFloatButton(WesttravelActivity.this, 100, 50,
													true);
										} catch (UCCallbackListenerNullException e) {
											e.printStackTrace();
										}
									}
								});
								break;
							case -100:
								// -100 only logs, under the same SUCCESS label; for it and any
								// other code apart from 0, no login is attempted.
								System.out.println("UCGameSDKStatusCode.SUCCESS:" + msg);
								break;
							default:
								break;

							}
						}

					});

		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
		

	}

	// 以下为与channelSDK交互的函数 
	public void GetUserData() {
		// Each call parses userData as JSON and sends three analytics events, status, item and
		// jingshu, with every value turned into text.
		GameHelper.GameDataCallback datacallback = new GameHelper.GameDataCallback() {

			@Override
			public void userDataCallBack(String userData) {
				try {
					JSONObject jsonObject = new JSONObject(userData);
					HashMap<String, String> status = new HashMap<String, String>();
					HashMap<String, String> jingshu = new HashMap<String, String>();
					HashMap<String, String> item = new HashMap<String, String>();

					// JSONObject.get throws for a missing key, which ends the whole call, so no
					// event is sent unless every listed key is present. Values are concatenated
					// with "", so 12 becomes "12" and a JSON null becomes "null".
					status.put("角色ID", jsonObject.get("roleId") + "");
					status.put("角色等级",jsonObject.get("roleLevel") + "");
					status.put("VIP等级", jsonObject.get("vipLevel") + "");
					status.put("通关数", jsonObject.get("pass_level_count") + "");
					status.put("黄钥匙", jsonObject.get("yellow_key") + "");
					status.put("蓝钥匙", jsonObject.get("blue_key") + "");
					status.put("红钥匙", jsonObject.get("red_key") + "");

					
					item.put("元宝数", jsonObject.get("vip_gold") + "");
					item.put("铜钱数", jsonObject.get("gold") + "");
					item.put("魂魄数", jsonObject.get("soul") + "");
					item.put("补天神石", jsonObject.get("stone") + "");
					item.put("人参果", jsonObject.get("ren_shen_guo") + "");
					item.put("天仙果", jsonObject.get("tian_xian_guo") + "");
					item.put("秘匣", jsonObject.get("mi_xia") + "");
					item.put("秘钥", jsonObject.get("mi_yao") + "");
					item.put("伙伴数", jsonObject.get("slaveNum") + "");

					jingshu.put("宝常经", jsonObject.get("bao_change_jing") + "");
					jingshu.put("本阁经", jsonObject.get("ben_ge_jing") + "");
					jingshu.put("大般诺经", jsonObject.get("da_ban_nuo_jing") + "");
					jingshu.put("大光明经", jsonObject.get("da_guang_ming_jing") + "");
					jingshu.put("大孔雀经", jsonObject.get("da_kong_que_jing") + "");
					jingshu.put("恩义经", jsonObject.get("en_yi_jing") + "");
					jingshu.put("法华经", jsonObject.get("fa_hua_jing") + "");
					jingshu.put("金刚经", jsonObject.get("jin_gang_jing") + "");
					jingshu.put("涅槃经", jsonObject.get("nie_pan_jing") + "");
					jingshu.put("虚空藏经", jsonObject.get("xu_kong_zang_jing") + "");


					// The events use mContext, so this callback relies on onCreate having set it.
					MobclickAgent.onEvent(mContext, "status", status);
					MobclickAgent.onEvent(mContext, "item", item);
					MobclickAgent.onEvent(mContext, "jingshu", jingshu);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		GameHelper gameHelper = new GameHelper();
		gameHelper.setGameDataCallback(datacallback);
	}

	public void GetUserInfo() {
		GameHelper.GameEventCallback eventcallback = new GameHelper.GameEventCallback() {

			@Override
			public void userInfoCallBack(String userInfo) {
				try {
					// Rebuilds the role as the extended data submitted under "loginGameRole". Any
					// failure, including a missing key, is swallowed, and then nothing is
					// submitted.
					JSONObject jsonObject = new JSONObject(userInfo);
					JSONObject jsonExData = new JSONObject();
					// roleId: role id
					// roleName: role name
					// roleLevel: role level
					// zoneId: server id
					// zoneName: server name
					jsonExData.put("roleId", jsonObject.get("roleId") + "");
					jsonExData.put("roleName", jsonObject.get("roleName") + "");
					jsonExData.put("roleLevel", jsonObject.get("roleLevel") + "");
					// The input key zoneID becomes the output key zoneId. Unlike the other fields
					// it stays a number, and getInt also accepts a numeric string such as "5".
					jsonExData.put("zoneId", jsonObject.getInt("zoneID"));
					jsonExData.put("zoneName", jsonObject.get("zoneName") + "");
					System.out.println("获取到的用户信息"+jsonExData);
					UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);
				} catch (Exception e) {
				}
			}

		};

		GameHelper gameHelper = new GameHelper();
		gameHelper.setGameEventCallback(eventcallback);
	}
}
