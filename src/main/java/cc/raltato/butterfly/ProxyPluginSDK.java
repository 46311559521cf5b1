/*
 * Adapts the Baidu game SDK to the framework's AkSDK lifecycle, login, payment and exit calls, and
 * reports each outcome to the game through AkSDK's result callback as a numeric code with a JSON
 * payload. Setup runs applicationOnCreate first and then initChannelSDK, which configures and
 * initialises Baidu and, on success, waits on a main-looper handler before sending the
 * init-success result. login runs Baidu login and then verifies the Baidu access token with the
 * framework server. localpay asks the server for an order and a pay route, and SdkPay hands the
 * Baidu route to BDGameSDK.pay. The static baiduUid ties login, account switching and logout to
 * payment, which will not start while it is empty.
 */
package cc.raltato.butterfly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.extend.AkCustomerAct;
import cc.sylerel.framework.plugin.AKStatistics;
import cc.sylerel.framework.recharge.AkPayChannelList;
import cc.sylerel.framework.recharge.AkRechargeSelectActivity;
import cc.sylerel.framework.util.AKHttpUtil;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.framework.util.StringUtil;
import cc.sylerel.framework.utils.x;
import cc.sylerel.openapi.AkSDK;
import cc.sylerel.publicclass.dkm.event.DkmUpdataEventCls;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.bun.miitmdid.core.JLibrary;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Baidu channel ProxyPluginSDK
 */
public class ProxyPluginSDK {
    /**
     * Created lazily by getInstance on the first call and reused afterwards; the private
     * constructor leaves getInstance as the only way to obtain it.
     */
    private static ProxyPluginSDK instance;
    /**
     * Set by initChannelSDK from AkSDK's current activity and null until then, which is why
     * onResume and onPause check it. onBackPressed sets it back to null before ending the process.
     */
    private Activity mActivity;

    /**
     * Holds copies of the framework uid and account, filled only after the server accepts a Baidu
     * token in loginVerifyToken.
     */
    private String mUid = "";
    private String mAccount = "";
    /**
     * Baidu login uid, set on a successful login or account switch and cleared by logout. SdkPay
     * treats the empty string as not logged in, and buildOrderInfo sends this value as the order's
     * CP uid.
     */
    private static String baiduUid = "";

    /**
     * Prepended to log messages with no separator, for example "ProxyPluginSDKLogin".
     */
    private String TAG = ProxyPluginSDK.class.getSimpleName();
    private ProxyPluginSDK() {
    }

    public static ProxyPluginSDK getInstance() {
        if (instance == null) {
            instance = new ProxyPluginSDK();
        }
        return instance;
    }

    /**
     * Application-level setup that runs before any activity is used. It initialises the Baidu SDK
     * and then JLibrary with the given context; a failure in JLibrary is only printed, so startup
     * continues.
     */
    public void applicationOnCreate(Context applicationContext) {
        BDGameSDK.initApplication(x.app());
        try {
            JLibrary.InitEntry(applicationContext);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() {
    }

    public void onRestart() {
    }

    public void onStart() {
    }


    /**
     * Must run before login, pay or lifecycle forwarding, because it captures the activity those
     * calls pass to Baidu. The handler is created after initBDGameSDK returns, and startSleepTask,
     * called from the init callback, posts to that handler.
     */
    public void initChannelSDK() {
        mActivity = AkSDK.getInstance().getActivity();
        initBDGameSDK();
        handler = new Handler(Looper.getMainLooper());
    }

    private void initBDGameSDK() {
        // appId must be a decimal integer string. Integer.parseInt below throws
        // NumberFormatException for the empty default or any other non-numeric value, and nothing
        // here catches it.
        String appId = PlatformConfig.getInstance().getData("appId","");
        String appKey = PlatformConfig.getInstance().getData("appKey","");
        String orientation = PlatformConfig.getInstance().getData("orientation", "0"); // "0" = landscape, otherwise portrait

        BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
        mBDGameSDKSetting.setAppKey(appKey);
        mBDGameSDKSetting.setAppID(Integer.parseInt(appId));

        mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);

        if ("0".equals(orientation)) {
            mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
        } else {
            mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
        }

        // Result code 0 starts the delayed init-success path. Any other code clears the
        // framework's init flag and reports result 2 with the game, partner, channel and package
        // identifiers.
        BDGameSDK.init(mActivity, mBDGameSDKSetting, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc,
                                   Void extraData) {
                switch (resultCode) {
                    case 0:
                        AKLogUtil.e("result init success");
                        startSleepTask();
                        break;
                    default:
                        AKLogUtil.e("result init failed");
                        AkSDKConfig.getInstance().setIsInit(false);
                        JSONObject http_params = new JSONObject();
                        try {
                            http_params.put("game_id", AkSDKConfig.AK_GAMEID);
                            http_params.put("partner_id", AkSDKConfig.AK_PARTNERID);
                            http_params.put("channel_id", AkSDKConfig.AK_CHANNEL_ID);
                            http_params.put("game_pkg", PlatformConfig.getInstance().getData("AK_GAME_PKG", ""));
                            AkSDK.getInstance().getResultCallback().onResult(2, http_params);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                }
            }
        });
    }

    /**
     * Handles account switching from the floating window.
     */
    private void setSuspendWindowChangeAccountListener() {
        // Registered again after each successful login. Codes -20 and -21 both report result 4
        // with a failure message, code 0 is handled as an account switch, and any other code is
        // ignored.
        BDGameSDK.setSuspendWindowChangeAccountListener(AkSDK.getInstance().getActivity(), new IResponse<Void>() {

            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                switch (resultCode) {
                    case -21:
                        AKLogUtil.d(TAG + "login failed" + resultCode + resultDesc);
                        AkSDK.getInstance().getResultCallback().onResult(4, StringUtil.toJSON("{msg:'登录失败'}"));
                        break;

                    case -20:
                        AKLogUtil.d(TAG + "login failed" + resultCode + resultDesc);
                        AkSDK.getInstance().getResultCallback().onResult(4, StringUtil.toJSON("{msg:'登录失败'}"));
                        break;

                    case 0:
                        AKLogUtil.d(TAG + "logout");
                        AkSDKConfig.getInstance().setIsLogin(false);

                        // The old account is reported with result 7, the same code logout sends,
                        // before sUid and sAccount are cleared, so the payload holds the previous
                        // identity.
                        JSONObject logoutjson = new JSONObject();
                        try {
                            logoutjson.put("uid",  AkSDKConfig.sUid);
                            logoutjson.put("account", AkSDKConfig.sAccount);
                            AkSDKConfig.sUid = "";
                            AkSDKConfig.sAccount = "";
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AkSDK.getInstance().getResultCallback().onResult(7, logoutjson);

                        // The new account is already logged in; verify its token again
                        baiduUid = BDGameSDK.getLoginUid();
                        AKLogUtil.d("login success", resultCode + resultDesc);
                        AKLogUtil.d("login_BDGameSDK.getLoginUid", BDGameSDK.getLoginUid());

                        AKLogUtil.d("更新百度AccessToken,登录验证融合SDK");
                        // By this point baiduUid holds the new Baidu uid, so SdkPay can proceed.
                        // Unlike login(), this path leaves the login flag false until
                        // loginVerifyToken succeeds.
                        SortedMap<String, String> authLoginParams = new TreeMap<String, String>();
                        authLoginParams.put("cp_token", BDGameSDK.getLoginAccessToken());
                        loginVerifyToken(authLoginParams);
                    // Case 0 has no break and continues into default, which only breaks.
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Registered on each successful login. Result code 0 runs the full logout(), which also
     * reports result 7; any other code is only logged.
     */
    private void setSessionInvalidListener() {
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                if (0 == resultCode) {
                    AKLogUtil.e("result", "setSessionInvalidListener_ResultCode.SESSION_INVALID");
                    logout();
                } else {
                    AKLogUtil.e("result", "setSessionInvalidListener_ResultCode:" + resultCode);
                }
            }
        });
    }

    /**
     * Delays the init-success callback after the Baidu SDK has initialised.
     */
    Handler handler;
    /**
     * Milliseconds between Baidu init success and the framework's init-success result.
     */
    long delayTime = 4000;
    void startSleepTask(){
        try {
            // Removing the task before posting keeps at most one pending task, so a repeated call
            // restarts the 4000 ms wait instead of stacking callbacks.
            handler.removeCallbacks(sleepWindowTask);
            handler.postDelayed(sleepWindowTask, delayTime);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Cancels a pending init-success task so that initSuccessCallback does not run.
     */
    void stopSleepTask(){
        try {
            handler.removeCallbacks(sleepWindowTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main looper once the delay ends and hands off to initSuccessCallback.
     */
    Runnable sleepWindowTask = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(sleepWindowTask);

            initSuccessCallback();

        }
    };
    private boolean isInit = false;

    /**
     * Reports result 1 with the same identifier set the failure path uses. It then schedules the
     * splash logo and asks Baidu for announcement and update information.
     */
    private void initSuccessCallback() {
        JSONObject http_params = new JSONObject();
        try {
            http_params.put("game_id", AkSDKConfig.AK_GAMEID);
            http_params.put("partner_id", AkSDKConfig.AK_PARTNERID);
            http_params.put("channel_id", AkSDKConfig.AK_CHANNEL_ID);
            http_params.put("game_pkg", PlatformConfig.getInstance().getData("AK_GAME_PKG", ""));

            AkSDK.getInstance().getResultCallback().onResult(1, http_params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Show the splash logo matching the orientation
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 1000 ms after the success result, on the looper of the thread that built
                // the Handler; here that is the main looper, because sleepWindowTask runs there.
                // With AK_SPLASH set to "true", orientation "0" shows h.png and "1" shows s.png.
                // Any other orientation shows no logo, even though initBDGameSDK treats such a
                // value as portrait.
                String check = PlatformConfig.getInstance().getData("orientation", "0");
                String logo = PlatformConfig.getInstance().getData("AK_SPLASH", "");
                if(check.equals("0")&& logo.equals("true")) {
                    AkSDK.getInstance().showLogo(mActivity, "h.png", 3000, null);
                }else if(check.equals("1")&&logo.equals("true")) {
                    AkSDK.getInstance().showLogo(mActivity, "s.png", 3000, null);
                }
            }
        }, 1000);

        // Called right after the logo is posted, so these Baidu queries start before the logo
        // appears.
        BDGameSDK.getAnnouncementInfo(mActivity);
        BDGameSDK.queryGameUpdateInfo(mActivity);
    }


    /**
     * Sends the Baidu token to the framework's authLogin request. On success it copies whatever
     * AkSDKConfig holds as uid and account into mUid and mAccount and sets the login flag. On
     * failure it only logs and changes no state.
     */
    public void loginVerifyToken(SortedMap<String, String> params) {
        AKHttpUtil.authLogin(params, new AKHttpUtil.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                AKLogUtil.e("loginVerifyToken", "onSuccess data: " + data);
                AKLogUtil.e("校验成功！");
                mUid = AkSDKConfig.sUid;
                mAccount = AkSDKConfig.sAccount;
                AkSDKConfig.getInstance().setIsLogin(true);
            }

            @Override
            public void onFaile(String msg) {
                AKLogUtil.e("loginVerifyToken", "onFaile msg: " + msg);
            }
        });
    }

    public void login() {
        AKLogUtil.d(TAG + "Login");
        // If the SDK is not yet initialised, this only logs a warning; the login attempt below
        // still goes ahead.
        if (!AkSDKConfig.getInstance().isInit()) {
            AKLogUtil.e(TAG + "proxsdk还没初始化完！");
        }
        // Baidu login starts 3000 ms later on the main looper. The open_user_win_success event at
        // the end of the method is tracked immediately, before the outcome is known.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                    try {
                        BDGameSDK.login(new IResponse<Void>() {
                            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                                switch (resultCode) {
                                    // Sets the login flag before the server verification finishes.
                                    // It then stores the Baidu uid that SdkPay requires and sends
                                    // the access token through loginVerifyToken. The float view
                                    // and both listeners are set up again on every successful
                                    // login.
                                    case 0: {
                                        BDGameSDK.showFloatView(mActivity);
                                        setSuspendWindowChangeAccountListener();
                                        setSessionInvalidListener();
                                        AKLogUtil.d("login success", resultCode + resultDesc);
                                        AkSDKConfig.getInstance().setIsLogin(true);
                                        baiduUid = BDGameSDK.getLoginUid();
                                        AKLogUtil.d("login_BDGameSDK.getLoginUid", BDGameSDK.getLoginUid());
                                        SortedMap<String, String> authLoginParams = new TreeMap<String, String>();
                                        authLoginParams.put("cp_token", BDGameSDK.getLoginAccessToken());
                                        loginVerifyToken(authLoginParams);
                                        break;
                                    }
                                    // Code -20 reports result 4 with a cancel message; every other
                                    // non-zero code reports result 4 with a failure message.
                                    case -20:

                                        AKLogUtil.e(TAG + "login canceled:" + resultCode + resultDesc);
                                        AkSDK.getInstance().getResultCallback().onResult(4, StringUtil.toJSON("{msg:'登录取消'}"));


                                        break;
                                    default :
                                        AKLogUtil.e(TAG + "login failed" + resultCode + resultDesc);
                                        AkSDK.getInstance().getResultCallback().onResult(4, StringUtil.toJSON("{msg:'登录失败'}"));

                                        break;

                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }, 3000);
        DkmUpdataEventCls.trackEvent("open_user_win_success", null);
    }

/**
 * Queries the anti-addiction play time and listens for the forced exit.
 */
public void AntiTime() {
    // Called from onResume, so both the query and the listener registration repeat on each resume.
    // The query only logs the accumulated time.
    BDGameSDK.queryAntiAddiction(mActivity, new IResponse<Long>() {

        public void onResponse(int resultCode, String resultMsg, Long extraData) {
            AKLogUtil.e("您累计登录时长：" + extraData);
        }
    });

    // When Baidu signals the limit, the user sees a long toast, Baidu's forced-close dialog is
    // shown and result 7 is reported. This path does not call logout(), so baiduUid and the login
    // flag stay as they were.
    BDGameSDK.setAntiAddictionListener(new IResponse<Long>() {

        public void onResponse(int resultCode, String resultMsg, Long extraData) {

            AKLogUtil.e("您累计登录时长：" + extraData.toString() + "," + "达成时间要求,准备logout");
            Toast.makeText(AkSDK.getInstance().getActivity().getApplicationContext(), "您累计登录时长：" + extraData.toString() + "," + "达成防沉迷时间退出游戏", Toast.LENGTH_LONG).show();
            BDGameSDK.forceCloseDialog(mActivity);
            AkSDK.getInstance().getResultCallback().onResult(7, StringUtil.toJSON("{msg:'注销成功'}"));


        }
    });

}

    /**
     * Clears the framework login flag and baiduUid, so a later SdkPay stops with result 11, and
     * closes the float view. The result 7 payload carries sUid and sAccount, which this method
     * does not clear.
     */
    public void logout(){
        AKLogUtil.d(TAG + "logout");
        AkSDKConfig.getInstance().setIsLogin(false);
        BDGameSDK.logout();
        baiduUid = "";
        BDGameSDK.closeFloatView(mActivity);
        JSONObject http_params = new JSONObject();
        try {
            http_params.put("uid", AkSDKConfig.sUid);
            http_params.put("account", AkSDKConfig.sAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AkSDK.getInstance().getResultCallback().onResult(7, http_params);
    }

    public void localpay(AkPayParam pay_params) {
        // Paying needs a non-empty framework uid and token. Without them the call starts the
        // login flow instead, and the payment request is dropped rather than queued.
        if (!TextUtils.isEmpty(AkSDKConfig.sUid) && !TextUtils.isEmpty(AkSDKConfig.sToken)) {
            // The server reply decides the route; when a field is missing, orderId defaults to the
            // empty string and payType to 1. Type 1 and any unlisted type go to SdkPay, type 2
            // opens the recharge selection screen with the server's channel list, and type 3 does
            // nothing.
            AKHttpUtil.SdkParentOrderId(null,pay_params, new AKHttpUtil.SuccessCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    try {
                        Log.e("SdkParentOrderId",data.toString());
                        String orderId="";
                        int payType=1;//1:sdk  2:server
                        if(data.has("orderId"))
                            orderId = data.getString("orderId");
                        // The order ID is set even when the reply lacks one, so buildOrderInfo
                        // then uses the empty string.
                        pay_params.setOrderID(orderId);
                        if(data.has("payType"))
                            payType = data.getInt("payType");
                        switch (payType)
                        {
                            case 1:
                                SdkPay(pay_params);
                                break;
                            case 2:
                                AKLogUtil.d(data.toString());
                                JSONArray serverPayArray;
                                if (data.has("payChannel"))
                                    serverPayArray = data.getJSONArray("payChannel");
                                else serverPayArray = new JSONArray();
                                ArrayList serverPayList = new ArrayList<>();
                                // Each payChannel entry must be a string. The cast throws
                                // ClassCastException for any other type, and the JSONException
                                // handler does not catch it.
                                for (int i = 0; i < serverPayArray.length(); i++) {
                                    serverPayList.add(i, (String) serverPayArray.get(i));
                                }
                                // The channel list and the pay parameters are stored through
                                // static setters before the selection screen is started.
                                AkPayChannelList.setServerPayList(serverPayList);
                                Intent intent = new Intent(mActivity, AkRechargeSelectActivity.class);
                                AkRechargeSelectActivity.setAkPayParam(pay_params);
                                mActivity.startActivity(intent);
                                break;
                            case 3:
                                break;
                            default:
                                SdkPay(pay_params);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFaile(String msg) {
                    // Without an order the game is told that the payment failed.
                    JSONObject http_params = new JSONObject();
                    try {
                        http_params.put("msg", "支付失败：" + msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AkSDK.getInstance().getResultCallback().onResult(11, http_params);
                }
            });
        } else {
            login();
        }
    }

    public void SdkPay(AkPayParam pay_params) {

        PayOrderInfo payOrderInfo = buildOrderInfo(pay_params);
        // Payment stops with result 11 when the order cannot be built or no Baidu uid is held.
        // baiduUid is set only by a successful Baidu login or account switch, and logout clears it.
        if (payOrderInfo == null || baiduUid.equals("")) {
            AkSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'支付失败：未登录百度账号'}"));
            return;
        }

        // Both payment-start records use the framework order ID, the channel name baidu and the
        // currency CNY. They are written before the Baidu pay screen opens, so they exist even if
        // the user cancels.
        AKStatistics.getInstance().setPaymentStart(pay_params.getOrderID(), "baidu", "CNY", pay_params.getPrice());
        AKStatistics.getInstance().setGamePaymentStart(AkSDKConfig.onEnterRoleInfo,pay_params,pay_params.getOrderID(), "baidu", "CNY",  pay_params.getPrice(), 0, pay_params.getProductName(),1);
        // Takes its activity from AkSDK rather than mActivity.
        BDGameSDK.pay(AkSDK.getInstance().getActivity(), payOrderInfo, null, new IResponse<PayOrderInfo>() {
            @Override
            public void onResponse(final int resultCode, final String resultDesc,
                                   final PayOrderInfo extraData) {
                String msg;
                JSONObject http_params = new JSONObject();
                // Code 0 reports result 9 with uid, account, the CP and framework order numbers,
                // the price as a string and the extension, then records the completed payment.
                // Codes -30, -31 and -32 each report result 11 with their own message. Any other
                // code reports result 11 with a generic message, and each of these messages
                // appends the code, the description and the returned order info.
                switch (resultCode) {
                    case 0:
                        msg = "支付成功:" + resultDesc;

                        JSONObject payparams = new JSONObject();
                        try {
                            payparams.put("uid", AkSDKConfig.sUid);
                            payparams.put("account", AkSDKConfig.sAccount);
                            payparams.put("cpOrderNo", pay_params.getCpBill());
                            payparams.put("orderNo", pay_params.getOrderID());
                            payparams.put("amount", String.valueOf(pay_params.getPrice()));
                            payparams.put("extension", pay_params.getExtension());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        AkSDK.getInstance().getResultCallback().onResult(9, payparams);
                        DkmUpdataEventCls.trackEvent("pay_success", null);
                        AKStatistics.getInstance().setPayment(pay_params.getOrderID(), "baidu", "CNY", pay_params.getPrice());
                        AKStatistics.getInstance().setGamePayment(AkSDKConfig.onEnterRoleInfo,pay_params,pay_params.getOrderID(), "baidu", "CNY",  pay_params.getPrice(), 0, pay_params.getProductName(),1);
                        break;
                    case -30:
                        msg = "取消支付";
                        try {
                            http_params.put("msg", "取消支付" + resultCode + ":" + resultDesc + extraData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AkSDK.getInstance().getResultCallback().onResult(11, http_params);
                        break;
                    case -31:
                        msg = "支付失败：" + resultDesc;
                        try {
                            http_params.put("msg", msg + resultCode + ":" + resultDesc + extraData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AkSDK.getInstance().getResultCallback().onResult(11, http_params);
                        break;
                    case -32:
                        msg = "订单已经提交，支付结果未知";
                        try {
                            http_params.put("msg", "订单已经提交，支付结果未知" + resultCode + ":" + resultDesc + extraData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AkSDK.getInstance().getResultCallback().onResult(11, http_params);
                        break;
                    default:
                        msg = "其他未知错误";
                        try {
                            http_params.put("msg", "其他未知错误" + resultCode + ":" + resultDesc + extraData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AkSDK.getInstance().getResultCallback().onResult(11, http_params);

                        break;
                }
            }
        });

    }

    public void queryLoginUserAuthenticateState() {

        // Logs the real-name state on code 0 only; nothing is reported to the game. extrasData is
        // unboxed, so code 0 needs a non-null value.
        BDGameSDK.queryLoginUserAuthenticateState(mActivity, new IResponse<Integer>() {

            @Override
            public void onResponse(int resultCode, String resultMsg,
                                   Integer extrasData) {

                if (resultCode == 0) {
                    int state = extrasData;
                    Log.i("Authenticate", "实名认证查询结果: " + state);
                } else {
                    Log.i("Authenticate", "实名认证查询失败");

                }
            }
        });
    }


    /**
     * Both the Baidu cooperator serial and the ext info carry the framework order ID set in
     * localpay. The CP uid is baiduUid, and the ratio is fixed at 10.
     */
    private PayOrderInfo buildOrderInfo(AkPayParam pay_params) {

        String cooperatorOrderSerial = pay_params.getOrderID();
        String productName = pay_params.getProductName();
        // The price is converted to cents and rounded, so 6.0 becomes 600 and 0.53 becomes 53.
        long priceCent = Math.round(100 * pay_params.getPrice());

        String extInfo = pay_params.getOrderID();
        PayOrderInfo payOrderInfo = new PayOrderInfo();
        payOrderInfo.setCooperatorOrderSerial(cooperatorOrderSerial);
        payOrderInfo.setProductName(productName);
        payOrderInfo.setTotalPriceCent(priceCent);
        payOrderInfo.setRatio(10);
        payOrderInfo.setExtInfo(extInfo);
        payOrderInfo.setCpUid(baiduUid);
        return payOrderInfo;
    }


    /**
     * Forwards only after initChannelSDK has stored an activity. Each resume also reruns AntiTime,
     * which registers its anti-addiction listener again.
     */
    public void onResume() {
        if (null != mActivity) {
            BDGameSDK.onResume(mActivity);
            AntiTime();
        }
    }

    public void enterGame() {
        // Reports nothing until role info has been set. Both nick and role carry the role name,
        // and power is always 0. The level must parse as an integer: Integer.valueOf throws
        // NumberFormatException otherwise, and that exception escapes the JSONException catch.
        if(AkSDKConfig.onEnterRoleInfo != null){
            JSONObject http_params = new JSONObject();
            try {
                http_params.put("nick", AkSDKConfig.onEnterRoleInfo.getRoleName());
                http_params.put("role", AkSDKConfig.onEnterRoleInfo.getRoleName());
                http_params.put("server", AkSDKConfig.onEnterRoleInfo.getServerId());
                http_params.put("region", AkSDKConfig.onEnterRoleInfo.getServerName());
                http_params.put("level", Integer.valueOf(AkSDKConfig.onEnterRoleInfo.getRoleLevel()));
                http_params.put("power", 0);
                BDGameSDK.reportUserData(http_params.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * Like onResume, forwards to Baidu only after initChannelSDK has stored an activity.
     */
    public void onPause() {
        if (null != mActivity) {
            BDGameSDK.onPause(mActivity);
        }
    }

    public void onStop() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void createRole() {
    }

    public void roleUpLevel() {
    }

    public void attachBaseContext(Context base) {
    }

    /**
     * Always returns true and leaves the exit decision to Baidu's exit flow. When the exit
     * callback fires and the game has not taken over exit, it closes the float view, finishes and
     * drops the activity, then kills the process. Otherwise it sends result 12 to the game with
     * uid and account, and the process keeps running.
     */
    public boolean onBackPressed() {
        BDGameSDK.gameExit(mActivity, new OnGameExitListener() {
            @Override
            public void onGameExit() {
                if (!AkSDKConfig.isCpExitGame) { //NO CPEXIT
                    if (mActivity != null) {
                    BDGameSDK.closeFloatView(mActivity);
                    mActivity.finish();
                    mActivity = null;
                    }
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                } else {  //CP EXIT
                    JSONObject http_params = new JSONObject();
                    try {
                        http_params.put("uid", AkSDKConfig.sUid);
                        http_params.put("account", AkSDKConfig.sAccount);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    AkSDK.getInstance().getResultCallback().onResult(12, http_params);
                                 }
            }
        });
        return true;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * This method and closeFloat pass mActivity, so both rely on initChannelSDK having run.
     */
    public void showFloat() {
        BDGameSDK.showFloatView(mActivity);
    }

    public void closeFloat() {
        BDGameSDK.closeFloatView(mActivity);
    }

    /**
     * Uses AkSDK's current activity rather than mActivity, and does nothing when there is none.
     */
    public void openCustomerserviceCenter() {
        if (AkSDK.getInstance().getActivity() != null) {
            Intent intent = new Intent(AkSDK.getInstance().getActivity(), AkCustomerAct.class);
            AkSDK.getInstance().getActivity().startActivity(intent);
        }
    }
}
