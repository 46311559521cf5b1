/*
 * Drives the demo's start-up path: the agreement dialog that gates init, Baidu init and its retry
 * after failure, the game-info toast and extended functions, full-screen logos, the buried-point
 * event file and the forwarding of pause and resume. Agreement state is the "is_show_agree" value
 * in the "dkmInitData" preferences, which the helpers read and write. "true" skips the dialog,
 * while an empty value makes init wait for the dialog or for the server's agreement switch. Delays
 * are checked by moving the fake clock in steps that straddle each expected moment, such as 3900
 * then 200 ms around the init result.
 */
package com.example.dkmsdk_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.EventEntity;
import cc.sylerel.framework.callback.AkResultCallback;
import cc.sylerel.framework.extend.AkCustomerAct;
import cc.sylerel.framework.permissions.ShowAgreementDialog;
import cc.sylerel.framework.util.CheckEventUtils;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.framework.util.SharePreferencesHelper;
import cc.sylerel.framework.utils.x;
import cc.sylerel.openapi.AkSDK;

import com.baidu.gamesdk.BDGameSDK;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Init with the agreement, game info, logos, buried points and resume/pause. */
public class InitGameInfoLogoTest extends SdkTestBase {
    /**
     * IDS is the JSON that the init result and its toast carry, and BD_INIT is the call string the
     * Baidu double records when init runs with the demo's app id, key, domain and orientation.
     */
    private static final String IDS = "{\"game_id\":\"1001\",\"partner_id\":\"2\",\"channel_id\":\"25\",\"game_pkg\":\"com.example.dkmsdk_demo\"}";
    private static final String BD_INIT = "init:appId=10086 appKey=demo_baidu_app_key domain=RELEASE orientation=PORTRAIT";

    private static String agreed() {
        return SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), Context.MODE_PRIVATE, "dkmInitData", "is_show_agree", "");
    }

    private static void setAgreed(String value) {
        SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, "dkmInitData", "is_show_agree", value);
    }

    /**
     * The agree button only counts once the page has finished loading, so this helper first fires
     * onPageFinished on the WebView's client with the last loaded url and then clicks agree.
     */
    private static void finishPageAndAgree(Dialog dialog) {
        WebView web = dialog.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        dialog.findViewById(R.id.tv_agree).performClick();
    }

    /** The width of the full-screen logo shown now, 0 when none shows. */
    private static int logoWidth() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return 0;
        }
        // A showing dialog that is not full screen fails the test here instead of reporting a
        // width.
        assertTrue((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The logo is taken as the first child of the dialog's content view and told apart by its
        // bitmap width.
        ImageView image = (ImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void firstStartShowsTheServersAgreementThenInitsBaiduAndReportsInitSuccess() {
        launchDemo();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShowAgreementDialog && dialog.isShowing());
        WebView web = dialog.findViewById(R.id.webView);
        // The agreement page is the configured AK_BASE_URL with /agreement.html appended.
        assertEquals(PlatformConfig.getInstance().getData("AK_BASE_URL", "") + "/agreement.html", shadowOf(web).getLastLoadedUrl());
        View loading = dialog.findViewById(R.id.tv_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());

        // agree before the page finished loading: only the toast
        dialog.findViewById(R.id.tv_agree).performClick();
        settle();
        assertEquals("请先阅读用户协议及隐私政策", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The early tap must leave the stored flag empty and must start neither the SDK init nor
        // Baidu init.
        assertEquals("", agreed());
        assertFalse(AkSDKConfig.getInstance().isInit() || BDGameSDK.CALLS.contains(BD_INIT));

        finishPageAndAgree(dialog);
        // Once the page has finished, agreeing hides the loading view, stores "true", closes the
        // dialog and starts Baidu init at once.
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("true", agreed());
        assertFalse(dialog.isShowing());
        assertTrue(AkSDKConfig.getInstance().isInit() && BDGameSDK.CALLS.contains(BD_INIT));
        // Result 1 must arrive between 3900 and 4100 ms after agreeing: nothing is seen at 3900,
        // and the result is there 200 ms later.
        advance(3900);
        assertTrue(results.isEmpty());
        advance(200);
        assertEquals(List.of("1 " + IDS), results);
        assertEquals("初始化成功" + IDS, ShadowToast.getTextOfLatestToast());
        assertTrue(BDGameSDK.CALLS.containsAll(List.of("getAnnouncementInfo", "queryGameUpdateInfo")));
        // No logo shows right after the init result, and the 180-pixel portrait logo shows one
        // second later.
        assertEquals(0, logoWidth());
        advance(1000);
        assertEquals(180, logoWidth()); // s.png, the portrait logo
    }

    @Test
    public void refusingTheAgreementFinishesTheActivityAndEndsTheProcess() {
        AkSDK_Game_Activity activity = launchDemo();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // exitStatusOf runs the click and returns the status passed to the process exit. Refusing
        // must exit with 0 and finish the activity.
        assertEquals(Integer.valueOf(0), exitStatusOf(() -> dialog.findViewById(R.id.tv_refuse).performClick()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alreadyAgreedOrSwitchOffInitsBaiduWithoutTheDialog() {
        setAgreed("true");
        launchDemo();
        // With the flag already "true", Baidu init is recorded during launch, before any settle.
        assertTrue(BDGameSDK.CALLS.contains(BD_INIT)); // straight away, no server question

        setAgreed("");
        // Second case: nothing is stored, but the server's agreement switch is off. After
        // settling, init still reaches Baidu and no dialog is ever created.
        server.setAgreementSwitch(false);
        BDGameSDK.CALLS.clear();
        launchDemo();
        settle();
        assertTrue(BDGameSDK.CALLS.contains(BD_INIT));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void baiduInitFailureClearsInitAndReportsResult2ThenTheDemoRetries() {
        setAgreed("true");
        AkSDK_Game_Activity activity = launchDemo();
        List<String> seen = new ArrayList<>();
        AkResultCallback game = AkSDK.getInstance().getResultCallback();
        // Wraps the demo's callback so that each result also records getInitStatus at the moment
        // it arrives, then passes the result on unchanged.
        AkSDK.getInstance().setResultCallback((type, json) -> {
            seen.add(type + " " + json + " " + AkSDK.getInstance().getInitStatus());
            game.onResult(type, json);
        });
        // Only the next init fails. The expected sequence is result 2 with init status false, then
        // the demo's retry giving result 1 with status true, all within 4100 ms.
        BDGameSDK.setNextInitResult(-1);
        activity.findViewById(R.id.testdemo_initBtn).performClick();
        advance(4100);
        assertEquals(List.of("2 " + IDS + " false", "1 " + IDS + " true"), seen);
    }

    @Test
    public void gameInfoShowsTheConfigsIdsAndExtendedFunctionsReachTheChannel() {
        setAgreed("true");
        AkSDK_Game_Activity activity = launchDemo();
        activity.findViewById(R.id.testdemo_gameInfo).performClick();
        // The toast shows the configured game id, package and partner id, and the log records that
        // the two store functions are not offered by this channel.
        assertEquals("GameId:1001 GamePkg:com.example.dkmsdk_demo SdkPartnerid:2", ShadowToast.getTextOfLatestToast());
        List<String> logs = new ArrayList<>();
        ShadowLog.getLogsForTag("AkSDK").forEach(log -> logs.add(log.msg));
        assertTrue(logs.containsAll(List.of("ExtendedFunctions openGMStore() is not offered by this channel",
                "ExtendedFunctions resourcesStore() is not offered by this channel")));

        AkSDK.getInstance().ExtendedFunctions("openCustomerserviceCenter", "");
        // openCustomerserviceCenter starts the customer-service activity. showFloat and closeFloat
        // become Baidu's float-view calls, in that order and with nothing in between.
        assertEquals(AkCustomerAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        int before = BDGameSDK.CALLS.size();
        AkSDK.getInstance().ExtendedFunctions("showFloat", "");
        AkSDK.getInstance().ExtendedFunctions("closeFloat", "");
        assertEquals(List.of("showFloatView", "closeFloatView"), BDGameSDK.CALLS.subList(before, BDGameSDK.CALLS.size()));
    }

    @Test
    public void showLogoShowsEachLogoFullScreenForItsTimeThenCallsBackInOrder() {
        // With the agreement still pending there is no splash logo, so only the button's logos and
        // the two below show.
        AkSDK_Game_Activity activity = launchDemo(); // the agreement waits: no splash logo
        settle();
        activity.findViewById(R.id.testdemo_ShowLogo).performClick();
        List<String> done = new ArrayList<>();
        for (String logo : new String[]{"s.png", "biliGameLogos.png"}) {
            // These two are queued behind the two the button started, all at 3000 ms each.
            AkSDK.getInstance().showLogo(activity, logo, 3000, (name, state) -> done.add(name + state));
        }
        // s.png is 180 wide, biliGameLogos.png 240; the button's two, then our own two
        List<String> seen = new ArrayList<>();
        // Each round samples 100 ms before the current logo's 3000 ms end and then steps past it.
        // The samples at 2900, 5900, 8900 and 11900 ms show widths 180, 240, 180 and 240. s.png0
        // appears once the third logo ends at 9000 ms, and biliGameLogos.png0 at 12000 ms, when no
        // logo is showing.
        for (int i = 0; i < 4; i++) {
            advance(2900);
            seen.add(logoWidth() + " " + done);
            advance(100);
        }
        seen.add(logoWidth() + " " + done);
        assertEquals(List.of("180 []", "240 []", "180 []", "240 [s.png0]", "0 [s.png0, biliGameLogos.png0]"), seen);
    }

    @Test
    public void demoStartLogsTheThreeBuriedPointsInOrder() throws Exception {
        long start = System.currentTimeMillis();
        launchDemo();
        // The private CHECK_EVENT_FILE is read by reflection, so the raw file lines can be
        // compared with what getAllEvents parses.
        List<String> lines = Files.readAllLines(((File) getStatic(CheckEventUtils.class, "CHECK_EVENT_FILE")).toPath());
        List<EventEntity> events = CheckEventUtils.getAllEvents();
        String[] names = {"check_update_start", "check_update_finish", "click_enter_game_button"};
        // Launch writes exactly three events, in the order of names. Each line equals its event's
        // JSON, and each time lies between the start of the test and now, in milliseconds.
        assertEquals(3, lines.size());
        for (int i = 0; i < 3; i++) {
            JSONObject event = new JSONObject(events.get(i).toJson());
            assertEquals(names[i], event.getString("name"));
            assertEquals(lines.get(i), events.get(i).toJson());
            assertTrue(event.getLong("time") >= start && event.getLong("time") <= System.currentTimeMillis());
        }
        CheckEventUtils.clearEvents();
        assertTrue(CheckEventUtils.getAllEvents().isEmpty());
    }

    @Test
    public void blankLineInTheEventLogDoesNotStopReading() throws Exception {
        CheckEventUtils.addEvent("first", 1);
        // A bare newline is appended between two events, and getAllEvents must still return the
        // event written after it as the last entry.
        Files.write(((File) getStatic(CheckEventUtils.class, "CHECK_EVENT_FILE")).toPath(), "\n".getBytes(), StandardOpenOption.APPEND);
        CheckEventUtils.addEvent("after_blank", 2);
        List<EventEntity> events = CheckEventUtils.getAllEvents();
        assertEquals("{\"name\":\"first\",\"time\":1}", events.get(0).toJson());
        assertEquals("{\"name\":\"after_blank\",\"time\":2}", events.get(events.size() - 1).toJson());
    }

    @Test
    public void resumeAndPauseReachBaiduOnlyAfterInit() {
        // setup creates, starts and resumes the activity while the agreement is still pending, so
        // init has not run yet.
        ActivityController<AkSDK_Game_Activity> controller = Robolectric.buildActivity(AkSDK_Game_Activity.class).setup();
        settle();
        controller.pause().resume();
        // Before init, pause and resume must not reach Baidu.
        assertFalse(BDGameSDK.CALLS.contains("onResume") || BDGameSDK.CALLS.contains("onPause"));

        finishPageAndAgree(ShadowDialog.getLatestDialog());
        int before = BDGameSDK.CALLS.size();
        controller.pause().resume();
        // After agreeing, a pause and resume pair reaches Baidu as onPause then onResume, and
        // resume is followed straight away by an anti-addiction query.
        assertEquals(List.of("onPause", "onResume", "queryAntiAddiction"), BDGameSDK.CALLS.subList(before, before + 3));
    }
}
