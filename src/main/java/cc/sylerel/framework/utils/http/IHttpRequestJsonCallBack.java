package cc.sylerel.framework.utils.http;

import org.json.JSONObject;

/**
 * Answer of an AKHttpApi request on the main thread. A failed request is answered too, with a
 * JSON object whose state is not 1.
 */
public interface IHttpRequestJsonCallBack {
    void callBack(JSONObject result);
}
