/*
 * Robolectric tests of the customer service web screen (AkCustomerAct), the real-name dialog
 * (CPIdCardDialog), the simulated real-name and agreement dialogs (IdcardDialog,
 * PriAgreecardDialog), and the agreement shown after an account switch. The SDK reports each
 * outcome as a "type json" string into the base class's results, which last(type) checks and
 * parses. Dialog singletons and progress dialogs are static fields read and set through getStatic
 * and setStatic, and most tests check that a closed dialog leaves its static instance null.
 * started() turns the server's agreement switch off before launch, and loggedIn() adds a login on
 * top of that.
 */
package com.example.dkmsdk_demo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import cc.sylerel.framework.dialog.CPIdCardDialog;
import cc.sylerel.framework.extend.AkCustomerAct;
import cc.sylerel.framework.permissions.ShowAgreementDialog;
import cc.sylerel.framework.recharge.RaltatoAlertDailog;
import cc.sylerel.framework.util.*;
import cc.sylerel.openapi.AkSDK;
import cc.sylerel.simpleAct.myapplication.dialog.*;

import com.baidu.gamesdk.BDGameSDK;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Customer service, real name, the simulated dialogs and the agreement after an account switch. */
public class CustomerRealNameTest extends SdkTestBase {
    /**
     * Result type 105 with this message is what the account-switch agreement path reports in each
     * case tested below.
     */
    private static final String AGREED = "105 {\"msg\":\"切换账号隐私同意回调\"}";

    static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.example.dkmsdk_demo");
    }

    /** The view of the latest dialog that shows this text. */
    static TextView shown(String text) {
        // Returns null when the latest dialog holds no view with exactly this text.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        // The text must match exactly rather than by substring. The search is depth first, and the
        // loop stops at the first match, so the earliest view in tree order wins.
        TextView found = view instanceof TextView && ((TextView) view).getText().toString().equals(text) ? (TextView) view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    private JSONObject last(int type) throws Exception {
        // Fails with the whole result as its message when the type prefix differs. For "104
        // {\"status\":2}", last(104) returns the JSON after the first space.
        assertTrue(lastResult(), lastResult().startsWith(type + " "));
        return new JSONObject(lastResult().substring(lastResult().indexOf(' ') + 1));
    }

    private static String uuid() {
        // Returns "" when the screen has not yet stored a uuid.
        return RuntimeEnvironment.getApplication().getSharedPreferences("customer", Context.MODE_PRIVATE).getString("customercookie", "");
    }

    private static WebView web(Activity act) {
        return act.findViewById(id("sylerel_customer_webview"));
    }

    /** A device's CookieManager answers null for about:blank, Robolectric's throws. */
    private static AkCustomerAct customer(Intent intent) throws Exception {
        // The cookie manager is replaced before the activity is built, because setup() loads
        // about:blank and reads its cookie at once.
        setStatic(ShadowCookieManager.class, "cookieManager", new RoboCookieManager() {
            @Override
            public String getCookie(String url) {
                return url.startsWith("about:") ? null : super.getCookie(url);
            }
        });
        return Robolectric.buildActivity(AkCustomerAct.class, intent).setup().get();
    }

    /** The demo, initialised without the agreement. */
    private AkSDK_Game_Activity started() {
        server.setAgreementSwitch(false);
        AkSDK_Game_Activity demo = launchDemo();
        // 4.5 s of main-looper time lets the delayed initialisation run.
        advance(4500);
        return demo;
    }

    private AkSDK_Game_Activity loggedIn() {
        AkSDK_Game_Activity demo = started();
        demo.findViewById(R.id.testdemo_login).performClick();
        // 3.5 s covers the login requests and their callbacks.
        advance(3500);
        return demo;
    }

    @Test
    public void customerServiceOpensBlankThenTheServicePageWithItsCookie() throws Exception {
        launchDemo();
        // The extended function only records an intent for the customer screen; customer() builds
        // the screen from that intent.
        AkSDK.getInstance().ExtendedFunctions("openCustomerserviceCenter", "");
        WebView web = web(customer(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        // The progress dialog stays up while the blank page loads.
        assertTrue(((android.app.Dialog) getStatic(ProgressBarUtil.class, "sDialog")).isShowing());

        // Robolectric never finishes a page load on its own, so the test reports the blank page as
        // loaded; the screen then loads the service page and dismisses the progress dialog.
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.startsWith("https://"));
        // The cookie value is the uuid stored in the "customer" preferences.
        assertEquals("website_token=" + uuid(), CookieManager.getInstance().getCookie(url));
        assertNull(getStatic(ProgressBarUtil.class, "sDialog"));
    }

    @Test
    public void customerServiceKeepsItsUuidTakesTheWeburlAndRoutesLinks() throws Exception {
        launchDemo();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AkCustomerAct.class);
        // Opening the screen once stores a uuid; the second open must reuse it and must not make a
        // new one.
        customer(intent);
        String uuid = uuid();
        AkCustomerAct act = customer(intent.putExtra("weburl", "http://kf.example/chat"));
        assertEquals(uuid, uuid());
        assertEquals("website_token=" + uuid, CookieManager.getInstance().getCookie("http://kf.example/chat"));
        WebView web = web(act);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Plain page links are left to the WebView and start no activity.
        assertFalse(client.shouldOverrideUrlLoading(web, "kf.example/next"));
        assertNull(shadowOf(act).getNextStartedActivity());
        // A non-web scheme and an .apk link are handed to the system as ACTION_VIEW intents, and
        // the override returns true for both.
        for (String link : new String[]{"weixin://pay?id=1", "http://kf.example/game.apk"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, link));
            Intent view = shadowOf(act).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link, view.getDataString());
        }
    }

    @Test
    public void customerServiceBackAsksBeforeLeavingAndTheChosenFileReachesThePage() throws Exception {
        launchDemo();
        AkCustomerAct act = customer(new Intent(RuntimeEnvironment.getApplication(), AkCustomerAct.class));
        WebView web = web(act);
        final Uri[][] chosen = {null};
        // Returning true means the screen owns the callback and will answer it from
        // onActivityResult.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> chosen[0] = value, null));
        Intent chooser = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an inner intent that asks for images.
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        act.onActivityResult(AkCustomerAct.INPUT_FILE_REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        assertEquals("content://media/7", chosen[0][0].toString());
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // setAccessible is needed because the chrome client is an anonymous class, and reflection
        // cannot invoke its public method from this package without it.
        java.lang.reflect.Method older = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class);
        older.setAccessible(true);
        // The older single-Uri callback is wrapped so that both paths fill the same holder.
        older.invoke(chrome, (ValueCallback<Uri>) value -> chosen[0] = new Uri[]{value}, "");
        act.onActivityResult(AkCustomerAct.INPUT_FILE_REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/8")));
        assertEquals("content://media/8", chosen[0][0].toString());

        // Back does not close the screen; it first shows a confirmation alert.
        act.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RaltatoAlertDailog);
        assertNotNull(shown("客服中心"));
        assertNotNull(shown("确定要退出客服中心吗？"));
        assertFalse(act.isFinishing());
        shown("确定").performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void realNameDialogBindsAValidPairAndTheStatusFollows() throws Exception {
        AkSDK_Game_Activity demo = loggedIn();
        CPIdCardDialog dialog = CPIdCardDialog.getInstance(demo);
        dialog.show();
        settle();
        assertNotNull(shown("亲爱的玩家:"));
        assertNotNull(shown("根据国家规定，游戏用户需要进行实名认证。"));
        ((EditText) dialog.findViewById(id("et_user_real_name"))).setText("张三");
        ((EditText) dialog.findViewById(id("et_user_real_code"))).setText("11010119900307123X");
        // The server accepts this name and 18-character id, so the bind result has status 2 and
        // the dialog's static instance is cleared.
        dialog.findViewById(id("btn_dialog_positive")).performClick();
        settle();
        JSONObject bound = last(104);
        assertEquals(2, bound.getInt("status"));
        assertFalse(dialog.isShowing());
        assertNull(getStatic(CPIdCardDialog.class, "instance"));

        // A later status query reports type 103 with exactly the JSON that the bind reported.
        HttpApiMethod.getInstance().CheckCPIdCard();
        settle();
        assertEquals(bound.toString(), last(103).toString());
    }

    @Test
    public void realNameRefusesEmptyFieldsAndABadIdAndCancelReportsClose() throws Exception {
        AkSDK_Game_Activity demo = loggedIn();
        CPIdCardDialog dialog = CPIdCardDialog.getInstance(demo);
        dialog.show();
        settle();
        EditText name = dialog.findViewById(id("et_user_real_name"));
        EditText code = dialog.findViewById(id("et_user_real_code"));
        View ok = dialog.findViewById(id("btn_dialog_positive"));
        // Each pair leaves one field empty. The toast appears, the dialog stays open, and the last
        // result is still the login's type 3, so nothing was reported.
        for (String[] pair : new String[][]{{"", "11010119900307123X"}, {"张三", ""}}) {
            name.setText(pair[0]);
            code.setText(pair[1]);
            ok.performClick();
            settle();
            assertEquals("请输入完整的实名认证信息", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            assertTrue(lastResult().startsWith("3 "));
        }
        // A shortened id is refused: result 104 comes with status 0, and the dialog closes.
        code.setText("11010119900307");
        ok.performClick();
        settle();
        assertEquals("实名认证失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, last(104).getInt("status"));
        assertFalse(dialog.isShowing());

        CPIdCardDialog again = CPIdCardDialog.getInstance(demo);
        again.show();
        // Cancel reports status 0 with close set to 0.
        again.findViewById(id("btn_dialog_negative")).performClick();
        assertEquals("104 {\"status\":0,\"bind_time\":0,\"close\":0}", lastResult());
        assertFalse(again.isShowing());
    }

    @Test
    public void simulatedIdcardButtonsReportTheirStatusAndClearTheInstance() throws Exception {
        AkSDK_Game_Activity demo = launchDemo();
        String[] buttons = {"确定(模拟认证中)", "确定(模拟认证成功)", "取消"};
        // Button i maps to status 1, 2 and 0 in turn. Only the success button sets bind_time, in
        // seconds, which must fall between the readings taken just before and just after the
        // click.
        for (int i = 0; i < 3; i++) {
            IdcardDialog dialog = IdcardDialog.getInstance(demo);
            dialog.show();
            long before = System.currentTimeMillis() / 1000;
            shown(buttons[i]).performClick();
            JSONObject result = last(104);
            assertEquals(new int[]{1, 2, 0}[i], result.getInt("status"));
            long bindTime = result.getLong("bind_time");
            assertTrue(i == 1 ? bindTime >= before && bindTime <= System.currentTimeMillis() / 1000 : bindTime == 0);
            assertFalse(dialog.isShowing());
            assertNull(getStatic(IdcardDialog.class, "instance"));
        }
    }

    @Test
    public void aDialogLeftOnAnEarlierScreenIsNotHandedToTheNextAndBackOnTheSimulatedOnesNeverStalls() throws Exception {
        AkSDK_Game_Activity demo = launchDemo();
        Dialog[] left = {CPIdCardDialog.getInstance(demo), IdcardDialog.getInstance(demo), PriAgreecardDialog.getInstance(demo),
                ShowAgreementDialog.getInstance(demo, "about:blank", 0)};
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog[] now = {CPIdCardDialog.getInstance(next), IdcardDialog.getInstance(next), PriAgreecardDialog.getInstance(next),
                ShowAgreementDialog.getInstance(next, "about:blank", 0)};
        for (int i = 0; i < left.length; i++) {
            // getInstance on a different activity returns a new dialog rather than the one made
            // for the demo.
            assertNotSame(left[i], now[i]);
        }
        now[1].show();
        now[1].onBackPressed();
        // The back report is posted to the main looper, so the looper is idled before the result
        // is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("104 {\"status\":0,\"bind_time\":0}", lastResult());
        assertNull(getStatic(IdcardDialog.class, "instance"));
        now[2].show();
        // Back on the agreement dialog is ignored, so the dialog stays showing.
        now[2].onBackPressed();
        assertTrue(now[2].isShowing());
    }

    @Test
    public void simulatedAgreementAgreeReportsAndRefuseEndsTheProcess() throws Exception {
        AkSDK_Game_Activity demo = launchDemo();
        PriAgreecardDialog dialog = PriAgreecardDialog.getInstance(demo);
        dialog.show();
        shown("同意并继续").performClick();
        assertEquals("105 {\"status\":1,\"bind_time\":0}", lastResult());
        assertFalse(dialog.isShowing());
        assertNull(getStatic(PriAgreecardDialog.class, "instance"));

        PriAgreecardDialog.getInstance(demo).show();
        // Refusing makes the SDK exit with status 0 and kill its own process; exitStatusOf
        // captures the exit code.
        assertEquals(Integer.valueOf(0), exitStatusOf(shown("拒绝")::performClick));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static long inits() {
        // Counts the calls recorded with an "init:" prefix, so a test can check that no further
        // init happened.
        return BDGameSDK.CALLS.stream().filter(call -> call.startsWith("init:")).count();
    }

    @Test
    public void agreementAfterAccountSwitchShowsTheDialogAndAgreeOnlyReports() throws Exception {
        AkSDK_Game_Activity demo = started();
        long inits = inits();
        // The switch is turned on only after the demo's initialisation, so the dialog comes from
        // the logout path alone.
        server.setAgreementSwitch(true);
        results.clear();
        CheckEventUtils.logoutShowAgreeMet(demo);
        settle();
        ShowAgreementDialog dialog = (ShowAgreementDialog) ShadowDialog.getLatestDialog();
        View agree = dialog.findViewById(id("tv_agree"));
        agree.performClick();
        // The first agree tap, before the page has finished loading, is ignored.
        assertTrue(dialog.isShowing());
        WebView web = dialog.findViewById(id("webView"));
        // Robolectric does not finish page loads, so the test reports the loaded URL itself; after
        // that, agree closes the dialog.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        agree.performClick();
        advance(4500);
        assertEquals(Arrays.asList(AGREED), results);
        assertFalse(dialog.isShowing());
        assertEquals("", demo.getSharedPreferences("dkmInitData", Context.MODE_PRIVATE).getString("is_show_agree", ""));
        // Agreeing here reports 105 only and causes no further init call.
        assertEquals(inits, inits());
    }

    @Test
    public void agreementAfterAccountSwitchReportsAtOnceWhenOffOrUnreachable() throws Exception {
        AkSDK_Game_Activity demo = started();
        // With the switch off, a dialog already shown does not hold back the report.
        ShowAgreementDialog.getInstance(demo).show();
        assertNotNull(ShowAgreementDialog.getInstance(demo).findViewById(id("tv_agree")));
        results.clear();
        CheckEventUtils.logoutShowAgreeMet(demo);
        settle();
        assertEquals(Arrays.asList(AGREED), results);

        server.setAgreementSwitch(true);
        // Port 1 on localhost refuses the connection, so the agreement request fails, and the test
        // expects 105 at once and no dialog.
        setStatic(dkmHttp.class, "showAgreeUrl", "http://127.0.0.1:1/sdk/agreement");
        CheckEventUtils.logoutShowAgreeMet(demo);
        settle();
        dkmHttp.initURL();
        assertEquals(Arrays.asList(AGREED, AGREED), results);
        assertNull(getStatic(ShowAgreementDialog.class, "sDialog"));
    }
}
