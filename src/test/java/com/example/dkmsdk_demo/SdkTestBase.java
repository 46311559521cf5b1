package com.example.dkmsdk_demo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.callback.AkResultCallback;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.framework.util.ThreadPoolManager;
import cc.sylerel.openapi.AkSDK;

import com.baidu.gamesdk.BDGameSDK;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import sdkserver.SdkServer;

/**
 * Starts the SDK server stand-in, launches the demo screen as Android does, lets the main looper
 * and the SDK's HTTP answers run, and puts the SDK's singletons back after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected SdkServer server;
    /** Every result the game got, as "type json". */
    protected final List<String> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = SdkServer.start(PlatformConfig.getInstance().getData("AK_BASE_URL", ""));
        server.reset();
        // the event log's folder belongs to this test's application
        Method checkInit = Class.forName("cc.sylerel.framework.util.CheckEventUtils").getDeclaredMethod("checkInit");
        checkInit.setAccessible(true);
        checkInit.invoke(null);
    }

    @After
    public void resetSdk() throws Exception {
        settle();
        BDGameSDK.reset();
        String[] singletons = {
                "cc.sylerel.openapi.AkSDK", "instance",
                "cc.raltato.butterfly.ProxyPluginSDK", "instance",
                "cc.sylerel.framework.AkSDKConfig", "instance",
                "cc.sylerel.framework.permissions.ShowAgreementDialog", "sDialog",
                "cc.sylerel.framework.permissions.ShowAgreementDialog", "instance",
                "cc.sylerel.framework.permissions.ShowAgreementDialog", "mContext",
                "cc.sylerel.framework.dialog.CPIdCardDialog", "instance",
                "cc.sylerel.framework.util.HttpApiMethod", "instance",
                "cc.sylerel.framework.util.ProgressBarUtil", "sDialog",
                "cc.sylerel.framework.recharge.wap.wapPaymentActivity", "mActivity",
                "cc.sylerel.framework.recharge.AkRechargeSelectActivity", "mActivity",
        };
        for (int i = 0; i < singletons.length; i += 2) {
            setStatic(Class.forName(singletons[i]), singletons[i + 1], null);
        }
        setStatic(Class.forName("cc.raltato.butterfly.ProxyPluginSDK"), "baiduUid", "");
        setStatic(Class.forName("cc.sylerel.framework.util.checkOrderId"), "lastOrderId", "");
        ((java.util.Map<?, ?>) getStatic(Class.forName("cc.sylerel.framework.util.checkOrderId"), "pendingOrders")).clear();
        for (Field field : AkSDKConfig.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                field.set(null, "");
            }
        }
        AkSDKConfig.onEnterRoleInfo = null;
        AkSDKConfig.isCpExitGame = false;
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Launches the demo screen from the package's launcher intent, as Android does, and records
     * every result the game gets from then on.
     */
    protected AkSDK_Game_Activity launchDemo() {
        return launchDemoScreen().get();
    }

    protected ActivityController<AkSDK_Game_Activity> launchDemoScreen() {
        android.content.Intent launch = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.example.dkmsdk_demo");
        ActivityController<AkSDK_Game_Activity> screen = Robolectric.buildActivity(AkSDK_Game_Activity.class, launch).setup();
        recordResults();
        return screen;
    }

    /** Wraps the game's callback so that each result is also recorded. */
    protected void recordResults() {
        final AkResultCallback game = AkSDK.getInstance().getResultCallback();
        AkSDK.getInstance().setResultCallback(new AkResultCallback() {
            @Override
            public void onResult(int type, JSONObject json) {
                results.add(type + " " + json);
                if (game != null) {
                    game.onResult(type, json);
                }
            }
        });
    }

    /** Runs the main looper until no SDK request is under way and nothing is left to run now. */
    public static void settle() {
        ThreadPoolExecutor executor;
        try {
            Field field = ThreadPoolManager.class.getDeclaredField("mExecutor");
            field.setAccessible(true);
            executor = (ThreadPoolExecutor) field.get(ThreadPoolManager.getInstance());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            boolean busy = executor.getActiveCount() > 0 || !executor.getQueue().isEmpty();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(busy ? 5 : 15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Lets ms of main-looper time pass, answering the SDK's requests on the way. */
    public static void advance(long ms) {
        settle();
        for (long done = 0; done < ms; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - done)));
            settle();
        }
    }

    /**
     * Runs code that ends the process: System.exit is refused (the test JVM goes on) and the
     * status it was called with is returned, or null when it was not called.
     */
    @SuppressWarnings("removal")
    protected static Integer exitStatusOf(Runnable code) {
        final Integer[] status = {null};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            code.run();
        } catch (SecurityException e) {
            // System.exit was called
        } finally {
            System.setSecurityManager(before);
        }
        return status[0];
    }

    protected String lastResult() {
        return results.isEmpty() ? "" : results.get(results.size() - 1);
    }
}
