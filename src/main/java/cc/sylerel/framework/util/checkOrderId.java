/*
 * Tracks orders the game paid for outside the app until the SDK server confirms them. addOrderId
 * records the pay parameters under the order id. checkState or checkOderIdStatus then posts each
 * id to the order-status url. A confirmed answer removes the order from the shared static map and
 * passes its details to the game's result callback.
 */
package cc.sylerel.framework.util;

import android.content.Context;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.utils.http.IHttpRequestJsonCallBack;
import cc.sylerel.openapi.AkSDK;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Orders paid on a web page, kept until the SDK server says they are paid; a paid order is
 * reported to the game as result 9 and dropped.
 */
public class checkOrderId {
    /**
     * Insertion order is kept, so checkOderIdStatus asks about the oldest order first; adding an
     * id that is already present replaces its parameters and keeps its position.
     */
    private static final Map<String, AkPayParam> pendingOrders = new LinkedHashMap<>();
    /**
     * "" until the first addOrderId, and no order is stored under "", so checkState does nothing
     * before then.
     */
    private static String lastOrderId = "";

    public static void addOrderId(Context context, String orderId, AkPayParam payParam) {
        pendingOrders.put(orderId, payParam);
        lastOrderId = orderId;
    }

    /** Checks the order last handed to addOrderId, while it is pending. */
    public static void checkState() {
        if (pendingOrders.containsKey(lastOrderId)) {
            check(lastOrderId);
        }
    }

    /** Checks every pending order. */
    public static void checkOderIdStatus() {
        // The keys are copied because a confirmed answer removes its entry from pendingOrders.
        for (String orderId : new ArrayList<>(pendingOrders.keySet())) {
            check(orderId);
        }
    }

    private static void check(final String orderId) {
        // The request body holds only the order id; BASE_URL is set by dkmHttp.initURL, so that
        // must have run first.
        Map<String, String> params = new TreeMap<>();
        params.put("order_id", orderId);
        new AKHttpApi().send(AKHttpApi.ProxySdkHttpMethod.POST, AKHttpApi.BASE_URL + "/sdk/order/status", params, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                // Both the reply state and data.status must be 1; {"state":1,"data":{"status":0}}
                // leaves the order pending for a later check.
                if (result.optInt("state") != 1 || data == null || data.optInt("status") != 1) {
                    AKLogUtil.d("order " + orderId + " not paid yet: " + result);
                    return;
                }
                // A second confirming answer for the same id finds nothing here, so the game hears
                // of each order once.
                AkPayParam payParam = pendingOrders.remove(orderId);
                if (payParam == null) {
                    return;
                }
                JSONObject payparams = new JSONObject();
                try {
                    payparams.put("uid", AkSDKConfig.sUid);
                    payparams.put("account", AkSDKConfig.sAccount);
                    payparams.put("cpOrderNo", payParam.getCpBill());
                    payparams.put("orderNo", payParam.getOrderID());
                    // The price is sent as text, the same as every other value in this object.
                    payparams.put("amount", String.valueOf(payParam.getPrice()));
                    payparams.put("extension", payParam.getExtension());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AkSDK.getInstance().getResultCallback().onResult(9, payparams);
            }
        });
    }
}
