package cc.sylerel.framework.callback;

import org.json.JSONObject;

/**
 * The game's single result callback: type is the result code (1 init success, 3 login, 7 logout,
 * 9 pay success, 11 pay failure, 12 exit, 103 to 105 real-name and agreement), json its data.
 */
public interface AkResultCallback {
    void onResult(int type, JSONObject jsonObject);
}
