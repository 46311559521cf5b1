/*
 * Stand-in for the SDK's own server, which can't be had here: a small HTTP server on loopback
 * that keeps its state in memory and works from its input. Every answer is JSON
 * {"state":1|0, "errorMsg":"...", "data":{...}}. The launcher and the tests start it on the
 * port of the base url that the config asset names. payType, the channel list and the
 * agreement switch are its settings (system properties sdkserver.payType,
 * sdkserver.payChannel, sdkserver.agreement, or a test's call); an order is only ever paid by
 * a test's own call to markPaid.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class SdkServer {
    private static SdkServer running;

    private final String baseUrl;
    private final HttpServer http;
    private final AtomicInteger counter = new AtomicInteger();

    /** channel token -> {uid, account, token} */
    private final Map<String, JSONObject> accountsByChannelToken = new LinkedHashMap<>();
    /** uid -> sdk token */
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final Map<String, Boolean> paid = new LinkedHashMap<>();
    /** uid -> bind time in seconds */
    private final Map<String, Long> bindings = new LinkedHashMap<>();
    private final List<Map<String, String>> events = new ArrayList<>();

    private volatile int payType;
    private volatile String[] payChannels;
    private volatile boolean agreementOn;

    private SdkServer(int port) throws IOException {
        reset();
        baseUrl = "http://127.0.0.1:" + port;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server once for this JVM, on the port of the given base url. */
    public static synchronized SdkServer start(String configuredBaseUrl) throws IOException {
        if (running == null) {
            running = new SdkServer(java.net.URI.create(configuredBaseUrl).getPort());
        }
        return running;
    }

    private static String[] split(String list) {
        return list.isEmpty() ? new String[0] : list.split(",");
    }

    // ---- settings and a test's own calls ----

    /** Forgets every account, order, binding and event; the settings go back to the properties. */
    public synchronized void reset() {
        accountsByChannelToken.clear();
        tokens.clear();
        orders.clear();
        paid.clear();
        bindings.clear();
        events.clear();
        payType = Integer.getInteger("sdkserver.payType", 1);
        payChannels = split(System.getProperty("sdkserver.payChannel", ""));
        agreementOn = !"off".equals(System.getProperty("sdkserver.agreement", "on"));
    }

    public void setPayType(int type) {
        payType = type;
    }

    public void setPayChannels(String... channels) {
        payChannels = channels;
    }

    public void setAgreementSwitch(boolean on) {
        agreementOn = on;
    }

    public synchronized void markPaid(String orderId) {
        paid.put(orderId, true);
    }

    public synchronized List<Map<String, String>> events() {
        return new ArrayList<>(events);
    }

    public synchronized List<String> orderIds() {
        return new ArrayList<>(orders.keySet());
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        String body;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/pay/") || path.equals("/agreement.html")) {
                body = page(path);
                type = "text/html; charset=utf-8";
            } else {
                body = answer(path, params).toString();
            }
        } catch (JSONException e) {
            body = "{\"state\":0,\"errorMsg\":\"" + e.getMessage() + "\",\"data\":{}}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("state", 1).put("errorMsg", "").put("data", data);
    }

    private static JSONObject refused(String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("state", 0).put("errorMsg", msg).put("data", data);
    }

    private boolean knownUser(Map<String, String> params) {
        String uid = params.getOrDefault("uid", "");
        return tokens.containsKey(uid) && tokens.get(uid).equals(params.get("token"));
    }

    private synchronized JSONObject answer(String path, Map<String, String> params) throws JSONException {
        switch (path) {
            case "/sdk/login/verify": {
                String channelToken = params.getOrDefault("cp_token", "");
                if (channelToken.isEmpty()) {
                    return refused("token invalid", new JSONObject());
                }
                JSONObject account = accountsByChannelToken.get(channelToken);
                if (account == null) {
                    int n = counter.incrementAndGet();
                    account = new JSONObject().put("uid", String.valueOf(500000 + n))
                            .put("account", "ak" + (500000 + n)).put("token", UUID.randomUUID().toString());
                    accountsByChannelToken.put(channelToken, account);
                    tokens.put(account.getString("uid"), account.getString("token"));
                }
                return ok(new JSONObject(account.toString()));
            }
            case "/sdk/order/create": {
                if (!knownUser(params)) {
                    return refused("not logged in", new JSONObject());
                }
                String orderId = "AK" + System.currentTimeMillis() + counter.incrementAndGet();
                orders.put(orderId, params);
                paid.put(orderId, false);
                return ok(new JSONObject().put("orderId", orderId).put("payType", payType)
                        .put("payChannel", new JSONArray(java.util.Arrays.asList(payChannels))));
            }
            case "/sdk/pay/param": {
                String orderId = params.getOrDefault("order_id", "");
                if (!orders.containsKey(orderId)) {
                    return refused("unknown order", new JSONObject());
                }
                return ok(new JSONObject().put("prepay_id", "prepay" + orderId)
                        .put("prepay_url", baseUrl + "/pay/h5?order_id=" + orderId + "&pay_type=" + params.get("pay_type")));
            }
            case "/sdk/order/status": {
                String orderId = params.getOrDefault("order_id", "");
                if (!orders.containsKey(orderId)) {
                    return refused("unknown order", new JSONObject());
                }
                return ok(new JSONObject().put("orderId", orderId).put("status", paid.get(orderId) ? 1 : 0));
            }
            case "/sdk/idcard/explain":
                return ok(new JSONObject().put("explain", "根据国家规定，游戏用户需要进行实名认证。"));
            case "/sdk/idcard/check": {
                String name = params.getOrDefault("name", "").trim();
                String idCard = params.getOrDefault("idcard", "").trim();
                if (!knownUser(params) || name.isEmpty() || !idCard.matches("\\d{17}[\\dXx]")) {
                    return refused("实名认证失败", new JSONObject().put("status", 0).put("bind_time", ""));
                }
                long now = System.currentTimeMillis() / 1000;
                bindings.put(params.get("uid"), now);
                return ok(new JSONObject().put("status", 2).put("bind_time", String.valueOf(now)));
            }
            case "/sdk/idcard/status": {
                Long bindTime = bindings.get(params.getOrDefault("uid", ""));
                return ok(new JSONObject().put("status", bindTime == null ? 0 : 2)
                        .put("bind_time", bindTime == null ? "" : String.valueOf(bindTime)));
            }
            case "/sdk/agreement":
                return ok(new JSONObject().put("switch_status", agreementOn ? 1 : 0).put("url", baseUrl + "/agreement.html"));
            case "/sdk/event":
                Map<String, String> event = new LinkedHashMap<>(params);
                events.add(event);
                return ok(new JSONObject().put("count", events.size()));
            default:
                return refused("no such call: " + path, new JSONObject());
        }
    }

    private static String page(String path) {
        if (path.equals("/agreement.html")) {
            return "<html><body><h3>用户协议及隐私政策</h3><p>示例协议内容。</p></body></html>";
        }
        return "<html><body><h3>支付 " + path.substring(5) + "</h3>"
                + "<button onclick=\"androidPayJSPlug.paySuccess()\">已完成支付</button>"
                + "<button onclick=\"androidPayJSPlug.payFail()\">支付失败</button>"
                + "<button onclick=\"androidPayJSPlug.backGame()\">返回游戏</button></body></html>";
    }
}
