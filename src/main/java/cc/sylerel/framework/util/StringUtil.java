package cc.sylerel.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {

    /** Parses a JSON object text such as "{msg:'登录失败'}"; text that is not one gives {}. */
    public static JSONObject toJSON(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            AKLogUtil.e("StringUtil", "not a JSON object: " + text);
            return new JSONObject();
        }
    }
}
