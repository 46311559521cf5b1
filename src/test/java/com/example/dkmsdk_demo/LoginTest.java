/*
 * Covers login through the demo and AkSDK against the server double and the Baidu SDK double:
 * opening login, cancel and failure codes, logging in before init, account switch, session
 * invalidation, anti-addiction and logout. verified() checks that the account the server stored
 * for the Baidu access token matches the fields AkSDKConfig holds, then builds the expected result
 * 3 from it. Baidu events are fired on the double and then settled, so their callbacks have run
 * before the checks.
 */
package com.example.dkmsdk_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cc.raltato.butterfly.ProxyPluginSDK;
import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.openapi.AkSDK;

import com.baidu.gamesdk.BDGameSDK;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Login, the Baidu SDK's own events and logout. */
public class LoginTest extends DemoSessionBase {

    /** Result 3 for the account that the server keeps for the Baidu login's access token. */
    private String verified() throws Exception {
        // The server double keeps verified accounts keyed by the Baidu channel token. Reading that
        // map by reflection gives the uid, account and token the SDK should now hold.
        JSONObject account = ((Map<String, JSONObject>) serverMemory("accountsByChannelToken")).get(BDGameSDK.getLoginAccessToken());
        List<String> ids = Arrays.asList(account.getString("uid"), account.getString("account"), account.getString("token"));
        assertEquals(ids, Arrays.asList(AkSDKConfig.sUid, AkSDKConfig.sAccount, AkSDKConfig.sToken));
        // sNewUid and sSdkToken must carry the same uid and token.
        assertEquals(Arrays.asList(ids.get(0), ids.get(2)), Arrays.asList(AkSDKConfig.sNewUid, AkSDKConfig.sSdkToken));
        assertTrue(AkSDKConfig.getInstance().isLogin());
        return "3 {\"userid\":\"" + ids.get(0) + "\",\"account\":\"" + ids.get(1) + "\",\"token\":\"" + ids.get(2) + "\"}";
    }

    @Test
    public void loginButtonOpensBaiduLoginThreeSecondsLaterAndReportsTheVerifiedAccount() throws Exception {
        AkSDK_Game_Activity demo = demo();
        // 4000 ms takes the demo past the init result, which must be result 1 before login is
        // tapped.
        advance(4000);
        assertTrue(lastResult().startsWith("1 "));
        tap(demo, "login");
        settle();
        assertTrue(event("open_user_win_success") != null);
        // Baidu login must not have been called at 2999 ms and must have been called at 3000 ms.
        advance(2999);
        assertFalse(BDGameSDK.CALLS.contains("login"));
        advance(1);
        assertTrue(BDGameSDK.CALLS.containsAll(Arrays.asList("login", "showFloatView",
                "setSuspendWindowChangeAccountListener", "setSessionInvalidListener")));
        String result = verified();
        assertEquals(result, lastResult());
        assertTrue(ShadowToast.showedToast("登录成功:" + result.substring(2)));
    }

    @Test
    public void baiduLoginCancelAndFailureGiveResult4AndTheDemoRetries() throws Exception {
        demo();
        // Code -20 gives the "登录取消" msg and -1 gives "登录失败". Each time the demo retries 3000 ms
        // later, and the third try, with no code set, verifies normally.
        BDGameSDK.setNextLoginResult(-20);
        logIn();
        assertEquals("4 {\"msg\":\"登录取消\"}", lastResult());
        BDGameSDK.setNextLoginResult(-1);
        advance(3000);
        assertEquals("4 {\"msg\":\"登录失败\"}", lastResult());
        advance(3000);
        assertEquals(verified(), lastResult());
    }

    @Test
    public void loginBeforeInitGoesOnAndARefusedTokenLeavesTheFlagAsItWas() throws Exception {
        launchDemo();
        settle();
        logIn();
        // The agreement is still pending, so login goes ahead even though init has not completed.
        assertFalse(AkSDKConfig.getInstance().isInit());
        String uid = AkSDKConfig.sUid;
        assertEquals(verified(), lastResult());
        int seen = results.size();
        for (boolean flag : new boolean[]{true, false}) {
            AkSDKConfig.getInstance().setIsLogin(flag);
            // An empty cp_token is refused by the server double: no result is reported, the login
            // flag stays as it was set, and the uid is unchanged.
            ProxyPluginSDK.getInstance().loginVerifyToken(new TreeMap<>(Map.of("cp_token", "")));
            settle();
            assertEquals(flag, AkSDKConfig.getInstance().isLogin());
        }
        assertEquals(seen, results.size());
        assertEquals(uid, AkSDKConfig.sUid);
    }

    @Test
    public void accountSwitchLogsTheOldAccountOutAndVerifiesTheNewOne() throws Exception {
        demo();
        logIn();
        String old = account(7);
        // Switch codes -20 and -21 each report only result 4 with the failure msg.
        for (int code : new int[]{-20, -21}) {
            results.clear();
            BDGameSDK.fireAccountSwitch(code);
            settle();
            assertEquals(Arrays.asList("4 {\"msg\":\"登录失败\"}"), results);
        }
        results.clear();
        final String[] atLogout = new String[1];
        AkSDK.getInstance().setResultCallback((type, json) -> {
            results.add(type + " " + json);
            // Records uid plus account at the moment of the first result, the logout, and the test
            // requires both to be empty by then.
            atLogout[0] = atLogout[0] == null ? AkSDKConfig.sUid + AkSDKConfig.sAccount : atLogout[0];
        });
        BDGameSDK.fireAccountSwitch(0);
        settle();
        // Code 0 reports result 7 for the old account, then result 3 for the new one, and
        // ProxyPluginSDK's baiduUid follows the new Baidu uid.
        assertEquals(Arrays.asList(old, verified()), results);
        assertEquals("", atLogout[0]);
        assertFalse(old.equals(account(7)));
        assertEquals(BDGameSDK.getLoginUid(), getStatic(ProxyPluginSDK.class, "baiduUid"));
    }

    @Test
    public void sessionInvalidWithZeroLogsOutAndOtherCodesOnlyLog() {
        demo();
        logIn();
        String logout = account(7);
        int seen = results.size();
        // Code 1 only logs: no result is reported and the login is kept. Code 0 logs out and calls
        // Baidu logout.
        BDGameSDK.fireSessionInvalid(1);
        settle();
        assertEquals(seen, results.size());
        assertTrue(AkSDKConfig.getInstance().isLogin());
        BDGameSDK.fireSessionInvalid(0);
        settle();
        assertEquals(logout, lastResult());
        assertFalse(AkSDKConfig.getInstance().isLogin());
        assertTrue(BDGameSDK.CALLS.contains("logout"));
    }

    @Test
    public void antiAddictionEndsThePlayAndTheAuthenticationStateIsLogged() {
        demo();
        logIn();
        AkSDK.getInstance().ExtendedFunctions("queryLoginUserAuthenticateState", "");
        settle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Authenticate");
        assertEquals("实名认证查询结果: 1", logs.get(logs.size() - 1).msg);
        // 125 is the accumulated login time shown in the toast. The SDK then force-closes the
        // dialog and reports result 7 with the logout msg.
        BDGameSDK.fireAntiAddiction(125L);
        settle();
        assertTrue(ShadowToast.showedToast("您累计登录时长：125,达成防沉迷时间退出游戏"));
        assertTrue(BDGameSDK.CALLS.contains("forceCloseDialog"));
        assertEquals("7 {\"msg\":\"注销成功\"}", lastResult());
    }

    @Test
    public void logoutButtonLogsOutAndPayIsRefusedUntilTheNextLogin() {
        AkSDK_Game_Activity demo = demo();
        logIn();
        String logout = account(7);
        BDGameSDK.CALLS.clear();
        tap(demo, "logout");
        settle();
        // Logout makes exactly two Baidu calls, logout then closeFloatView, and reports result 7
        // for the account that was logged in.
        assertEquals(Arrays.asList("logout", "closeFloatView"), BDGameSDK.CALLS);
        assertFalse(AkSDKConfig.getInstance().isLogin());
        assertEquals(logout, lastResult());
        assertTrue(ShadowToast.showedToast("注销成功"));
        tap(demo, "pay");
        settle();
        // While logged out, the pay button makes no Baidu pay call. After logging in again, it
        // does.
        assertFalse(BDGameSDK.CALLS.toString().contains("pay:"));
        logIn();
        tap(demo, "pay");
        settle();
        assertTrue(BDGameSDK.CALLS.toString().contains("pay:"));
    }
}
