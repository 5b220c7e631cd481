/*
 * Game activity for the UC channel build. Its static block loads the native libraries once, when
 * the class initialises. On creation it registers a ChargeUc handler under "UC", installs a
 * callback that forwards the player's role data to the UC SDK, and initialises LoginHelper. Login
 * requests go to LoginHelper, exit goes through the SDK's exit flow, and resume and pause are
 * reported to the Umeng analytics agent.
 */
package net.elmetra.westtravel.uc;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.elmetra.lib.GameActivity;
import org.elmetra.lib.GameCharge;
import org.elmetra.lib.GameHelper;

public class WesttravelActivity extends GameActivity {

    static {
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("openal");
        System.loadLibrary("hge");
        System.loadLibrary("MyGUIEngine");
        System.loadLibrary("appWindow");
        System.loadLibrary("game");
    }

    /**
     * Set to the current instance in onCreate so other code can reach it statically; it stays null
     * until the first onCreate runs.
     */
    static public Activity activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        /* 注册特定渠道的相关函数 */

        GameCharge.getInstance().registAction("UC", new ChargeUc(this));

        /* 设置获取用户信息回调 */
        GetUserInfo();
        /* 初始化登录模块 */
        LoginHelper.Init(this, "");
    }


    @Override
    /**
     * Login to server, and then get user information
     * */
    public void doLogin(String username, String password) {
        // The username and password are ignored; the login is handed to LoginHelper with an empty
        // second argument.
        LoginHelper.Login(this, "");
    }

    @Override
    public void exitGame(boolean confirm) {
        // The confirm flag is unused; the activity is finished only when the SDK reports -702, so
        // any other status keeps the game running.
        UCGameSDK.defaultSDK().exitSDK(this, new UCCallbackListener<String>(){
            public void callback(int statuscode,String data){
                // -702: the user chose to exit the game
                if(-702 == statuscode){
                    //此方法必须调用
                    UCGameSDK.defaultSDK().destoryFloatButton(WesttravelActivity.this);
                    try{
                        UCGameSDK.defaultSDK().logout();
                    } catch (UCCallbackListenerNullException e) {
                        e.printStackTrace();
                    }
                    WesttravelActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Re-shows the SDK float button after each configuration change; a missing-listener
            // exception is only printed.
            UCGameSDK.defaultSDK().showFloatButton(this, 100, 50, true);
        } catch (UCCallbackListenerNullException e) {
            e.printStackTrace();
        }
    }

    public void GetUserInfo() {
        GameHelper.GameEventCallback callback = new GameHelper.GameEventCallback() {
            @Override
            public void userInfoCallBack(String userInfo) {
                try{
                    // Expects JSON with roleId, roleName, roleLevel, zoneID and zoneName; every
                    // field except the zone id is resent as a string.
                    JSONObject jsonObj = new JSONObject(userInfo);

                    JSONObject jsonExData = new JSONObject();
                    jsonExData.put("roleId", "" + jsonObj.get("roleId"));
                    jsonExData.put("roleName", "" + jsonObj.get("roleName"));
                    jsonExData.put("roleLevel", "" + jsonObj.get("roleLevel"));
                    // Read from zoneID but sent as zoneId; getInt throws if the key is absent or
                    // not numeric, and the catch below then skips the whole submit.
                    jsonExData.put("zoneId", jsonObj.getInt("zoneID"));
                    jsonExData.put("zoneName", "" + jsonObj.get("zoneName"));
                    System.out.println("获取到的用户信息" + jsonExData);
                    UCGameSDK.defaultSDK().submitExtendData("loginGameRole",jsonExData);

                }
                catch (Exception e){}
            }
         };
		/* 创建game helper */
        GameHelper gameHelper = new GameHelper();
		/* 设置回调函数 */
        gameHelper.setGameEventCallback(callback);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
