/*
 * Covers payment, role reporting and exit through the demo buttons and AkSDK. Pay creates an order
 * on the server double, whose stored parameters lastOrder() reads by reflection, and then hands
 * the order to Baidu pay. The Baidu result code decides what the game gets: result 9 on success,
 * otherwise result 11 with a msg for that code. The role buttons upload events to the server, and
 * the two back-press tests check both exits: handing the exit to the game as result 12, or the
 * demo closing everything and ending the process.
 */
package com.example.dkmsdk_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.openapi.AkSDK;

import com.baidu.gamesdk.BDGameSDK;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Pay through the channel, role data and exit. */
public class PayRoleExitTest extends DemoSessionBase {

    /** The last order the server created, with what the SDK sent for it. */
    private Map<String, String> lastOrder() throws Exception {
        // The server double keys orders by id, and lastOrderId takes the most recently created
        // one.
        return ((Map<String, Map<String, String>>) serverMemory("orders")).get(lastOrderId());
    }

    private String lastOrderId() {
        return server.orderIds().get(server.orderIds().size() - 1);
    }

    @Test
    public void payButtonCreatesTheOrderAndHandsItToBaiduPay() throws Exception {
        AkSDK_Game_Activity demo = demo();
        logIn();
        tap(demo, "pay");
        settle();
        String order = lastOrderId();
        // The order carries the demo's fixed pay parameters plus the game and partner ids, and
        // cp_bill must be a 13-digit value.
        assertTrue(lastOrder().toString().contains("extension=扩展数据, game_id=1001, partner_id=2, price=1.0, product_desc=首充100送100, "
                + "product_id=11, product_name=钻石100, role_id=1, role_level=5, role_name=风雨逍遥, server_id=1, server_name=风起云涌,"));
        assertTrue(lastOrder().get("cp_bill").matches("\\d{13}"));
        // Price 1.0 reaches Baidu as 100 cents with ratio 10, and the server's order id is both
        // the serial and the ext. With no code set, the double's -31 gives result 11 and a "支付失败"
        // toast.
        assertTrue(BDGameSDK.CALLS.contains("pay:serial=" + order + " product=钻石100 cent=100 ratio=10 ext=" + order
                + " cpUid=" + BDGameSDK.getLoginUid()));
        assertEquals(order, event("payment_start").get("order_id"));
        assertEquals(order, event("game_payment_start").get("order_id"));
        // game_payment_start carries the order id but no role id.
        assertNull(event("game_payment_start").get("role_id"));
        assertTrue(lastResult().startsWith("11 {\"msg\":\"支付失败：") && lastResult().contains("-31:"));
        assertTrue(ShadowToast.showedToast("支付失败"));
    }

    @Test
    public void baiduPaySuccessGivesResult9AndOtherCodesResult11WithTheirOwnMsg() throws Exception {
        AkSDK_Game_Activity demo = demo();
        logIn();
        BDGameSDK.setNextPayResult(0);
        tap(demo, "pay");
        settle();
        String order = lastOrderId();
        assertEquals("9 {\"uid\":\"" + AkSDKConfig.sUid + "\",\"account\":\"" + AkSDKConfig.sAccount + "\",\"cpOrderNo\":\""
                + lastOrder().get("cp_bill") + "\",\"orderNo\":\"" + order + "\",\"amount\":\"1.0\",\"extension\":\"扩展数据\"}", lastResult());
        assertTrue(event("pay_success") != null);
        assertEquals(order, event("payment").get("order_id"));
        assertEquals(order, event("game_payment").get("order_id"));
        // Code and msg pairs: for each code, result 11 must start with its msg followed directly
        // by the code and a colon, for example "取消支付-30:".
        String[] msgs = {"-30", "取消支付", "-32", "订单已经提交，支付结果未知", "-99", "其他未知错误"};
        for (int i = 0; i < msgs.length; i += 2) {
            BDGameSDK.setNextPayResult(Integer.parseInt(msgs[i]));
            tap(demo, "pay");
            settle();
            assertTrue(lastResult(), lastResult().startsWith("11 {\"msg\":\"" + msgs[i + 1] + msgs[i] + ":"));
        }
    }

    @Test
    public void aPriceWithCentsReachesBaiduRoundedAndARefusedOrderReportsResult11() {
        demo();
        logIn();
        AkPayParam param = new AkPayParam();
        // 0.53f is slightly below 0.53, so times 100 it is just under 53. Expecting cent=53 means
        // the price is rounded to whole cents, where truncation would give 52.
        param.setPrice(0.53f);
        AkSDK.getInstance().pay(param);
        settle();
        assertTrue(BDGameSDK.CALLS.toString().contains(" cent=53 "));
        // A stale token makes the server refuse the order, and the refusal reaches the game as
        // result 11 carrying the server's msg.
        AkSDKConfig.sToken = "stale";
        AkSDK.getInstance().pay(param);
        settle();
        assertEquals("11 {\"msg\":\"支付失败：not logged in\"}", lastResult());
    }

    @Test
    public void payWithoutLoginStartsTheLoginAndMakesNoOrder() {
        AkSDK_Game_Activity demo = demo();
        tap(demo, "pay");
        // Without a login, the pay button starts login, which reaches Baidu after 3000 ms, and
        // creates no order.
        advance(3000);
        assertTrue(server.orderIds().isEmpty());
        assertTrue(BDGameSDK.CALLS.contains("login"));
        assertFalse(BDGameSDK.CALLS.toString().contains("pay:"));
    }

    @Test
    public void payType3CreatesTheOrderAndDoesNothingMore() {
        AkSDK_Game_Activity demo = demo();
        logIn();
        String login = lastResult();
        // With pay type 3 exactly one order is created, but no activity starts, Baidu pay is not
        // called, and the last result is still the login.
        server.setPayType(3);
        tap(demo, "pay");
        settle();
        assertEquals(1, server.orderIds().size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(BDGameSDK.CALLS.toString().contains("pay:"));
        assertEquals(login, lastResult());
    }

    @Test
    public void roleButtonsUploadTheRoleAndEnterGameReportsItToBaidu() {
        AkSDK_Game_Activity demo = demo();
        logIn();
        for (String button : new String[]{"createRole", "enterGame", "levelUpdate"}) {
            tap(demo, button);
        }
        settle();
        String role = "role_name=风雨逍遥, server_id=1, server_name=服务器1, uid=" + AkSDKConfig.sUid + "}";
        assertTrue(event("create_role").toString().endsWith("role_create_time=1456397360, role_id=1, role_level=1, " + role));
        assertTrue(event("enter_game").toString().endsWith(", role_id=1, role_level=1, " + role));
        // enter_game carries a 10-digit create time instead of the fixed value the create and
        // level-up events use.
        assertTrue(event("enter_game").get("role_create_time").matches("\\d{10}"));
        assertTrue(event("role_up_level").toString().endsWith(
                "role_create_time=1456397360, role_id=1, role_level=5, role_level_time=1456397361, " + role));
        // The level-up tap leaves the entered role's level at 1.
        assertEquals("1", AkSDKConfig.onEnterRoleInfo.getRoleLevel());
        // Baidu reportUserData is sent with the entered role's name, server and level 1 and power
        // 0.
        assertTrue(BDGameSDK.CALLS.contains(
                "reportUserData:{\"nick\":\"风雨逍遥\",\"role\":\"风雨逍遥\",\"server\":\"1\",\"region\":\"服务器1\",\"level\":1,\"power\":0}"));
    }

    @Test
    public void backPressWithCpExitHandsTheExitToTheGameAsResult12() {
        AkSDK_Game_Activity demo = demo();
        logIn();
        String exit = account(12);
        results.clear();
        AkSDK.getInstance().setResultCallback((type, json) -> results.add(type + " " + json));
        // With CP exit on, back press reports result 12 with the account to the game and leaves
        // the demo activity open.
        AkSDK.getInstance().setIsCpExitGame(true);
        AkSDK.getInstance().onBackPressed();
        settle();
        assertEquals(Arrays.asList(exit), results);
        assertFalse(demo.isFinishing());
    }

    @Test
    public void demoBackPressClosesTheFloatViewFinishesAndEndsTheProcess() {
        AkSDK_Game_Activity demo = demo();
        settle();
        // The demo's own back press must exit with status 0 after calling gameExit and
        // closeFloatView, finish the activity and kill its own process.
        Integer status = exitStatusOf(() -> {
            demo.onBackPressed();
            settle();
        });
        assertEquals(Integer.valueOf(0), status);
        assertTrue(BDGameSDK.CALLS.containsAll(Arrays.asList("gameExit", "closeFloatView")));
        assertTrue(demo.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
