/*
 * Checks the current user's ID-card binding through dkmHttp and reports the outcome to the SDK's
 * result callback. CheckCPIdCard sends the user id and token taken from AkSDKConfig. On both
 * success and failure it copies status and bind_time into a new JSON object, delivers it via
 * HostMethodConfig with type 103, and then clears the singleton.
 */
package cc.sylerel.framework.util;

import cc.sylerel.framework.AkSDKConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc: 身份证校验相关接口
 */
public class HttpApiMethod {

    private static byte[] lock = new byte[0];
    private static HttpApiMethod instance;

    /**
     * Same double-checked lazy singleton as HostMethodConfig, guarded by its own lock array.
     */
    public static HttpApiMethod getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new HttpApiMethod();
                }
            }
        }
        return instance;
    }


    public void onDestroy() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * 查询当前用户的身份证绑定状态，结果通过回调类型103返回
     */
    public void CheckCPIdCard(){
        // The uid and token are read from AkSDKConfig at call time, so they must be set before
        // this runs.
        dkmHttp.SdkCheckIdCard(AkSDKConfig.sNewUid, AkSDKConfig.sSdkToken, new dkmHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject object = new JSONObject();
                    // optInt yields 0 and optString yields "" when a key is absent, so the
                    // callback always receives both keys.
                    object.put("status", response.optInt("status"));
                    object.put("bind_time", response.optString("bind_time"));
                    HostMethodConfig.getInstance().getAKsdk_getResultCallback(103, object);
                    // Clears the static instance only; this object finishes the callback, and the
                    // next getInstance creates a new one.
                    HttpApiMethod.this.onDestroy();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject error) {
                try {
                    JSONObject object = new JSONObject();
                    // Failure responses are reshaped exactly like successes, so the caller tells
                    // them apart only by the status value.
                    object.put("status", error.optInt("status"));
                    object.put("bind_time", error.optString("bind_time"));
                    HostMethodConfig.getInstance().getAKsdk_getResultCallback(103, object);
                    HttpApiMethod.this.onDestroy();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMessage(String msg) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

}
