/*
 * A runnable harness, not a test with assertions. It launches the demo, performs each tap named in
 * the "taps" system property (ALL by default), and prints whatever appears. After each tap,
 * report() advances the main looper and prints new toasts, dialogs, started activities and closed
 * screens, and it completes web page loads that Robolectric would leave pending. screens is a
 * stack of activity controllers: open() pushes each started activity on top of the current one,
 * and print() removes finishing ones and resumes the new top. seen, loaded and toastsSeen make
 * sure each toast, dialog and page load is handled only once.
 */
package com.example.dkmsdk_demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cc.sylerel.framework.recharge.wap.PayJsplugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The demo, started as Android would start it: run with
 * mvn test -Dtest=DemoLauncher [-Dtaps=agree,initBtn,login,...]. After each tap the main looper
 * runs past the SDK's delays, and every toast, dialog and started activity is printed. Each
 * started activity is opened as Android would, on top of the screen that started it.
 * Tap names: the demo's buttons (initBtn, login, logout, pay, createRole, enterGame, levelUpdate,
 * gameInfo, ShowLogo), agree (the agreement dialog's agree), paySuccess, payFail and backGame (the
 * web pay page's script), else the text or id name of a view shown on the top dialog or screen.
 */
public class DemoLauncher extends SdkTestBase {
    /**
     * The tap sequence used when -Dtaps is not given.
     */
    private static final String ALL = "agree,initBtn,login,pay,createRole,enterGame,levelUpdate,gameInfo,ShowLogo,logout";

    /**
     * An identity map, so that dialogs are told apart by instance rather than by equals.
     */
    private final Map<Object, Boolean> seen = new IdentityHashMap<>();
    /**
     * Keys are the WebView's identity hash joined to its URL, so each URL in each view is finished
     * once.
     */
    private final Set<String> loaded = new HashSet<>();
    /**
     * Index 0 is the demo; print() never removes it, because its loop stops before index 0.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * How many of the application's shown toasts have already been printed.
     */
    private int toastsSeen;

    @Test
    public void run() throws Exception {
        System.out.println("== launching " + AkSDK_Game_Activity.class.getName());
        screens.add(launchDemoScreen());
        Activity activity = screens.get(0).get();
        report();
        String taps = System.getProperty("taps", ALL).trim();
        // An empty property gives no taps at all; otherwise the names are split on commas and
        // trimmed.
        for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
            tap = tap.trim();
            System.out.println("== tap " + tap);
            // This is 0 when the demo has no testdemo_ button of that name; "agree" is checked
            // before the button id.
            int buttonId = activity.getResources().getIdentifier("testdemo_" + tap, "id", activity.getPackageName());
            if (tap.equals("agree")) {
                View agree = findShownView("tv_agree", roots());
                if (agree == null) {
                    System.out.println("   (no agreement dialog is shown)");
                } else {
                    agree.performClick();
                }
            } else if (buttonId != 0) {
                activity.findViewById(buttonId).performClick();
            } else if (!callPage(tap) && !tapShown(tap)) {
                System.out.println("   (nothing shown is called that)");
            }
            report();
        }
        System.out.println("== done");
    }

    /** Runs 8 s of main-looper time, finishing page loads as the device would, and prints. */
    private void report() {
        // 80 steps of 100 ms make 8 s. Printing after every step catches dialogs and toasts that
        // appear and vanish within the window.
        for (int i = 0; i < 80; i++) {
            advance(100);
            print();
            finishPageLoads();
        }
    }

    /** The shown dialogs' and the screens' views, the top dialog first and the top screen next. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                // Inserting each dialog at the front reverses their order. For dialogs D1 then D2
                // and screens S0, S1, the roots are [D2, D1, S1, S0].
                roots.add(0, dialog.getWindow().getDecorView());
            }
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            roots.add(screens.get(i).get().getWindow().getDecorView());
        }
        return roots;
    }

    /** paySuccess, payFail and backGame: the web pay page's buttons call its script interface. */
    private boolean callPage(String tap) throws Exception {
        if (!Arrays.asList("paySuccess", "payFail", "backGame").contains(tap)) {
            return false;
        }
        // Only the top screen's web views are searched. The first one with the pay interface
        // receives the call by reflection, through a public method that takes no arguments and has
        // the same name as the tap.
        for (WebView webView : webViews(top().get().getWindow().getDecorView(), new ArrayList<WebView>())) {
            Object plug = shadowOf(webView).getJavascriptInterface(PayJsplugin.ANDROIDJSPLUG);
            if (plug != null) {
                plug.getClass().getMethod(tap).invoke(plug);
                return true;
            }
        }
        return false;
    }

    /** Taps the view with this text or id name on the top dialog, else the top screen. */
    private boolean tapShown(String name) {
        List<View> roots = roots();
        // With roots [D2, D1, S1, S0], dialogs is 2, so the search covers D2 and then S1. With no
        // dialog shown, it covers only the top screen.
        int dialogs = roots.size() - screens.size();
        View view = findShownView(name, dialogs == 0 ? roots.subList(0, 1) : Arrays.asList(roots.get(0), roots.get(dialogs)));
        if (view != null) {
            tap(view);
        }
        return view != null;
    }

    /** A touch reaches the nearest view that handles clicks; a list's row goes to its list. */
    private static void tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // A view inside an AdapterView is clicked as a list item, using its position and the
            // adapter's id.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int row = list.getPositionForView(v);
                list.performItemClick(v, row, list.getItemIdAtPosition(row));
                return;
            } else if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        // When no view in the chain takes clicks, the view itself is clicked anyway.
        view.performClick();
    }

    private static View find(View view, String name, int id) {
        // An invisible view hides its whole subtree from the search.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        } else if ((id != 0 && view.getId() == id) || (view instanceof TextView && ((TextView) view).getText().toString().equals(name))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), name, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first shown view under these roots whose id name or text is this name. */
    private static View findShownView(String name, List<View> roots) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.example.dkmsdk_demo");
        for (View root : roots) {
            View view = find(root, name, id);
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
                // The URL is recorded as loaded before the client is checked, and only a view with
                // a WebViewClient gets onPageFinished.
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
            // The toast's text is read from a private field of the shadow. When that field does
            // not exist, the latest toast's text is used instead, which can belong to a later
            // toast.
            java.lang.reflect.Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            return String.valueOf(text.get(shadowOf(toast)));
        } catch (ReflectiveOperationException e) {
            return ShadowToast.getTextOfLatestToast();
        }
    }

    private static String texts(View view, StringBuilder into) {
        if (view.getVisibility() != View.VISIBLE) {
            return into.toString();
        } else if (view instanceof android.widget.ImageView) {
            into.append(" [image]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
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
        // Only toasts beyond those already printed are written out.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("   toast: " + toastText(toasts.get(toastsSeen)));
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // put returns null only the first time a dialog instance is seen.
            if (seen.put(dialog, true) == null) {
                System.out.println("   dialog: " + dialog.getClass().getSimpleName()
                        + texts(dialog.getWindow().getDecorView(), new StringBuilder()));
            }
        }
        Intent started;
        // Drains every recorded start, opening each intent as a screen on top of the stack.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("   started activity: " + (started.getComponent() == null ? started : started.getComponent().getClassName())
                    + (started.getExtras() == null ? "" : " " + started.getExtras()));
            open(started);
        }
        // The top is captured before removal, so the code can tell whether it closed. A closing
        // top is paused and stopped before it is destroyed, while lower screens were already
        // stopped by open().
        ActivityController<? extends Activity> top = top();
        for (int i = screens.size() - 1; i > 0; i--) {
            if (screens.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> closed = screens.remove(i);
                (closed == top ? closed.pause().stop() : closed).destroy();
                System.out.println("   screen closed: " + closed.get().getClass().getSimpleName());
            }
        }
        // When the top screen closed, the screen now on top is restarted and resumed, as it would
        // be on a device.
        if (top != top()) {
            top().restart().resume();
        }
    }

    private ActivityController<? extends Activity> top() {
        return screens.get(screens.size() - 1);
    }

    /** Opens a started activity of the app as Android would: it covers the screen below it. */
    private void open(Intent started) {
        Class<? extends Activity> type;
        try {
            // An intent with no component, a class that is missing, or a class that is not an
            // Activity is skipped without opening anything.
            type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (RuntimeException | ClassNotFoundException e) {
            return;
        }
        // Pausing the lower screen, creating the new one and then stopping the lower one follows
        // the lifecycle order Android uses.
        ActivityController<? extends Activity> below = top().pause();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, started).setup();
        below.stop();
        screens.add(screen);
        // Idling the main looper runs whatever the new screen posted during setup, before its
        // texts are printed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("   screen: " + type.getSimpleName() + texts(screen.get().getWindow().getDecorView(), new StringBuilder()));
    }
}
