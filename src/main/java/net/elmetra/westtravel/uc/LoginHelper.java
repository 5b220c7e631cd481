/*
 * Drives login with the game SDK through static state and reports each outcome to the engine as
 * JSON through GameHelper.onLoginComplete. Init must run first: it stores the activity in
 * mContext, which every later SDK call, dialog and toast uses, and it starts SDK setup. A result
 * of 0 sets INIT_STATUS and shows the float button. Login checks INIT_STATUS before opening the
 * SDK login screen. After the screen closes following a success, the session id is sent to a
 * server, and the platformid it returns is passed to the engine. Failures report ret 1 or open a
 * retry/exit dialog.
 */
package net.elmetra.westtravel.uc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.elmetra.lib.GameHelper;
import org.elmetra.net.AsyncHttp;

public class LoginHelper {

    public static boolean INIT_STATUS = false;
    public static String USERID = "";
    public static String TOKEN = "";

    /**
     * Last session id taken from the SDK when the login screen closes after a success.
     */
    public static String sid = "";

    /**
     * True from a login success (code 0) until the closing code -600 is handled.
     */
    public static boolean LOGIN_STATUS = false;

    /**
     * Set only by Init; every method here that reaches the UI or the SDK reads it.
     */
    private static Activity mContext;

    /**
     * 引擎回调的初始化接口
     * 
     * @param context
     *            环境对象
     * @param extra
     *            额外参数，json格式
     */
    public static void Init(Activity context, String extra) {
        // 直接忽略json中的内容
        mContext = context;
        // Must come after the assignment above, because UcSdkInit passes mContext, not its own
        // parameter, to initSDK.
        UcSdkInit(context);
    }

    /**
     * UC登录过程: Init->login 接口
     * 
     * @param jsonExtra 额外参数 json
     */
    public static void Login(Activity activity, String jsonExtra) {
        // 看看是否有过初始化。
        if (!INIT_STATUS) {
            // 如果没有初始化。 通知引擎，登录失败。
            NoticeGameLoginFail();
        } else {
            // 如果有过初始化，就执行登录过程。
            UcLogin(mContext);
        }
    }

    /** UC的初始化 */
    public static void UcSdkInit(Activity context) {

        // Server id, CP id and game id come from UcSdkConfig.
        GameParamInfo gameParams = new GameParamInfo();// 初始化游戏参数对象
        gameParams.setServerId(UcSdkConfig.serverId); // 设置游戏内的服务器id
        gameParams.setCpId(UcSdkConfig.cpId); // 设置UC分配的CPID
        gameParams.setGameId(UcSdkConfig.gameId);// 设置UC分配的gameId
        gameParams.setFeatureSwitch(new FeatureSwitch(false, false));

        try {
            // Orientation and login UI style are set before initSDK is called.
            UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
            UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
            // debug模式：true:调试模式，false:非调试模式
            UCGameSDK.defaultSDK().initSDK(mContext, UCLogLevel.DEBUG, UcSdkConfig.debugMode, gameParams,
                    new UCCallbackListener<String>() {
                        @Override
                        public void callback(int code, String msg) {
                            log("初始化回调信息:" + msg);
                            // Only code 0 sets INIT_STATUS. After -100 or any other code it stays
                            // false, so Login reports failure without opening the SDK.
                            switch (code) {
                                case 0: {
                                    // 初始化成功
                                    INIT_STATUS = true;
                                    ShowFloatButton();
                                }
                                    break;
                                case -100: {
                                    // 初始化失败
                                    log("游戏初始化失败");
                                    Toast.makeText(mContext, "支付sdk初始化失败，请退出游戏重试", Toast.LENGTH_SHORT).show();
                                }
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

    /**
     * UC登录过程
     */
    public static void UcLogin(Activity activity) {
        try {
            // The activity passed to Login is not used; this call receives mContext.
            UCGameSDK.defaultSDK().login(activity, new UCCallbackListener<String>() {
                @Override
                public void callback(int code, String msg) {
                    // Code 0 only marks success. The account lookup waits for -600, the screen
                    // closing. A -600 that comes without a prior success falls to the final branch
                    // and reports failure.
                    if (code == 0) {
                        LOGIN_STATUS = true;
                    } else if (code == -600 && LOGIN_STATUS) {
                        // 登录成功后界面关闭，用sid向服务器获取平台账号
                        sid = UCGameSDK.defaultSDK().getSid();
                        GetUsernameFromNet(mContext, UcSdkConfig.URL, sid);
                        // Reset so that a later close without a fresh success is treated as a
                        // failure.
                        LOGIN_STATUS = false;
                    } else if (code == -10) {
                        System.out.println("没有初始化,去初始化并弹对话框");
                        // Code -10 re-runs SDK setup and then shows the retry/exit dialog.
                        UcSdkInit(mContext);// 重新初始化
                        dialog();// 弹框
                    } else {
                        NoticeGameLoginFail();
                    }
                }
            });
        } catch (UCCallbackListenerNullException e) {
            e.printStackTrace();
        }
    }

    /**
     * 把浮动按钮显示出来
     */
    public static void ShowFloatButton() {
        // 在UI线程中让按钮显示出来。
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 这里设置浮动按钮
                SetFloatButton(mContext);
                try {
                    UCGameSDK.defaultSDK().showFloatButton(mContext, 100, 50, true);
                } catch (UCCallbackListenerNullException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置浮动按钮
     */
    private static void SetFloatButton(Activity activity) {
        try {
            UCGameSDK.defaultSDK().createFloatButton(activity, new UCCallbackListener<String>() {
                @Override
                public void callback(int statuscode, String data) {
                    System.out.println("createFloatButton:statuscode=" + statuscode + "_data:" + data);
                }
            });
        } catch (UCCallbackListenerNullException e) {
        } catch (UCFloatButtonCreateException e) {
            // A null-listener exception is dropped silently. Only a creation failure shows a
            // toast.
            HZSDKTOOLS.ShowToast(mContext, "创建悬浮按钮异常");
        }
    }

    // 通知游戏引擎 登陆成功了
    private static void NoticeGameLoginSuccess(String id) {
        // Sends {"ret":0,"platformid":id}. Here onLoginComplete sits inside the try, so nothing is
        // sent if building the JSON throws.
        JSONObject rspContent = new JSONObject();
        try {
            rspContent.put("ret", 0);
            rspContent.put("platformid", id);
            GameHelper.onLoginComplete(rspContent.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 通知游戏引擎 登陆失败了
    private static void NoticeGameLoginFail() {
        // Sends {"ret":1} with no platformid.
        JSONObject rspContent = new JSONObject();
        try {
            rspContent.put("ret", 1);
            GameHelper.onLoginComplete(rspContent.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown after the SDK asks for setup. "Retry" only reports failure to the engine, since setup
     * was already restarted before this dialog. "Exit" calls GameHelper.exitGame(true).
     */
    private static void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("SDK初始化失败");
        builder.setTitle("提示");
        builder.setPositiveButton("重试", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NoticeGameLoginFail();
            }
        });
        builder.setNegativeButton("退出", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GameHelper.exitGame(true);
            }
        });
        builder.create().show();
    }

    /**
     * 打印日志
     */
    private static void log(String out) {
        System.out.println(out);
    }

    /**
     * 从Json中获取key对应的值
     */
    public static String GetStrFromJson(String json, String key) {
        // Behaves like HZSDKTOOLS.GetStrFromJson: "" for text that is not JSON or for a missing
        // key.
        String back = "";
        try {
            JSONObject temp = new JSONObject(json);
            back = temp.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return back;
    }

    /**
     * Sends a GET to URL with the session id as parameter "sid", and the reply decides the login
     * result.
     */
    public static void GetUsernameFromNet(Activity activity, String URL, String token) {
        RequestParams requestParams = new RequestParams("sid", token);
        AsyncHttp.getInstance().doGet(activity, URL, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                HZSDKTOOLS.Log("GetUsernameFromNet:onFailure:statusCode:" + statusCode);
                HZSDKTOOLS.Log("GetUsernameFromNet:onFailure:error:" + error.toString());
                // A network failure both reports ret 1 and opens the error dialog.
                NoticeGameLoginFail();
                ShowDialog();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                HZSDKTOOLS.Log(responseBody);
                // An empty body, a body that is not JSON, or a missing platformid opens the dialog
                // without reporting failure. For example, {"platformid":"p9"} reports success with
                // "p9", while {"error":1} gives "" and opens the dialog.
                if (HZSDKTOOLS.IsEmpty(responseBody)) {
                    ShowDialog();
                } else {
                    String platformid = GetStrFromJson(responseBody, "platformid");
                    if (HZSDKTOOLS.IsEmpty(platformid)) {
                        ShowDialog();
                    } else {
                        NoticeGameLoginSuccess(platformid);
                    }
                }
            }
        });

    }

    /**
     * "Retry" reports {"ret":1}, leaving the engine to start a new login. "Exit" calls
     * GameHelper.terminateProcess, not the exitGame used by dialog.
     */
    public static void ShowDialog() {
        new AlertDialog.Builder(mContext).setTitle("错误").setMessage("获取UC帐号失败！")
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            JSONObject rspContext = new JSONObject();
                            rspContext.put("ret", 1);
                            GameHelper.onLoginComplete(rspContext.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton("退出", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GameHelper.terminateProcess();
                    }
                }).show();
    }
}
