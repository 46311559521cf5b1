/*
 * Sends the real-name and agreement requests to the SDK server and hands each reply to a
 * four-method callback. initURL must run first: it reads the base url from the platform config
 * into AKHttpApi.BASE_URL and derives the four endpoint urls from it. Every request gains the game
 * id, channel id and a timestamp in seconds, and is then signed with an MD5 over its sorted fields
 * between Key and Key3.
 */
package cc.sylerel.framework.util;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.utils.http.IHttpRequestJsonCallBack;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * The real-name and agreement calls to the SDK server. Each request is signed with Key and
 * Key3, which the host may replace through HostMethodConfig.setDkmHttpKey.
 */
public class dkmHttp {
    /**
     * Put before the sorted fields in the signed text; Key3 is put after them.
     */
    public static String Key = "YOUR_SIGN_KEY";
    public static String Key3 = "YOUR_SIGN_KEY3";

    /**
     * All four stay empty until initURL runs.
     */
    private static String idCardShowUrl = "";
    private static String idCheckUrl = "";
    private static String checkIdCardUrl = "";
    private static String showAgreeUrl = "";

    /**
     * Each answer calls either onSuccess, or onFail followed by onMessage when there is an error
     * text, and always ends with onComplete.
     */
    public interface HttpCallback {
        void onSuccess(JSONObject jsonObject);

        void onFail(JSONObject jsonObject);

        void onMessage(String msg);

        void onComplete();
    }

    /** Builds the urls from the base url of the config. */
    public static void initURL() {
        // checkOrderId reads this same BASE_URL, so its urls also depend on this call.
        AKHttpApi.BASE_URL = PlatformConfig.getInstance().getData("AK_BASE_URL", "");
        idCardShowUrl = AKHttpApi.BASE_URL + "/sdk/idcard/explain";
        idCheckUrl = AKHttpApi.BASE_URL + "/sdk/idcard/check";
        checkIdCardUrl = AKHttpApi.BASE_URL + "/sdk/idcard/status";
        showAgreeUrl = AKHttpApi.BASE_URL + "/sdk/agreement";
    }

    public static void SdkIdCardShow(String uid, String token, HttpCallback callback) {
        post(idCardShowUrl, user(uid, token), callback);
    }

    public static void SdkIdCheck(String uid, String token, String name, String idCard, HttpCallback callback) {
        Map<String, String> params = user(uid, token);
        params.put("name", name);
        params.put("idcard", idCard);
        post(idCheckUrl, params, callback);
    }

    public static void SdkCheckIdCard(String uid, String token, HttpCallback callback) {
        post(checkIdCardUrl, user(uid, token), callback);
    }

    /**
     * Only the common fields and the sign are sent.
     */
    public static void SdkIfShowAgree(HttpCallback callback) {
        post(showAgreeUrl, new TreeMap<String, String>(), callback);
    }

    /**
     * A TreeMap keeps the fields sorted by key, which sign relies on to build the same text as the
     * server.
     */
    private static Map<String, String> user(String uid, String token) {
        Map<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("token", token);
        return params;
    }

    /**
     * For the fields channel_id=c, game_id=g and time=t, the signed text is Key +
     * "channel_id=c&game_id=g&time=t&" + Key3; the digest is written as 32 lowercase hex digits,
     * with %032x padding any leading zeros.
     */
    private static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder(Key);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append(Key3);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            return "";
        }
    }

    /** State 1 goes to onSuccess with the data, anything else to onFail and onMessage. */
    private static void post(String url, Map<String, String> params, final HttpCallback callback) {
        // These must be added before sign, or they would be sent unsigned.
        params.put("game_id", AkSDKConfig.AK_GAMEID);
        params.put("channel_id", AkSDKConfig.AK_CHANNEL_ID);
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign is computed before it is put in, so it does not cover itself.
        params.put("sign", sign(params));
        new AKHttpApi().send(AKHttpApi.ProxySdkHttpMethod.POST, url, params, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject result) {
                // A missing data object becomes {}, so the callbacks get an object even when the
                // reply has none.
                JSONObject data = result.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                if (result.optInt("state") == 1) {
                    callback.onSuccess(data);
                } else {
                    callback.onFail(data);
                    // optString gives "" when errorMsg is absent, and then onMessage is skipped.
                    String msg = result.optString("errorMsg");
                    if (!msg.isEmpty()) {
                        callback.onMessage(msg);
                    }
                }
                callback.onComplete();
            }
        });
    }
}
