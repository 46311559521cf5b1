/*
 * Sends login verification and order creation through AKHttpApi and turns each reply into a call
 * to onSuccess or onFaile. post adds the game, partner and channel ids from AkSDKConfig, so those
 * ids must be set before any call. authLogin stores the verified account in AkSDKConfig, and
 * SdkParentOrderId sends that uid and token with the purchase, so a login must come before an
 * order.
 */
package cc.sylerel.framework.util;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.utils.http.IHttpRequestJsonCallBack;
import cc.sylerel.openapi.AkSDK;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login verification and order creation on the SDK server.
 */
public class AKHttpUtil {

    /**
     * Called on the main thread, because AKHttpApi answers there. Exactly one of the two methods
     * runs for each request.
     */
    public interface SuccessCallback {
        void onSuccess(JSONObject data);

        void onFaile(String msg);
    }

    /** State 1 goes to onSuccess with the data, anything else to onFaile with the server's message. */
    private static void post(String path, SortedMap<String, String> params, final SuccessCallback callback) {
        // Writes into the map the caller passed in, so that map is changed, and any game_id,
        // partner_id or channel_id already in it is replaced.
        params.put("game_id", AkSDKConfig.AK_GAMEID);
        params.put("partner_id", AkSDKConfig.AK_PARTNERID);
        params.put("channel_id", AkSDKConfig.AK_CHANNEL_ID);
        new AKHttpApi().send(AKHttpApi.ProxySdkHttpMethod.POST, AKHttpApi.BASE_URL + path, params, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                // A reply with state 1 but no data object also counts as a failure. A network
                // failure arrives with state 0 and AKHttpApi's failure text as the message.
                if (result.optInt("state") == 1 && data != null) {
                    callback.onSuccess(data);
                } else {
                    callback.onFaile(result.optString("errorMsg"));
                }
            }
        });
    }

    /**
     * Verifies the channel's token (cp_token). The verified account is kept in AkSDKConfig and
     * reported to the game as result 3 before callback.onSuccess.
     */
    public static void authLogin(SortedMap<String, String> params, final SuccessCallback callback) {
        post("/sdk/login/verify", params, new SuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // optString turns missing fields into empty strings, so a successful reply without
                // a uid leaves sUid empty.
                AkSDKConfig.sUid = data.optString("uid");
                AkSDKConfig.sAccount = data.optString("account");
                AkSDKConfig.sToken = data.optString("token");
                // The real-name calls send sNewUid and sSdkToken. Here they are set as copies of
                // the uid and token.
                AkSDKConfig.sNewUid = AkSDKConfig.sUid;
                AkSDKConfig.sSdkToken = AkSDKConfig.sToken;
                JSONObject login = new JSONObject();
                try {
                    login.put("userid", AkSDKConfig.sUid);
                    login.put("account", AkSDKConfig.sAccount);
                    login.put("token", AkSDKConfig.sToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The game's result carries only the keys userid, account and token, not the
                // server's full data.
                AkSDK.getInstance().getResultCallback().onResult(3, login);
                callback.onSuccess(data);
            }

            @Override
            public void onFaile(String msg) {
                callback.onFaile(msg);
            }
        });
    }

    /** Creates the order of a payment; data holds orderId, payType and payChannel. */
    public static void SdkParentOrderId(SortedMap<String, String> params, AkPayParam payParam, final SuccessCallback callback) {
        // A null map is replaced by a new one. Otherwise the caller's map is filled in and sent.
        SortedMap<String, String> order = params == null ? new TreeMap<String, String>() : params;
        // These keys are put after the caller's entries, so they replace any entries of the same
        // name the caller added.
        order.put("uid", AkSDKConfig.sUid);
        order.put("token", AkSDKConfig.sToken);
        order.put("cp_bill", payParam.getCpBill());
        order.put("product_id", payParam.getProductId());
        order.put("product_name", payParam.getProductName());
        order.put("product_desc", payParam.getProductDesc());
        order.put("server_id", payParam.getServerId());
        order.put("server_name", payParam.getServerName());
        order.put("role_id", payParam.getRoleId());
        order.put("role_name", payParam.getRoleName());
        order.put("role_level", String.valueOf(payParam.getRoleLevel()));
        order.put("price", String.valueOf(payParam.getPrice()));
        order.put("extension", payParam.getExtension());
        post("/sdk/order/create", order, callback);
    }
}
