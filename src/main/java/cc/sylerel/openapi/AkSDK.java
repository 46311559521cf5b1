/*
 * Forwards the game's calls and most of its activity lifecycle to the channel plug-in
 * ProxyPluginSDK, after init has loaded the game, partner and channel ids from the platform config
 * and set up the SDK server urls. When the stored agreement flag is not "true", init asks the
 * server whether the agreement must be shown; agreementinit marks the SDK initialised and starts
 * the channel SDK. Role calls also send a tracking event with the role's fields, and showLogo
 * plays splash images one after another from a queue on the main thread. State kept between calls
 * lives in the singleton: the activity, the game's result callback and the logo queue.
 */
package cc.sylerel.openapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import cc.raltato.butterfly.ProxyPluginSDK;
import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.bean.AkRoleParam;
import cc.sylerel.framework.callback.AkResultCallback;
import cc.sylerel.framework.callback.IShowLogoCallBack;
import cc.sylerel.framework.permissions.ShowAgreementDialog;
import cc.sylerel.framework.plugin.EventUtil;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.AkBuriedPointTypeConstant;
import cc.sylerel.framework.util.CheckEventUtils;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.framework.util.SharePreferencesHelper;
import cc.sylerel.framework.util.dkmHttp;
import cc.sylerel.framework.utils.x;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * The SDK's facade for the game. Every call the game makes goes through here to the channel
 * plug-in. All members are public: HostMethodConfig reaches them by reflection.
 */
public class AkSDK {
    /**
     * Created lazily on first getInstance, with no locking.
     */
    private static AkSDK instance;

    /**
     * Set by init; it stays null until then.
     */
    private Activity mActivity;
    /**
     * checkOrderId reports confirmed web payments through this callback, so the game should set it
     * before paying.
     */
    private AkResultCallback mResultCallback;
    /**
     * Bound to the main looper, so posted work and the logo timers run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Logos waiting for the one on screen: activity, asset, time and callback. */
    private final ArrayDeque<Object[]> logoQueue = new ArrayDeque<>();
    /**
     * True from the moment a logo is taken off the queue until the queue is found empty, so
     * showLogo only starts the chain when nothing is playing.
     */
    private boolean logoShowing = false;

    public static AkSDK getInstance() {
        if (instance == null) {
            instance = new AkSDK();
        }
        return instance;
    }

    public void setResultCallback(AkResultCallback callback) {
        mResultCallback = callback;
    }

    public AkResultCallback getResultCallback() {
        return mResultCallback;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Keeps the activity, loads the config and, unless the player already agreed, asks the
     * server whether the agreement is to be shown first.
     */
    public void init(final Activity activity) {
        mActivity = activity;
        // The ids go into AkSDKConfig before dkmHttp signs anything, because every request carries
        // AK_GAMEID and AK_CHANNEL_ID.
        AkSDKConfig.AK_GAMEID = PlatformConfig.getInstance().getData("AK_GAMEID", "");
        AkSDKConfig.AK_PARTNERID = PlatformConfig.getInstance().getData("AK_PARTNERID", "");
        AkSDKConfig.AK_CHANNEL_ID = PlatformConfig.getInstance().getData("AK_CHANNEL_ID", "");
        // The urls must exist before SdkIfShowAgree below posts to them.
        dkmHttp.initURL();
        ProxyPluginSDK.getInstance().init();
        // Only the exact text "true" skips the server question; a missing value reads as "".
        String agreed = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), Context.MODE_PRIVATE, "dkmInitData", "is_show_agree", "");
        if ("true".equals(agreed)) {
            agreementinit();
            return;
        }
        dkmHttp.SdkIfShowAgree(new dkmHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // With switch_status 1 the agreement page at url is shown and initialisation
                // waits; any other value initialises at once.
                if (jsonObject.optInt("switch_status") == 1) {
                    ShowAgreementDialog.getInstance(activity, jsonObject.optString("url"), 0).show();
                } else {
                    agreementinit();
                }
            }

            @Override
            public void onFail(JSONObject jsonObject) {
                // A failed answer still initialises, so a server error does not block start-up.
                agreementinit();
            }

            @Override
            public void onMessage(String msg) {
                AKLogUtil.d("agreement switch: " + msg);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /** The player agreed (or needs not): the SDK is initialised and the channel SDK starts. */
    public void agreementinit() {
        // The init flag is set before the channel SDK starts, so getInitStatus already answers
        // true while it starts.
        AkSDKConfig.getInstance().setIsInit(true);
        ProxyPluginSDK.getInstance().initChannelSDK();
    }

    public Boolean getInitStatus() {
        return AkSDKConfig.getInstance().isInit();
    }

    /**
     * Lets the game run work on the UI thread from any thread.
     */
    public void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void login() {
        ProxyPluginSDK.getInstance().login();
    }

    public void logout() {
        ProxyPluginSDK.getInstance().logout();
    }

    public void pay(AkPayParam payParam) {
        ProxyPluginSDK.getInstance().localpay(payParam);
    }

    public void closeFloat() {
        ProxyPluginSDK.getInstance().closeFloat();
    }

    /**
     * Only stored in AkSDKConfig for other code to read.
     */
    public void setIsCpExitGame(boolean isCpExitGame) {
        AkSDKConfig.isCpExitGame = isCpExitGame;
    }

    public void onBackPressed() {
        ProxyPluginSDK.getInstance().onBackPressed();
    }

    private void uploadRole(String event, AkRoleParam role) {
        // Sorted by key; role_level_time is added only when the role has a non-empty value for it.
        SortedMap<String, String> params = new TreeMap<>();
        params.put("role_id", role.getRoleId());
        params.put("role_name", role.getRoleName());
        params.put("role_level", role.getRoleLevel());
        params.put("server_id", role.getServerId());
        params.put("server_name", role.getServerName());
        params.put("role_create_time", role.getRoleCreateTime());
        if (!role.getRoleLevelTime().isEmpty()) {
            params.put("role_level_time", role.getRoleLevelTime());
        }
        EventUtil.trackEventForParam(event, params);
    }

    public void createRole(AkRoleParam role) {
        uploadRole("create_role", role);
        ProxyPluginSDK.getInstance().createRole();
    }

    public void enterGame(AkRoleParam role) {
        // The role is kept in AkSDKConfig before the event and the plug-in call.
        AkSDKConfig.onEnterRoleInfo = role;
        uploadRole("enter_game", role);
        ProxyPluginSDK.getInstance().enterGame();
    }

    public void roleUpLevel(AkRoleParam role) {
        uploadRole("role_up_level", role);
        ProxyPluginSDK.getInstance().roleUpLevel();
    }

    /**
     * Each getter reads the platform config, which is loaded once and then held in memory.
     */
    public String getGameId() {
        return PlatformConfig.getInstance().getData("AK_GAMEID", "");
    }

    public String getGamePkg() {
        return PlatformConfig.getInstance().getData("AK_GAME_PKG", "");
    }

    public String getSdkPartnerid() {
        return PlatformConfig.getInstance().getData("AK_PARTNERID", "");
    }

    /**
     * Shows the asset image full screen for ms milliseconds, then calls back; a logo asked for
     * while another shows follows it.
     */
    public void showLogo(Activity activity, String logo, int ms, IShowLogoCallBack callBack) {
        // Each entry holds the activity, asset name, duration in ms and callback, in that order;
        // showNextLogo casts them back by position.
        logoQueue.add(new Object[]{activity, logo, ms, callBack});
        if (!logoShowing) {
            showNextLogo();
        }
    }

    private void showNextLogo() {
        // An empty queue sets logoShowing to false, which lets the next showLogo start the chain
        // again.
        final Object[] next = logoQueue.poll();
        logoShowing = next != null;
        if (next == null) {
            return;
        }
        Activity activity = (Activity) next[0];
        final String logo = (String) next[1];
        final IShowLogoCallBack callBack = (IShowLogoCallBack) next[3];
        Bitmap bitmap = null;
        try (InputStream in = activity.getAssets().open(logo)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            AKLogUtil.e("showLogo", logo + ": " + e);
        }
        // An asset that cannot be read or decoded is reported with -1 and the next logo follows at
        // once, without a delay.
        if (bitmap == null) {
            if (callBack != null) {
                callBack.onFinished(logo, -1);
            }
            showNextLogo();
            return;
        }
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setBackgroundColor(Color.WHITE);
        image.setImageBitmap(bitmap);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(image);
        // The dialog cannot be cancelled, so only the timer below closes it.
        dialog.setCancelable(false);
        dialog.show();
        // With logos A for 2000 ms and B for 1000 ms asked together, B waits in the queue; at 2000
        // ms A closes and reports 0, then B shows, and at 3000 ms the queue is empty.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.onFinished(logo, 0);
                }
                showNextLogo();
            }
        }, (Integer) next[2]);
    }

    /** Calls the channel plug-in's public method of that name, where it has one. */
    public void ExtendedFunctions(String name, String param) {
        try {
            // getMethod finds only a public method with no parameters, inherited ones included;
            // param appears only in the log line.
            Method method = ProxyPluginSDK.class.getMethod(name);
            method.invoke(ProxyPluginSDK.getInstance());
        } catch (NoSuchMethodException e) {
            AKLogUtil.d("ExtendedFunctions " + name + "(" + param + ") is not offered by this channel");
        } catch (Exception e) {
            AKLogUtil.e("ExtendedFunctions " + name + " failed: " + e);
        }
    }

    /**
     * These three only record a tracking event and do not reach the plug-in.
     */
    public void CheckUpdateStart() {
        CheckEventUtils.addEvent(AkBuriedPointTypeConstant.CHECK_UPDATE_START);
    }

    public void CheckUpdateFinish() {
        CheckEventUtils.addEvent(AkBuriedPointTypeConstant.CHECK_UPDATE_FINISH);
    }

    public void ClickEnterGameButton() {
        CheckEventUtils.addEvent(AkBuriedPointTypeConstant.CLICK_ENTER_GAME_BUTTON);
    }

    // ---- the game activity's lifecycle, handed to the channel plug-in ----

    public void onCreate(Bundle savedInstanceState) {
        // onCreate, onRestoreInstanceState, onActivityResult and onRequestPermissionsResult only
        // log and are not passed to the plug-in.
        AKLogUtil.d("onCreate");
    }

    public void onStart() {
        ProxyPluginSDK.getInstance().onStart();
    }

    public void onRestart() {
        ProxyPluginSDK.getInstance().onRestart();
    }

    public void onResume() {
        ProxyPluginSDK.getInstance().onResume();
    }

    public void onPause() {
        ProxyPluginSDK.getInstance().onPause();
    }

    public void onStop() {
        ProxyPluginSDK.getInstance().onStop();
    }

    public void onDestroy() {
        ProxyPluginSDK.getInstance().onDestroy();
    }

    public void onNewIntent(Intent intent) {
        ProxyPluginSDK.getInstance().onNewIntent(intent);
    }

    public void onSaveInstanceState(Bundle outState) {
        ProxyPluginSDK.getInstance().onSaveInstanceState(outState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        AKLogUtil.d("onRestoreInstanceState");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        ProxyPluginSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AKLogUtil.d("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AKLogUtil.d("onRequestPermissionsResult " + requestCode);
    }
}
