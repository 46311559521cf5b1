package com.example.dkmsdk_demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The demo, started as Android would start it: run with
 * mvn test -Dtest=DemoLauncher [-Dtaps=agree,initBtn,login,...]. After each tap the main looper
 * runs past the SDK's delays, and every toast, dialog and started activity is printed.
 * Tap names: the demo's buttons (initBtn, login, logout, pay, createRole, enterGame, levelUpdate,
 * gameInfo, ShowLogo) and agree, the agreement dialog's agree.
 */
public class DemoLauncher extends SdkTestBase {
    private static final String ALL = "agree,initBtn,login,pay,createRole,enterGame,levelUpdate,gameInfo,ShowLogo,logout";

    private final Map<Object, Boolean> seen = new IdentityHashMap<>();
    private final Set<String> loaded = new HashSet<>();
    private int toastsSeen;

    @Test
    public void run() {
        System.out.println("== launching " + AkSDK_Game_Activity.class.getName());
        AkSDK_Game_Activity activity = launchDemo();
        report();
        String taps = System.getProperty("taps", ALL).trim();
        for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
            tap = tap.trim();
            System.out.println("== tap " + tap);
            if (tap.equals("agree")) {
                View agree = findShownView("tv_agree");
                if (agree == null) {
                    System.out.println("   (no agreement dialog is shown)");
                } else {
                    agree.performClick();
                }
            } else {
                int id = activity.getResources().getIdentifier("testdemo_" + tap, "id", activity.getPackageName());
                if (id == 0) {
                    System.out.println("   (no such button)");
                    continue;
                }
                activity.findViewById(id).performClick();
            }
            report();
        }
        System.out.println("== done");
    }

    /** Runs 8 s of main-looper time, finishing page loads as the device would, and prints. */
    private void report() {
        for (int i = 0; i < 80; i++) {
            advance(100);
            print();
            finishPageLoads();
        }
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        return roots;
    }

    private View findShownView(String name) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.example.dkmsdk_demo");
        for (View root : roots()) {
            View view = root.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private void finishPageLoads() {
        for (View root : roots()) {
            for (WebView webView : webViews(root, new ArrayList<WebView>())) {
                String url = shadowOf(webView).getLastLoadedUrl();
                if (url != null && loaded.add(System.identityHashCode(webView) + url) && shadowOf(webView).getWebViewClient() != null) {
                    System.out.println("   page loaded: " + url);
                    shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
                }
            }
        }
    }

    private static List<WebView> webViews(View view, List<WebView> into) {
        if (view instanceof WebView) {
            into.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                webViews(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    private static String toastText(Toast toast) {
        try {
            java.lang.reflect.Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            return String.valueOf(text.get(shadowOf(toast)));
        } catch (ReflectiveOperationException e) {
            return ShadowToast.getTextOfLatestToast();
        }
    }

    private static String texts(View view, StringBuilder into) {
        if (view instanceof android.widget.ImageView) {
            into.append(" [image]");
        } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            into.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into.toString();
    }

    private void print() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("   toast: " + toastText(toasts.get(toastsSeen)));
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (seen.put(dialog, true) == null) {
                System.out.println("   dialog: " + dialog.getClass().getSimpleName()
                        + texts(dialog.getWindow().getDecorView(), new StringBuilder()));
            }
        }
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("   started activity: " + started.getComponent().getClassName()
                    + (started.getExtras() == null ? "" : " " + started.getExtras()));
        }
    }
}
