/*
 * Sends form-encoded POST requests to the SDK server and gives back each reply as a JSONObject.
 * send runs the blocking request on ThreadPoolManager's pool and posts the result to the main
 * looper, so callbacks may touch views. request catches every exception, from a bad url to a reply
 * that is not JSON, and turns it into a failure object with state 0, which AKHttpUtil reads as an
 * error.
 */
package cc.sylerel.framework.util;

import android.os.Handler;
import android.os.Looper;

import cc.sylerel.framework.utils.http.IHttpRequestJsonCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests to the SDK server, sent off the main thread through ThreadPoolManager and answered on
 * the main thread. A request that fails is answered as {"state":0, "errorMsg":..., "data":{}}.
 */
public class AKHttpApi {

    /**
     * POST is the only method. Its name is passed straight to setRequestMethod.
     */
    public enum ProxySdkHttpMethod {
        POST
    }

    /** The SDK server's base url, set from the config by dkmHttp.initURL. */
    public static String BASE_URL = "";

    /**
     * Returns at once. The callback runs later on the main thread, once, with either the server's
     * JSON or the failure object.
     */
    public void send(final ProxySdkHttpMethod method, final String url, final Map<String, String> params,
                     final IHttpRequestJsonCallBack callBack) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = request(method, url, params);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.callBack(result);
                    }
                });
            }
        });
    }

    /**
     * Joins the pairs as key=value with & between them, each side URL-encoded in UTF-8, in the
     * map's iteration order. A null map gives an empty body. For example, the sorted map {a=1, b=x
     * y} gives "a=1&b=x+y".
     */
    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static JSONObject request(ProxySdkHttpMethod method, String url, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            String body = encode(params);
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Waits at most 10 s to connect and 15 s for each read, so a server that does not
            // answer ends in the failure object instead of holding the pool thread.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method.name());
            // setDoOutput allows the body to be written. The parameters always travel in the body,
            // never in the url.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    text.write(buffer, 0, n);
                }
            }
            // A reply that is not a JSON object throws here. An HTTP error status already makes
            // getInputStream throw. Both cases end in the failure object, just like a network
            // error.
            return new JSONObject(text.toString("UTF-8"));
        } catch (Exception e) {
            AKLogUtil.e("AKHttpApi", url + " failed: " + e);
            JSONObject failure = new JSONObject();
            try {
                failure.put("state", 0);
                failure.put("errorMsg", "网络请求失败");
                failure.put("data", new JSONObject());
            } catch (JSONException ignored) {
            }
            return failure;
        } finally {
            // Runs on success and failure alike, so the connection is released in every case.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
