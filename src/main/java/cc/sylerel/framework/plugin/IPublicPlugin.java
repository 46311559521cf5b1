/*
 * Declares the calls that a game's plug-in receives. They cover the SDK steps (init start and
 * success, channel init, register, login start, login, logout and pay) and the activity's
 * lifecycle, result and configuration calls. Every method is abstract, so a subclass must
 * implement all of them, including those it leaves empty.
 */
package cc.sylerel.framework.plugin;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cc.sylerel.framework.bean.AkPayParam;

import org.json.JSONObject;

/**
 * Hooks a game's own plug-in implements to follow the SDK's steps and the activity's lifecycle.
 */
public abstract class IPublicPlugin {
    public abstract void initstart();
    public abstract void initSuccessData(JSONObject jsonObject);
    public abstract void initChannel();
    public abstract void registerSuccess(JSONObject jsonObject);
    public abstract void loginstart();
    public abstract void loginSuccess(JSONObject jsonObject);
    public abstract void logout();
    public abstract void pay(AkPayParam akPayParam);
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void onCreate(Bundle savedInstanceState);
    public abstract void login();
    public abstract void onStart();
    public abstract void onPause();
    public abstract void onResume();
    public abstract void onNewIntent(Intent intent);
    public abstract void onStop();
    public abstract void onDestroy();
    public abstract void onRestart();
    public abstract void onSaveInstanceState(Bundle outState);
    public abstract void onConfigurationChanged(Configuration newConfig);
}
