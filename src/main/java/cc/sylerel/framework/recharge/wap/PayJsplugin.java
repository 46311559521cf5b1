/*
 * Exposes payment callbacks to JavaScript in a web page through @JavascriptInterface methods, and
 * ANDROIDJSPLUG holds a name for that bridge. paySuccess, backGame and errorBackGame close the web
 * payment screen and the recharge selection screen, both held in static references. payFail
 * instead reports a failure to the SDK result callback. Both paySuccess and payFail end by calling
 * checkOrderId.checkState.
 */
package cc.sylerel.framework.recharge.wap;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cc.sylerel.framework.recharge.AkRechargeSelectActivity;
import cc.sylerel.framework.util.ProgressBarUtil;
import cc.sylerel.framework.util.checkOrderId;
import cc.sylerel.openapi.AkSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class PayJsplugin {
    private final static String TAG = "PayJsplugin";
    public static final String ANDROIDJSPLUG = "androidPayJSPlug";

    @JavascriptInterface
    public void paySuccess() {
        // Each screen is finished only if its static reference is set, and the reference is then
        // cleared, so a later call such as backGame after paySuccess skips it.
        if(wapPaymentActivity.getActiviy() != null) {
            wapPaymentActivity.getActiviy().finish();
            wapPaymentActivity.setActiviy(null);
        }
        if(AkRechargeSelectActivity.getActiviy() != null) {
            AkRechargeSelectActivity.getActiviy().finish();
            AkRechargeSelectActivity.setActiviy(null);
        }
        checkOrderId.checkState();
    }

    @JavascriptInterface
    public void payFail() {
        JSONObject object = new JSONObject();
        try {
            object.put("state", -1);
            object.put("data", new JSONObject());
            object.put("error_msg", "支付失败");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(wapPaymentActivity.getActiviy(), "支付失败", Toast.LENGTH_SHORT).show();
        // Resets the stored pay type to an empty string once the payment has failed.
        AkRechargeSelectActivity.sPayType = "";
        // The host gets result code 11 with the JSON built above: state -1, an empty data object
        // and the failure message.
        AkSDK.getInstance().getResultCallback().onResult(11, object);
        checkOrderId.checkState();
    }

    @JavascriptInterface
    public static void backGame(){
        if(wapPaymentActivity.getActiviy() != null) {
            wapPaymentActivity.getActiviy().finish();
            wapPaymentActivity.setActiviy(null);
        }
        if(AkRechargeSelectActivity.getActiviy() != null) {
            AkRechargeSelectActivity.getActiviy().finish();
            AkRechargeSelectActivity.setActiviy(null);
        }
    }

    @JavascriptInterface
    public void errorBackGame(){
        // Hides the progress bar shown on the SDK's activity before the payment screens are
        // closed.
        ProgressBarUtil.hideProgressBar(AkSDK.getInstance().getActivity());
        if(wapPaymentActivity.getActiviy() != null) {
            wapPaymentActivity.getActiviy().finish();
            wapPaymentActivity.setActiviy(null);
        }
        if(AkRechargeSelectActivity.getActiviy() != null) {
            AkRechargeSelectActivity.getActiviy().finish();
            AkRechargeSelectActivity.setActiviy(null);
        }
    }
}
