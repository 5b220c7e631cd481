/*
 * Turns a JSON charge request into a UC game SDK payment and reports the outcome through
 * GameHelper.onChargeComplete as JSON with channel, order id and result. doCharge reads the order
 * fields, fills a PaymentInfo and hands the SDK a callback. That callback can run more than once
 * and records a result for each status code it recognises. A successful payment is also recorded
 * in the Umeng game analytics.
 */
package net.elmetra.charge.uc;

import android.content.Context;
import android.os.Handler;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;

import net.elmetra.westtravel.WesttravelActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.elmetra.lib.ChargeAction;
import org.elmetra.lib.GameHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChargeUc implements ChargeAction {

	public static final String RECHARGE_TYPE = "UC";

	private static final Logger msLogger =
			LoggerFactory.getLogger(ChargeUc.class);

	// ===========================================================
	// Fields
	private Handler mHandler = new Handler();

	private final Context mContext;
	/**
	 * Static, so it holds the order id of the latest doCharge call across all instances, and the
	 * callback reports this value rather than its own captured orderid0.
	 */
	private static String orderid;

	// ===========================================================
	// Constructors
	public ChargeUc(final Context tContext) {
		mContext = tContext;
	}

	@Override
	public boolean doCharge(JSONObject reqContent) {
		try {
			final String orderid0 = reqContent.getString("orderid0");
			final String userid = reqContent.getString("userid");
			String totalprice = reqContent.getString("orderprice");
			// The price arrives in hundredths, so "650" gives money 6.5 for analytics. Non-integer
			// text throws NumberFormatException, which escapes doCharge because only JSONException
			// is caught.
			final double money = Integer.parseInt(totalprice) / 100.0;
			String unitcount = reqContent.getString("ordernum");
			final double gold = Integer.parseInt(unitcount);
			orderid = orderid0;
			PaymentInfo pInfo = new PaymentInfo();
			pInfo.setAllowContinuousPay(true);
			pInfo.setCustomInfo(orderid0);
			pInfo.setServerId(0);
			pInfo.setRoleId(userid);
			pInfo.setRoleName(userid);
			pInfo.setTransactionNumCP(orderid0);
			String orderprice = reqContent.getString("orderprice");
			// The same field is parsed again as a double to give the SDK amount: "650" gives 6.5f.
			final float price = (float) Double.parseDouble(orderprice) / 100;
			pInfo.setAmount(price);
			UCGameSDK.defaultSDK().pay(mContext,
					pInfo,
					new UCCallbackListener<OrderInfo>() {
						// Created once per doCharge and shared by every invocation of this
						// callback, so a result put for an earlier status code is still present
						// when -500 arrives.
						JSONObject rspContent = new JSONObject();

						@Override
						public void callback(int statuscode, OrderInfo orderInfo) {
							try {
								rspContent.put("channel", RECHARGE_TYPE);
								rspContent.put("orderid0", orderid);
								if (statuscode == -10) {

									rspContent.put("result",
											1);
									new WesttravelActivity().UcSdkInit();

								}
								if (statuscode == 0) {
									UMGameAgent.pay(money, gold, 2);
									rspContent.put("result",
											0);


									HashMap<String, String> purchase = new HashMap<String, String>();
									purchase.put("roleId", userid);
									purchase.put("orderId", orderid0);
									purchase.put("succeed","true");
									purchase.put("price",""+price);
									UMGameAgent.onEvent(mContext,
									       "purchase",
									       purchase
									); 

								}

								// payment flow finished: report the result
								if (statuscode == -500) {

									// Only -500 reports. With no earlier result, the pay view
									// closed unpaid: the report is 1.
									if (rspContent.has("result")) {
										GameHelper.onChargeComplete(rspContent.toString());
									} else {
										rspContent.put("result", 1);
										GameHelper.onChargeComplete(rspContent.toString());
									}

								}

							} catch (JSONException e) {
								msLogger.debug(ChargeUc.class.getName() + "#doCharge() failed to construct response message!!!", e);
							}
						}
					});

		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns true on every path, including when a key is missing and no payment is started.
		return true;
	}
}
