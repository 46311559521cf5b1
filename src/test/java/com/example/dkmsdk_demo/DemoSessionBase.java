package com.example.dkmsdk_demo;

import android.content.Context;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.openapi.AkSDK;

import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** Steps shared by the login, pay, role and exit tests. */
abstract class DemoSessionBase extends SdkTestBase {

    /** The demo screen with the agreement already accepted, so init starts at once. */
    AkSDK_Game_Activity demo() {
        RuntimeEnvironment.getApplication().getSharedPreferences("dkmInitData", Context.MODE_PRIVATE).edit().putString("is_show_agree", "true").commit();
        return launchDemo();
    }

    static void tap(AkSDK_Game_Activity demo, String button) {
        demo.findViewById(demo.getResources().getIdentifier("testdemo_" + button, "id", demo.getPackageName())).performClick();
    }

    /** Logs in through AkSDK: the Baidu login opens 3 s later and the server verifies it. */
    static void logIn() {
        AkSDK.getInstance().login();
        advance(3000);
    }

    /** The game's result 7 or 12 payload for the account now logged in. */
    static String account(int type) {
        return type + " {\"uid\":\"" + AkSDKConfig.sUid + "\",\"account\":\"" + AkSDKConfig.sAccount + "\"}";
    }

    /** The parameters of the last event of that name the server got, or null. */
    Map<String, String> event(String name) {
        Map<String, String> found = null;
        for (Map<String, String> event : server.events()) {
            found = name.equals(event.get("event")) ? event : found;
        }
        return found;
    }

    /** A field of the server stand-in's memory. */
    Object serverMemory(String name) throws Exception {
        java.lang.reflect.Field field = server.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(server);
    }
}
