/*
 * Drives the SDK's permission screen, permission dialogs, notch window setup, device brand checks
 * and the HostMethodConfig bridge under Robolectric, and asserts what each one reports. Permission
 * tests go through request, which starts PermissionFragmentActivity from the game activity, checks
 * the extras it was given, and then builds that activity so its system request can be inspected
 * and answered by hand. Bridge tests rely on SdkTestBase: results holds every game result as "type
 * json", settle and advance run the main looper and pending SDK requests, and server answers the
 * SDK's HTTP calls.
 */
package com.example.dkmsdk_demo;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.view.View.*;
import static android.view.WindowManager.LayoutParams.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.permissions.*;
import cc.sylerel.framework.util.*;

import com.baidu.gamesdk.BDGameSDK;

import java.util.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Permissions, the notch and the HostMethodConfig bridge. */
public class PermissionNotchBridgeTest extends SdkTestBase {
    /**
     * Each permission callback appends "granted", "denied" or "never" here, so a test can check
     * both which callbacks fired and in what order.
     */
    private final List<String> answers = new ArrayList<>();
    /**
     * setup() runs the activity through create, start and resume, because the permission request,
     * the dialogs and the window flags all need a running Activity.
     */
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Robolectric only records started intents, so the activity is built from the recorded intent
     * here; otherwise its onCreate would never run with the permissions and code 7.
     */
    private PermissionFragmentActivity request(String... permissions) {
        PermissionFragmentActivity.request(game, permissions, 7, new PermissionCallback() {
            public void permissionGranted() {
                answers.add("granted");
            }

            public void permissionDenied() {
                answers.add("denied");
            }

            public void permissionNeverAskAgain() {
                answers.add("never");
            }
        });
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertArrayEquals(permissions, intent.getStringArrayExtra(PermissionFragmentActivity.KEY_PERMISSIONS));
        assertEquals(7, intent.getIntExtra(PermissionFragmentActivity.CODE_PERMISSIONS, 0));
        return Robolectric.buildActivity(PermissionFragmentActivity.class, intent).setup().get();
    }

    @Test
    public void permissionRequestAsksOnlyTheMissingOnesAndReportsGranted() {
        // CAMERA is granted first, so only RECORD_AUDIO is still missing and must be the one
        // permission in the system request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        PermissionFragmentActivity act = request(CAMERA, RECORD_AUDIO);
        var asked = shadowOf(act).getLastRequestedPermission();
        assertEquals(7, asked.requestCode);
        assertArrayEquals(new String[]{RECORD_AUDIO}, asked.requestedPermissions);
        // The activity stays open while the system request is pending; only the answer below
        // finishes it.
        assertFalse(act.isFinishing());
        // Answers as the system would, with one result per asked permission in the same order.
        act.onRequestPermissionsResult(7, asked.requestedPermissions, new int[]{PERMISSION_GRANTED});
        assertEquals(Arrays.asList("granted"), answers);
        assertTrue(act.isFinishing());
    }

    @Test
    public void permissionWithNothingToAskIsGrantedAtOnce() {
        // Both requests are answered "granted" without any system request: the first asks for
        // nothing, and the second asks only for CAMERA, which is already held.
        PermissionFragmentActivity empty = request();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        PermissionFragmentActivity granted = request(CAMERA);
        assertNull(shadowOf(granted).getLastRequestedPermission());
        assertEquals(Arrays.asList("granted", "granted"), answers);
        assertTrue(empty.isFinishing() && granted.isFinishing());
    }

    @Test
    public void permissionDenialsAreToldApartAndTheAskDialogAsksAgain() {
        PermissionFragmentActivity act = request(CAMERA);
        var first = shadowOf(act).getLastRequestedPermission();
        String[] asked = {CAMERA};
        // The rationale flag tells the two identical denials apart. While it is true the denial is
        // reported as "denied", and once it is false the denial is reported as "never".
        shadowOf(act.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        act.onRequestPermissionsResult(7, asked, new int[]{PERMISSION_DENIED});
        shadowOf(act.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        act.onRequestPermissionsResult(7, asked, new int[]{PERMISSION_DENIED});
        assertEquals(Arrays.asList("denied", "never"), answers);

        // Clicking the dialog's confirm button must make a new system request, a different record
        // from the first one, for the same CAMERA permission and close the dialog.
        DkmPermissionAsk ask = DkmPermissionAsk.getInstance(act);
        ask.show();
        ask.findViewById(CustomerRealNameTest.id("btn_sure_ask")).performClick();
        assertNotSame(first, shadowOf(act).getLastRequestedPermission());
        assertArrayEquals(asked, shadowOf(act).getLastRequestedPermission().requestedPermissions);
        assertFalse(ask.isShowing());
        // resetSdk does not clear this instance, so it is released here.
        DkmPermissionAsk.DestoryInstance();
    }

    @Test
    public void permissionDialogShowsItsMessageCannotBeCancelledAndGoSetCallsTheListener() {
        // The dialog must show its message and must not be cancelable. The go-set button must
        // close it and call the listener once.
        PermissionDialog dialog = new PermissionDialog(game);
        dialog.setMessage("请开启存储权限");
        dialog.setDialogListener(() -> answers.add("go set"));
        dialog.show();
        assertNotNull(CustomerRealNameTest.shown("请开启存储权限"));
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(CustomerRealNameTest.id("dcsdk_permissionset_goset_btn")).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("go set"), answers);
    }

    @Test
    public void notchScreenOnSdk35GoesFullScreenIntoTheShortEdges() {
        // The system UI check uses equality, so any extra or missing flag fails the test. The five
        // flags together hide the navigation and status bars in sticky immersive mode.
        DkmUserNotchScreen.getInstance().setUseNotchScreen(game);
        var params = game.getWindow().getAttributes();
        assertTrue((params.flags & FLAG_FULLSCREEN) != 0);
        assertEquals(LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, params.layoutInDisplayCutoutMode);
        assertEquals(SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_IMMERSIVE_STICKY, game.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void brandChecksReadBuildAndSystemProperties() {
        // Under the default Build values none of the five checks matches. Each setter then changes
        // one value and the matching check is asserted. MIUI comes only from the two system
        // property overrides, and the notch check on the window reads the same overrides.
        DeviceBrandTools tools = DeviceBrandTools.getInstance();
        assertFalse(tools.isHuaWei() || tools.isMiui() || tools.isVivo() || tools.isOppo() || tools.isSamsung());
        ShadowBuild.setManufacturer("HUAWEI");
        assertTrue(tools.isHuaWei());
        ShadowBuild.setBrand("vivo");
        assertTrue(tools.isVivo());
        ShadowBuild.setBrand("OPPO");
        assertTrue(tools.isOppo());
        ShadowBuild.setBrand("samsung");
        assertTrue(tools.isSamsung());
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V125");
        ShadowSystemProperties.override("ro.miui.notch", "1");
        assertTrue(tools.isMiui() && DkmUserNotchScreen.getInstance().isMIUINotchScreen(game.getWindow()));
    }

    @Test
    public void bridgeReachesTheFacade() throws Exception {
        // No demo screen is launched in this test, so this wraps whatever result callback AkSDK
        // holds now.
        recordResults();
        HostMethodConfig host = HostMethodConfig.getInstance();
        host.getAksdk_Init(game);
        settle();
        assertSame(game, host.getActivity());
        assertFalse(host.getInitStatus());
        // Init stays false until the agreement step runs. advance(4500) passes 4.5 s of looper
        // time in 100 ms steps, settling SDK requests between the steps, and the first recorded
        // result then has type 1.
        host.agagrmentToInit();
        advance(4500);
        assertTrue(host.getInitStatus());
        assertTrue(results.get(0).startsWith("1 "));

        boolean[] ran = {false};
        host.getAKsdk_RunOnMainThread(() -> ran[0] = true);
        settle();
        assertTrue(ran[0]);
        host.getAKsdk_getResultCallback(42, new JSONObject("{\"k\":1}"));
        // The type and JSON come back unchanged, so the recorded text is "42 " followed by the
        // JSON text.
        assertEquals("42 {\"k\":1}", lastResult());
        host.closeFloat();
        assertTrue(BDGameSDK.CALLS.contains("closeFloatView"));
        host.getAksdk_logout();
        assertTrue(BDGameSDK.CALLS.contains("logout"));
        // Besides reaching BDGameSDK, logout must leave a type 7 result as the last one recorded.
        assertTrue(lastResult().startsWith("7 "));
    }

    @Test
    public void bridgePaysAndChecksOrders() throws Exception {
        // The server answers are set before launch so the demo starts with the agreement switch
        // off and pay type 3.
        server.setAgreementSwitch(false);
        server.setPayType(3);
        launchDemo();
        advance(4500);
        HostMethodConfig host = HostMethodConfig.getInstance();
        AkPayParam first = new AkPayParam(), second = new AkPayParam();
        host.getAksdk_pay(first);
        advance(3500);
        assertTrue(lastResult().startsWith("3 "));
        host.getAksdk_pay(first);
        settle();
        host.getAksdk_pay(second);
        settle();
        // Paying the first order twice and then the second must leave the server's list equal to
        // exactly these two IDs in pay order.
        assertEquals(Arrays.asList(first.getOrderID(), second.getOrderID()), server.orderIds());

        host.getCheckOrderId_addOrderId(game, first.getOrderID(), first);
        host.getCheckOrderId_addOrderId(game, second.getOrderID(), second);
        server.markPaid(first.getOrderID());
        server.markPaid(second.getOrderID());
        host.getCheckOrderId_checkState();
        settle();
        // substring(2) drops the "N " type prefix, which assumes a one-digit type. For example, "3
        // {"orderNo":"a"}" becomes the JSON text. checkState must report the second order, and
        // checkOderIdStatus must report the first.
        assertEquals(second.getOrderID(), new JSONObject(lastResult().substring(2)).getString("orderNo"));
        host.getCheckOrderId_checkOderIdStatus();
        settle();
        assertEquals(first.getOrderID(), new JSONObject(lastResult().substring(2)).getString("orderNo"));
    }

    @Test
    public void bridgeSetsHttpKeysAndSendsEvents() throws Exception {
        // BASE_URL is emptied first, so the assertion shows that the init call filled it from the
        // config's AK_BASE_URL.
        AKHttpApi.BASE_URL = "";
        HostMethodConfig host = HostMethodConfig.getInstance();
        host.getdkmHttp_InitURL();
        assertEquals(PlatformConfig.getInstance().getData("AK_BASE_URL", ""), host.getAKHttpApiKey("BASE_URL"));
        // The keys are static and resetSdk does not restore them, so they are saved here and put
        // back after the check.
        String[] keys = {dkmHttp.Key, dkmHttp.Key3};
        host.setDkmHttpKey("Key", "k1", "Key3", "k3");
        assertEquals("k1 k3", dkmHttp.Key + " " + dkmHttp.Key3);
        host.setDkmHttpKey("Key", keys[0], "Key3", keys[1]);

        host.getEventUtil_TrackEventForParam("open_shop", new TreeMap<>(Map.of("v", "1")));
        host.getEventUtil_UploadSDKEventLog("sdk_log", new TreeMap<>(Map.of("v", "2")));
        settle();
        List<String> sent = new ArrayList<>();
        for (Map<String, String> event : server.events()) {
            sent.add(event.get("event") + " " + event.get("kind") + " " + event.get("v"));
        }
        // Sorting makes the check independent of which upload reaches the server first. One event
        // must arrive as kind "event" and the other as kind "log".
        Collections.sort(sent);
        assertEquals(Arrays.asList("open_shop event 1", "sdk_log log 2"), sent);
    }
}
