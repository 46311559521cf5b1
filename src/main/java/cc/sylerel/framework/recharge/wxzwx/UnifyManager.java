/*
 * Starts an H5 payment by opening the prepay URL in a WebViewManager and marking a payment as
 * pending. The host must later call onResume, which reports state 0 to the stored callback once.
 * Pay has to come first, because onResume does nothing while no payment is pending.
 */
package cc.sylerel.framework.recharge.wxzwx;

import android.app.Activity;

import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.util.AKLogUtil;

import com.dkmpay.android.h5.manager.WebViewManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UnifyManager {
	
	private Activity mAct = null;
	private AkPayParam mPayParam;
	private String mPrepayId = "";
	private String mPrepayUrl = "";
	private boolean isPaying = false;
	private WxZwxh5PayCallBack mCallBack = null;

	public void Pay(Activity act, AkPayParam param, String PrepayId, String PrepayUrl, WxZwxh5PayCallBack callBack){
		this.mAct = act;
		this.mPayParam = param;
		this.mCallBack = callBack;
		this.mPrepayId = PrepayId;
		this.mPrepayUrl = PrepayUrl;

		AKLogUtil.d("Pay:" + mPrepayId + ":" + mPrepayUrl);
		WebViewManager webViewManager = new WebViewManager(mAct);
		webViewManager.showWebView(PrepayUrl);
		isPaying = true;
	}
	public void onResume(){
		if (isPaying){
			JSONObject object = new JSONObject();
			try {
				object.put("state", 0);
				object.put("data",  new JSONObject());
				object.put("error_msg", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Cleared before the callback runs, so a second onResume, including one reached from
			// inside the callback, does not report again.
			isPaying = false;
			mCallBack.onFinished(0,object);
		}
	}

	public interface WxZwxh5PayCallBack{
		void onFinished(int result, JSONObject object);
	}

}
