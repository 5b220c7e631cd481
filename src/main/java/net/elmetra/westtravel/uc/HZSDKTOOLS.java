/*
 * Static helpers used by the channel code: reading one string field from JSON text, testing for
 * empty strings, telling the engine that a login succeeded, showing a long toast, printing to
 * standard output and checking for an active network.
 */
package net.elmetra.westtravel.uc;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.elmetra.lib.GameHelper;

public class HZSDKTOOLS {
	
	/**
	 * 从Json中获取key对应的值
	 */
	public static String GetStrFromJson( String json,String key ) {
		// Returns "" when the text is not valid JSON, and optString gives "" when the key is
		// absent, so callers test the result with IsEmpty.
		String back = "";
		try {
			JSONObject temp = new JSONObject(json);
			back = temp.optString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return back;
	}

	
	
	
    // 判断字符串是否为“”或者null
    public static boolean IsEmpty(String value) {
        // Only null and "" count as empty; " " returns false.
        if (value == null || "".equals(value)) {
            return true;
        }
        return false;
    }
    
	/**
	 * 通知游戏登录成功
	 */
	public static void NoticeGameSuccess( String username ) {
		// Sends {"ret":0,"platformid":username}. onLoginComplete is called outside the try, so it
		// runs even if building the JSON fails.
		JSONObject rspContext = new JSONObject();
		try {
			rspContext.put("ret", 0);
			rspContext.put("platformid", username);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GameHelper.onLoginComplete(rspContext.toString());
	}
	
	/**
	 * 程序中调用、显示吐司
	 */
	public static void ShowToast(Activity mContext,String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 打印LOG
	 */
	public static void Log( String message ) {
		System.out.println(message);
	}

    /** 
     * 检查网络的状态.
     *
     * @return true:可用，false:不可用
     */
    public static boolean isNetworkAvailable(Context mContext) { 
        // Returns false for a null context or when there is no active network.
        if (mContext != null) { 
            ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo(); 
            if (mNetworkInfo != null) { 
                return mNetworkInfo.isAvailable(); 
            } 
        } 
        return false; 
    }

}
