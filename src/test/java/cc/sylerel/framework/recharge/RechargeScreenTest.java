/*
 * Robolectric tests of the recharge channel screen. They reach it either through the demo's pay
 * button (payOnDemo) or by setting the static pay parameter and server channel list directly and
 * building the screen (screen). The helpers read back the rows as drawn (shown), gather visible
 * texts (texts), click a row and return whatever activity it started (tap), and read the static
 * pending-order map by reflection (pending). The fake server from SdkTestBase drives each case:
 * pay type and channels are set before the pay tap, orderIds gives the created order, and markPaid
 * must come before a resume or paySuccess for the order check to report result 9.
 */
package cc.sylerel.framework.recharge;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.recharge.wap.PayJsplugin;
import cc.sylerel.framework.recharge.wap.wapPaymentActivity;
import cc.sylerel.framework.util.ProgressBarUtil;
import cc.sylerel.framework.util.checkOrderId;

import com.example.dkmsdk_demo.R;
import com.example.dkmsdk_demo.SdkTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The recharge screen that the demo's pay button opens for pay type 2, and its channels. */
public class RechargeScreenTest extends SdkTestBase {
    /**
     * Expected output of shown() for the three known channels, in the order the server sent them;
     * the first test also sends "nosuch", and no row appears for it.
     */
    private static final String THREE = "alipay 支付宝 raltato_d_qudao_icon_wsjpay|wxzwxh5 微信支付 raltato_d_qudao_icon_wechat"
            + "|tenpay 财付通 raltato_d_qudao_icon_cft|";
    /**
     * Set by payOnDemo so later steps, such as showing the progress bar in the pay-fail test, have
     * the demo to attach to; it stays null in tests that only use screen().
     */
    private Activity demo;

    /** Logs in on the demo, sets the server's pay type 2 and channels, taps pay and opens what it started. */
    private ActivityController<AkRechargeSelectActivity> payOnDemo(String... channels) {
        // Written before launchDemo so the demo starts with this preference already present.
        getApplication().getSharedPreferences("dkmInitData", Context.MODE_PRIVATE).edit().putString("is_show_agree", "true").commit();
        demo = launchDemo();
        // Lets 4 s of main-looper time pass so the demo's delayed start-up work runs before the
        // login tap; the 3 s after login serves the same purpose for the login calls.
        advance(4000);
        demo.findViewById(R.id.testdemo_login).performClick();
        advance(3000);
        // Must be set before the pay tap, because the pay flow reads the type and channel list
        // from the server when the button is pressed.
        server.setPayType(2);
        server.setPayChannels(channels);
        demo.findViewById(R.id.testdemo_pay).performClick();
        settle();
        // Robolectric only records the started intent, so the test checks its class and then
        // builds the real screen from that same intent; setup() runs create, start and resume.
        Intent started = shadowOf(getApplication()).getNextStartedActivity();
        assertEquals(AkRechargeSelectActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AkRechargeSelectActivity.class, started).setup();
    }

    /**
     * Builds the screen without the demo. setup() reads the pay parameter and server list that
     * were stored statically just before it, so those two calls must come first. The list is
     * copied into a new ArrayList so that the list the screen holds can be changed.
     */
    private static AkRechargeSelectActivity screen(String orderId, String... serverChannels) {
        AkPayParam param = new AkPayParam();
        param.setProductName("钻石100");
        param.setOrderID(orderId);
        AkRechargeSelectActivity.setAkPayParam(param);
        AkPayChannelList.setServerPayList(new ArrayList<>(Arrays.asList(serverChannels)));
        return Robolectric.buildActivity(AkRechargeSelectActivity.class).setup().get();
    }

    /**
     * getIdentifier returns 0 when the name is not an id of the demo package, and findViewById(0)
     * then finds nothing.
     */
    static int id(String name) {
        return getApplication().getResources().getIdentifier(name, "id", "com.example.dkmsdk_demo");
    }

    /** The rows as shown: list in portrait, scroll view in landscape; "id name icon|" each. */
    private static String shown(Activity screen) {
        // Both containers are looked up in every orientation; the visibility check below decides
        // which one holds the rows.
        ListView list = screen.findViewById(id("raltato_id_channel_list"));
        ViewGroup box = (ViewGroup) ((ViewGroup) screen.findViewById(id("raltato_id_scrollview"))).getChildAt(0);
        boolean land = screen.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        assertEquals(land ? View.GONE : View.VISIBLE, list.getVisibility());
        String text = "";
        // Landscape counts the scroll view's children; portrait asks the adapter for its count and
        // builds each row fresh with getView(i, null, list).
        for (int i = 0; i < (land ? box.getChildCount() : list.getAdapter().getCount()); i++) {
            // Each row carries a ViewHolder as its tag; the icon's resource name comes from the id
            // that the Robolectric shadow records for the drawable's origin.
            ViewHolder holder = (ViewHolder) (land ? box.getChildAt(i) : list.getAdapter().getView(i, null, list)).getTag();
            text += holder.channelId + " " + holder.name.getText() + " "
                    + screen.getResources().getResourceEntryName(shadowOf(holder.icon.getBackground()).getCreatedFromResId()) + "|";
        }
        return text;
    }

    /** The visible texts under a view, each followed by "|". */
    static String texts(View view) {
        // Only a VISIBLE TextView counts, and an empty one still adds "|". The title row therefore
        // reads "钻石100|￥1.0||", where the last "|" belongs to the empty saving text.
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "|" : "";
        }
        String all = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all += texts(((ViewGroup) view).getChildAt(i));
        }
        return all;
    }

    /** Presses the button with this text: the last view that holds it. */
    static void press(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains this text. In the alert,
        // "是否确定重新获取订单？" also contains "确定" and comes earlier in the view tree, which is why the
        // last match, the button, is clicked.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
    }

    private static Intent tap(Activity screen, int row) {
        ListView list = screen.findViewById(id("raltato_id_channel_list"));
        // The row index is passed as both the position and the id; the row view is built fresh by
        // the adapter.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Returns null when the channel starts no activity, as wxzwxh5 does, since it shows
        // dialogs instead.
        return shadowOf(getApplication()).getNextStartedActivity();
    }

    private Map<?, ?> pending() throws Exception {
        // Reads the private static field through SdkTestBase's getStatic; keys are order ids.
        return (Map<?, ?>) getStatic(checkOrderId.class, "pendingOrders");
    }

    @Test
    public void payButtonOpensTheRechargeScreenWithTheServersKnownChannels() {
        AkRechargeSelectActivity screen = payOnDemo("alipay", "wxzwxh5", "tenpay", "nosuch").get();
        // the title row: product name, amount and the empty saving text
        assertEquals("钻石100|￥1.0||", texts((View) screen.findViewById(id("raltato_id_tittleOfferName")).getParent()));
        assertEquals(THREE, shown(screen));
        // The back view finishes the screen without starting anything.
        screen.findViewById(id("raltato_id_channel_back")).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTheChannelsInTheScrollViewAndAnEmptyServerListTheDefault() {
        // The same four server channels give the same three rows in landscape as in portrait.
        assertEquals(THREE, shown(screen("AK1", "alipay", "wxzwxh5", "tenpay", "nosuch")));
        // With an empty server list the screen falls back to four channels in this fixed order,
        // ucpay included.
        assertEquals("alipay 支付宝 raltato_d_qudao_icon_wsjpay|tenpay 财付通 raltato_d_qudao_icon_cft|wxzwxh5 微信支付 "
                + "raltato_d_qudao_icon_wechat|ucpay 银联支付 raltato_recharge_ucpay|", shown(screen("AK1")));
    }

    @Test
    public void webChannelsOpenThePayPageWithTheOrderAesEncryptedAndResumeReportsItPaid() throws Exception {
        // The three arrays are parallel: row i is channels[i], and the sent paytype and URL prefix
        // for that row are types[i] and links[i].
        String[] channels = {"alipay", "tenpay", "ucpay", "wxurl", "qqwallet", "payother"};
        String[] types = {"2", "5", "3", "6", "7", "20"};
        String[] links = {PayContent.getAliwebPay, PayContent.getPayUrl, PayContent.yibaoPayUrl, PayContent.getPayWxUrl,
                PayContent.getPayQQWallet, PayContent.getPayOther};
        ActivityController<AkRechargeSelectActivity> controller = payOnDemo(channels);
        String orderId = server.orderIds().get(0);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Arrays.copyOf pads or cuts the key and IV bytes to exactly 16, the length that AES-128
        // and its CBC IV require.
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf("YOUR_AES_KEY".getBytes(UTF_8), 16), "AES"),
                new IvParameterSpec(Arrays.copyOf("YOUR_AES_IV".getBytes(UTF_8), 16)));
        for (int i = 0; i < channels.length; i++) {
            Intent page = tap(controller.get(), i);
            assertEquals(wapPaymentActivity.class.getName(), page.getComponent().getClassName());
            String url = page.getStringExtra("wapurl");
            assertTrue(url, url.startsWith(links[i]));
            // Whatever follows the channel's URL prefix is URL-safe Base64 ciphertext; it is
            // decrypted and compared with the expected fields as re-serialised JSON.
            String sent = new String(aes.doFinal(Base64.getUrlDecoder().decode(url.substring(links[i].length()))), UTF_8);
            assertEquals(new JSONObject().put("uid", AkSDKConfig.sAccount).put("gameId", "1001").put("amount", "1.0")
                    .put("orderId", orderId).put("paytype", types[i]).put("device", "1").put("desc", "钻石100")
                    .put("channelId", "2").toString(), new JSONObject(sent).toString());
            // Each tap sets the static pay type to the tapped channel's id.
            assertEquals(channels[i], AkRechargeSelectActivity.sPayType);
        }
        settle();
        // settle() flushes the reports, giving one payment_start event per tap in tap order.
        assertEquals(Arrays.asList(channels), server.events().stream().filter(e -> "payment_start".equals(e.get("event")))
                .map(e -> e.get("pay_channel")).collect(Collectors.toList()));
        // The order is held as pending until a check finds it paid.
        assertTrue(pending().containsKey(orderId));
        server.markPaid(orderId);
        // The pause and resume make the screen check the order; now that it is paid, result 9
        // carries the order number and the order leaves the pending map.
        controller.pause().resume();
        settle();
        assertTrue(lastResult(), lastResult().startsWith("9 ") && lastResult().contains("\"orderNo\":\"" + orderId));
        assertFalse(pending().containsKey(orderId));
    }

    @Test
    public void paySuccessClosesBothScreensAndReportsTheOrderOnlyOnceTheServerHasItPaid() throws Exception {
        ActivityController<AkRechargeSelectActivity> controller = payOnDemo("tenpay");
        Intent intent = tap(controller.get(), 0);
        wapPaymentActivity wap = Robolectric.buildActivity(wapPaymentActivity.class, intent).setup().get();
        WebView web = wap.findViewById(id("sylerel_pay_webview"));
        // The pay page loads exactly the URL that the channel tap put in the "wapurl" extra.
        assertEquals(intent.getStringExtra("wapurl"), shadowOf(web).getLastLoadedUrl());
        PayJsplugin page = (PayJsplugin) shadowOf(web).getJavascriptInterface("androidPayJSPlug");
        // The first paySuccess comes while the order is still unpaid: both screens close, but no
        // result 9 is reported and the order stays pending.
        page.paySuccess();
        settle();
        assertTrue(wap.isFinishing() && controller.get().isFinishing());
        String orderId = server.orderIds().get(0);
        assertTrue(pending().containsKey(orderId));
        assertFalse(lastResult().startsWith("9"));
        server.markPaid(orderId);
        // Once the server marks the order paid, a second paySuccess reports result 9 and clears
        // the pending entry.
        page.paySuccess();
        settle();
        assertTrue(lastResult(), lastResult().startsWith("9 ") && lastResult().contains("\"orderNo\":\"" + orderId));
        assertFalse(pending().containsKey(orderId));
    }

    @Test
    public void payFailReportsResult11AndChecksTheOrderAndTheBackCallsCloseTheScreens() {
        ActivityController<AkRechargeSelectActivity> controller = payOnDemo("tenpay");
        Intent intent = tap(controller.get(), 0);
        wapPaymentActivity wap = Robolectric.buildActivity(wapPaymentActivity.class, intent).setup().get();
        // Marking the order paid before payFail is why the order check that follows reports 9
        // right after result 11.
        server.markPaid(server.orderIds().get(0));
        int toasts = ShadowToast.shownToastCount();
        new PayJsplugin().payFail();
        // Two toasts are counted, and one of them has the text "支付失败".
        assertEquals(toasts + 2, ShadowToast.shownToastCount()); // the page's and the demo's for result 11
        assertTrue(ShadowToast.showedToast("支付失败"));
        settle();
        // A failed payment clears the static pay type.
        assertEquals("", AkRechargeSelectActivity.sPayType);
        // Result 11 is second to last, because the order check's result 9 arrives after it.
        assertEquals("11 {\"state\":-1,\"data\":{},\"error_msg\":\"支付失败\"}", results.get(results.size() - 2));
        assertTrue(lastResult().startsWith("9 "));
        assertFalse(wap.isFinishing() || controller.get().isFinishing());
        // payFail leaves both screens open; only backGame closes them.
        PayJsplugin.backGame();
        assertTrue(wap.isFinishing() && controller.get().isFinishing());

        // New instances of both screens are built because the first pair is finishing.
        wap = Robolectric.buildActivity(wapPaymentActivity.class, intent).setup().get();
        AkRechargeSelectActivity screen = Robolectric.buildActivity(AkRechargeSelectActivity.class).setup().get();
        ProgressBarUtil.showProgressBar(demo);
        Dialog progress = ShadowDialog.getLatestDialog();
        // errorBackGame closes both screens and also dismisses the progress dialog shown on the
        // demo.
        new PayJsplugin().errorBackGame();
        assertTrue(wap.isFinishing() && screen.isFinishing());
        assertFalse(progress.isShowing());
    }

    @Test
    public void wxzwxh5ShowsTheLoadingDotsThenThePrepayPageAndFinishesOnResume() {
        ActivityController<AkRechargeSelectActivity> controller = payOnDemo("wxzwxh5");
        tap(controller.get(), 0);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog's content is an Ak3PointsLoading view, and it is showing before
        // settle() runs the request.
        assertTrue(((Ak3PointsLoading) ((ViewGroup) loading.findViewById(android.R.id.content)).getChildAt(0)).isShowing());
        settle();
        assertFalse(loading.isShowing());
        WebView web = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // After the prepay request, the latest dialog holds a WebView whose URL ends with the
        // order id and this pay type.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/pay/h5?order_id=" + server.orderIds().get(0) + "&pay_type=wxzwxh5"));
        assertFalse(controller.get().isFinishing());
        // The channel screen stays open while the prepay page shows and finishes only on the next
        // resume.
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void refusedPayParametersAreAskedThriceThenTheAlertsOkAsksAgain() {
        launchDemo();
        settle();
        // "AK-unknown" is an order id the fake server refuses, so fetching the pay parameters
        // fails.
        AkRechargeSelectActivity screen = screen("AK-unknown", "wxzwxh5");
        int dialogs = ShadowDialog.getShownDialogs().size();
        int toasts = ShadowToast.shownToastCount();
        tap(screen, 0);
        settle();
        // Before the alert appears, the failed fetch adds four dialogs in total and shows one
        // toast.
        assertEquals(dialogs + 4, ShadowDialog.getShownDialogs().size());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("wxzwxh5获取参数失败", ShadowToast.getTextOfLatestToast());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("获取订单失败|是否确定重新获取订单？|取消|确定|", texts(alert.getWindow().getDecorView()));
        press(alert, "确定");
        settle();
        assertFalse(alert.isShowing());
        // Pressing OK on the alert repeats the same sequence: four more dialogs and one more
        // toast.
        assertEquals(dialogs + 8, ShadowDialog.getShownDialogs().size());
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
    }
}
