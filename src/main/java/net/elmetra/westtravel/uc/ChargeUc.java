/*
 * Starts an in-game payment through the game SDK and reports its outcome to the game engine.
 * doCharge reads the order from a JSON request, fills a PaymentInfo and calls pay. The SDK's
 * callback then drives returnBack, which sends the channel, order id and result to
 * GameHelper.onChargeComplete. The order id is kept in a static field, so each report names the
 * most recently started order. successFlag holds a success seen inside the payment screen until
 * that screen closes.
 */
package net.elmetra.westtravel.uc;

import android.app.Activity;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.elmetra.lib.ChargeAction;
import org.elmetra.lib.GameHelper;

public class ChargeUc implements ChargeAction {

    public final static String RECHARGE_TYPE = "UC";
    private final Activity mContext;
    private static String orderid0 = null;

    private boolean successFlag = false;

    public ChargeUc(Activity context) {
        mContext = context;
    }

    /**
     * Always returns true, even when a JSONException stops the charge before pay is called; in
     * that case no callback runs and nothing is reported to the engine.
     */
    @Override
    public boolean doCharge(JSONObject reqContent) {
        try {
            // Wrapped id: order "A1" becomes {"v":"2","od":"A1"}. The static field set below keeps
            // the raw "A1".
            String orderJson = EditOrderToJson(reqContent.getString("orderid0")); // 先拼好订单
            String userid = reqContent.getString("userid");
            ChargeUc.orderid0 = reqContent.getString("orderid0");

            PaymentInfo pInfo = new PaymentInfo();
            pInfo.setAllowContinuousPay(true);
            pInfo.setCustomInfo(orderJson);
            pInfo.setServerId(0);
            pInfo.setRoleId(userid); // 角色id
            pInfo.setRoleName(userid); // 角色名
            pInfo.setTransactionNumCP(orderJson); // 游戏自己的订单号

            String orderprice = reqContent.getString("orderprice");
            // orderprice is in hundredths: "1000" becomes 1000.0 / 100 = 10.0.
            float price = ((float) Double.parseDouble(orderprice)) / 100; // orderprice 除以 100
            pInfo.setAmount(price); // 设置金额

            UCGameSDK.defaultSDK().pay(mContext, pInfo, new UCCallbackListener<OrderInfo>() {

                @Override
                public void callback(int statuscode, OrderInfo orderInfo) {
                    // Status 0 only records success and reports nothing yet. When -500 (screen
                    // closed) arrives, the recorded result is reported and the flag is cleared, so
                    // a later payment starts from false. -11 starts a new login and reports
                    // failure; any other code reports failure.
                    if (statuscode == 0) {
                        successFlag = true;
                    } else if (statuscode == -500) {
                        // 支付界面关闭，按之前是否成功返回结果
                        if (successFlag) {
                            successFlag = false;
                            returnBack(true);
                        } else {
                            returnBack(false);
                        }
                    } else if (statuscode == -11) {
                        LoginHelper.Login(mContext, "");
                        returnBack(false);
                    } else {
                        returnBack(false);
                    }
                }
            });
        } catch (UCCallbackListenerNullException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /** 充值返回的回调 */
    private void returnBack(boolean success) {
        JSONObject rspContent = new JSONObject();

        try {
            rspContent.put("channel", RECHARGE_TYPE); // 标明哪个渠道充值
            rspContent.put("orderid0", orderid0); // 完成哪个orderid的充值
            // 0 means success and 1 failure.
            rspContent.put("result", success ? 0 : 1);

            GameHelper.onChargeComplete(rspContent.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 拼好订单号 */
    private String EditOrderToJson(String orderid0) {
        JSONObject json = new JSONObject();
        try {
            // "v" is fixed at "2". If put throws, the JSON built so far is still returned.
            json.put("v", "2");
            json.put("od", orderid0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
