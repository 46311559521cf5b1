/*
 * Robolectric tests for the pay-channel table, the game dialogs, the three-dot loading view and
 * the shared thread pool. Dialog tests find the latest dialog, compare its visible texts and press
 * buttons by their text. The channel test fills a view holder and compares its fields with the
 * expected channel and icon resource. The loading test pauses frames and steps the main looper
 * clock; the pool test holds every worker busy so that queued tasks can be cancelled.
 */
package cc.sylerel.framework.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import cc.sylerel.framework.util.ThreadPoolManager;
import cc.sylerel.openapi.AkSDK;

import com.example.dkmsdk_demo.SdkTestBase;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** The pay channel table, the game dialogs, the three-dot loading view and the thread pool. */
public class RechargeControlsTest extends SdkTestBase {
    /**
     * A fresh activity, built and set up, for each test instance.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Counts calls to the OK listeners passed to the dialogs.
     */
    private final AtomicInteger oks = new AtomicInteger();

    /**
     * Asserts that the newest dialog is showing and that its texts, joined by
     * RechargeScreenTest.texts, equal the given string.
     */
    private static Dialog shown(String texts) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(texts, RechargeScreenTest.texts(dialog.getWindow().getDecorView()));
        return dialog;
    }

    @Test
    public void gameDialogShowsTheMessageWithoutCancelAndOkCallsTheListener() {
        // With cancel false the dialog has only the message and the OK button; pressing OK closes
        // it and calls the listener once.
        RaltatoGameDialogHelper.createGameDialog(activity, "网络异常", false, oks::incrementAndGet);
        Dialog dialog = shown("|网络异常|确定|"); // no title, no cancel
        RechargeScreenTest.press(dialog, "确定");
        assertFalse(dialog.isShowing());
        assertEquals(1, oks.get());
    }

    @Test
    public void customCancelDialogShowsCancelAndItsOwnOkTextAndCancelCallsNothing() {
        // Pressing cancel closes the dialog without calling the listener; the second dialog, with
        // no cancel button, carries the listener's one call.
        RaltatoGameDialogHelper.createCustomCancelDialog(activity, "网络异常", true, "重试", oks::incrementAndGet);
        Dialog dialog = shown("|网络异常|取消|重试|");
        RechargeScreenTest.press(dialog, "取消");
        assertFalse(dialog.isShowing());
        RaltatoGameDialogHelper.createCustomCancelDialog(activity, "网络异常", false, "重试", oks::incrementAndGet);
        RechargeScreenTest.press(shown("|网络异常|重试|"), "重试");
        assertEquals(1, oks.get());
    }

    @Test
    public void channelTableGivesThePositionsChannelAndShowsAChannelByItsNumber() throws Exception {
        // The server list sets the order of the positions: tenpay at 0 and alipay at 1; position 2
        // lies past the list and gives null.
        AkPayChannelList.setServerPayList(new ArrayList<>(Arrays.asList("tenpay", "alipay")));
        assertEquals("tenpay 财付通 2", info(AkPayChannelList.getPayInfo(0)));
        assertEquals("alipay 支付宝 0", info(AkPayChannelList.getPayInfo(1)));
        assertNull(AkPayChannelList.getPayInfo(2));

        // Puts the test activity into the AkSDK singleton's private field, without running init.
        Field field = AkSDK.class.getDeclaredField("mActivity");
        field.setAccessible(true);
        field.set(AkSDK.getInstance(), activity);
        ViewHolder holder = new ViewHolder();
        holder.icon = new ImageView(activity);
        holder.name = new TextView(activity);
        // The four text fields share one view, so mp reads back whatever the last of them was set
        // to.
        holder.mp = holder.discount = holder.balance = holder.extend = new TextView(activity);
        for (int number : new int[] {12, 3}) {
            // "旧" is written before each call; the expected text has nothing between the name and
            // the number, so setPayshow must leave mp empty.
            holder.mp.setText("旧");
            new AkPayChannelList().setPayshow(holder, "", number);
            assertEquals(holder.channelId + " " + holder.name.getText() + holder.mp.getText() + " " + holder.iChannelId + " "
                    + activity.getResources().getResourceEntryName(shadowOf(holder.icon.getBackground()).getCreatedFromResId()),
                    number == 12 ? "wxurl 微信网页 12 raltato_d_qudao_icon_wechat" : "credit 信用卡支付 3 raltato_recharge_credit");
        }
    }

    private static String info(AkPayChannelInfo info) {
        return info.channelId + " " + info.channelName + " " + info.iChannelId;
    }

    private static String animated(Ak3PointsLoading loading) {
        return "" + (loading.dot1.getAnimation() != null) + (loading.dot2.getAnimation() != null) + (loading.dot3.getAnimation() != null);
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void loadingViewAnimatesTheDotsOneFrameApartUntilStoppedOrDismissed() {
        // Paused frames only run as the looper clock moves forward, so each idleFor below releases
        // exactly the frames that are due.
        ShadowChoreographer.setPaused(true); // frames wait for the clock, as on a device
        Ak3PointsLoading loading = new Ak3PointsLoading(activity);
        loading.setText("加载中");
        assertEquals("加载中|", RechargeScreenTest.texts(loading));
        // After showAnimation only dot1 animates at once; dot2 starts one frameDelay later and
        // dot3 one more later.
        loading.showAnimation();
        idleFor(0);
        assertEquals("truefalsefalse", animated(loading));
        idleFor(loading.frameDelay);
        assertEquals("truetruefalse", animated(loading));
        idleFor(loading.frameDelay);
        assertEquals("truetruetrue", animated(loading));
        // stopAnimation clears all three animations and hides the view.
        loading.stopAnimation();
        idleFor(0);
        assertEquals("falsefalsefalse", animated(loading));
        assertFalse(loading.isShowing());

        loading.showAnimation();
        idleFor(loading.frameDelay);
        // Dismissing one frame into a second run leaves no dot animating, even after 10 seconds of
        // clock time.
        loading.disMiss();
        idleFor(10000);
        assertEquals("falsefalsefalse", animated(loading));
    }

    @Test
    public void threadPoolRunsTasksAndCancelRemovesOneStillQueued() throws Exception {
        // All 15 workers block on the semaphore, so the two tasks submitted next have to wait in
        // the queue.
        CountDownLatch busy = new CountDownLatch(15);
        Semaphore release = new Semaphore(0);
        for (int i = 0; i < 15; i++) { // the pool's 15 threads
            ThreadPoolManager.getInstance().execute(() -> {
                busy.countDown();
                release.acquireUninterruptibly();
            });
        }
        assertTrue(busy.await(10, TimeUnit.SECONDS));
        AtomicInteger cancelled = new AtomicInteger();
        CountDownLatch kept = new CountDownLatch(1);
        Runnable cancelledTask = cancelled::incrementAndGet;
        ThreadPoolManager.getInstance().execute(cancelledTask);
        ThreadPoolManager.getInstance().execute(kept::countDown);
        // cancelledTask is removed while still queued; once the 15 permits free the workers, only
        // kept runs, and after settle the cancelled count is still 0.
        ThreadPoolManager.getInstance().cancel(cancelledTask);
        release.release(15);
        assertTrue(kept.await(10, TimeUnit.SECONDS));
        settle();
        assertEquals(0, cancelled.get());
    }
}
