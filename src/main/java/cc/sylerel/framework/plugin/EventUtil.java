/*
 * Posts one event or log entry to the SDK server's /sdk/event path. Both public entry points go
 * through send, and they differ only in the kind field, "event" or "log". The server's reply is
 * only written to the log, and nothing is reported back to the caller.
 */
package cc.sylerel.framework.plugin;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.util.AKHttpApi;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.utils.http.IHttpRequestJsonCallBack;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Sends events, with their parameters, to the SDK server. Public and static: HostMethodConfig
 * calls both by reflection.
 */
public class EventUtil {

    public static void trackEventForParam(String type, SortedMap data) {
        send(type, data, "event");
    }

    public static void uploadSDKEventLog(String cmd, SortedMap map) {
        send(cmd, map, "log");
    }

    /**
     * Every key and value is turned into text with String.valueOf, so a null value is sent as
     * "null". The fixed fields are put after the caller's, so a caller key named event, kind,
     * game_id, uid or event_time is overwritten.
     */
    private static void send(final String name, SortedMap<?, ?> data, String kind) {
        Map<String, String> params = new TreeMap<>();
        if (data != null) {
            for (Map.Entry<?, ?> entry : data.entrySet()) {
                params.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        params.put("event", name);
        params.put("kind", kind);
        params.put("game_id", AkSDKConfig.AK_GAMEID);
        params.put("uid", AkSDKConfig.sUid);
        params.put("event_time", String.valueOf(System.currentTimeMillis()));
        new AKHttpApi().send(AKHttpApi.ProxySdkHttpMethod.POST, AKHttpApi.BASE_URL + "/sdk/event", params, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject result) {
                AKLogUtil.d("event " + name + ": " + result);
            }
        });
    }
}
