/*
 * Stand-in for the Baidu game SDK, a sign-in and billing service that can't be had here.
 * Only the calls the channel plug-in makes. Every IResponse is answered later on the main
 * looper, never inside the call. Billing answers unpaid (-31); only a test's own call to
 * setNextInitResult, setNextLoginResult or setNextPayResult changes the next answer, and the
 * fire... calls play the SDK's own events. The rest records what it was given in CALLS.
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BDGameSDK {
    /** "name" or "name:what it was given", in call order. */
    public static final List<String> CALLS = new ArrayList<>();

    private static Integer nextInitResult;
    private static Integer nextLoginResult;
    private static Integer nextPayResult;

    private static String loginUid = "";
    private static String loginAccessToken = "";
    private static long loginTime;
    private static int accountCounter;

    private static IResponse<Void> changeAccountListener;
    private static IResponse<Void> sessionInvalidListener;
    private static IResponse<Long> antiAddictionListener;

    private static <T> void answer(final IResponse<T> response, final int code, final String desc, final T extra) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(code, desc, extra);
            }
        });
    }

    private static int take(Integer next, int otherwise) {
        return next != null ? next : otherwise;
    }

    private static void record(String call) {
        CALLS.add(call);
    }

    public static void initApplication(Application application) {
        record("initApplication:" + application.getClass().getName());
    }

    public static void init(Activity activity, BDGameSDKSetting bdSetting, IResponse<Void> response) {
        record("init:" + bdSetting);
        boolean valid = bdSetting.appId > 0 && bdSetting.appKey != null && !bdSetting.appKey.isEmpty();
        int code = take(nextInitResult, valid ? 0 : -10);
        nextInitResult = null;
        answer(response, code, code == 0 ? "init success" : "init failed", null);
    }

    /**
     * Signs an account in at once, with no login screen and no Baidu account behind it. Uids run
     * 100001, 100002 and on in sign-in order, and the token is a random UUID. The Baidu SDK
     * instead shows its own login screen and gets both from the player's account.
     */
    private static void signIn() {
        accountCounter++;
        loginUid = String.valueOf(100000 + accountCounter);
        loginAccessToken = UUID.randomUUID().toString();
        loginTime = System.currentTimeMillis();
    }

    public static void login(IResponse<Void> response) {
        record("login");
        int code = take(nextLoginResult, 0);
        nextLoginResult = null;
        if (code == 0) {
            signIn();
        }
        answer(response, code, code == 0 ? "login success" : (code == -20 ? "login cancel" : "login failed"), null);
    }

    public static void logout() {
        record("logout");
        loginUid = "";
        loginAccessToken = "";
    }

    public static String getLoginUid() {
        return loginUid;
    }

    public static String getLoginAccessToken() {
        return loginAccessToken;
    }

    /**
     * No cashier screen opens and no money moves. The Baidu SDK shows its pay screen first, while
     * this stub answers only with the preset code.
     */
    public static void pay(Activity activity, PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
        record("pay:" + order);
        int code = take(nextPayResult, -31);
        nextPayResult = null;
        answer(response, code, code == 0 ? "pay success" : "pay result " + code, code == 0 ? order : null);
    }

    /**
     * No exit dialog is shown. The listener is called on the next main-looper turn as if the
     * player had confirmed, where the Baidu SDK waits for the player's choice in its dialog.
     */
    public static void gameExit(Activity activity, final OnGameExitListener listener) {
        record("gameExit");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGameExit();
            }
        });
    }

    public static void queryAntiAddiction(Activity activity, IResponse<Long> response) {
        record("queryAntiAddiction");
        boolean loggedIn = !loginUid.isEmpty();
        answer(response, loggedIn ? 0 : -1, loggedIn ? "" : "not logged in",
                loggedIn ? (System.currentTimeMillis() - loginTime) / 60000 : 0L);
    }

    public static void queryLoginUserAuthenticateState(Activity activity, IResponse<Integer> response) {
        record("queryLoginUserAuthenticateState");
        boolean loggedIn = !loginUid.isEmpty();
        answer(response, loggedIn ? 0 : -1, loggedIn ? "" : "not logged in", loggedIn ? 1 : null);
    }

    public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> listener) {
        record("setSuspendWindowChangeAccountListener");
        changeAccountListener = listener;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        record("setSessionInvalidListener");
        sessionInvalidListener = listener;
    }

    public static void setAntiAddictionListener(IResponse<Long> listener) {
        record("setAntiAddictionListener");
        antiAddictionListener = listener;
    }

    /**
     * The call is only recorded: no float window appears, unlike the Baidu SDK, which shows its
     * floating toolbar over the activity.
     */
    public static void showFloatView(Activity activity) {
        record("showFloatView");
    }

    public static void closeFloatView(Activity activity) {
        record("closeFloatView");
    }

    public static void onResume(Activity activity) {
        record("onResume");
    }

    public static void onPause(Activity activity) {
        record("onPause");
    }

    public static void reportUserData(String data) {
        record("reportUserData:" + data);
    }

    public static void getAnnouncementInfo(Activity activity) {
        record("getAnnouncementInfo");
    }

    public static void queryGameUpdateInfo(Activity activity) {
        record("queryGameUpdateInfo");
    }

    public static void forceCloseDialog(Activity activity) {
        record("forceCloseDialog");
    }

    // ---- a test's own calls ----

    public static void setNextInitResult(int code) {
        nextInitResult = code;
    }

    public static void setNextLoginResult(int code) {
        nextLoginResult = code;
    }

    public static void setNextPayResult(int code) {
        nextPayResult = code;
    }

    /** The player switched account in the float window; with 0 a new account is signed in. */
    public static void fireAccountSwitch(int code) {
        if (code == 0) {
            signIn();
        }
        answer(changeAccountListener, code, "change account", null);
    }

    public static void fireSessionInvalid(int code) {
        answer(sessionInvalidListener, code, "session", null);
    }

    public static void fireAntiAddiction(long playedMinutes) {
        answer(antiAddictionListener, 0, "anti addiction", playedMinutes);
    }

    /** Back to a fresh device, for the next test. */
    public static void reset() {
        CALLS.clear();
        nextInitResult = nextLoginResult = nextPayResult = null;
        loginUid = loginAccessToken = "";
        changeAccountListener = sessionInvalidListener = null;
        antiAddictionListener = null;
    }
}
