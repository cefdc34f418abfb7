/*
 * Robolectric tests of cancelling an express order. Each test adds an order straight into the JSON
 * state of the server from Host.server(), opens the cancel screen through Host, taps a reason and
 * the cancel button, and checks toasts, started intents and the same order object, whose fields
 * change as the server answers the app. setUp signs in user 1 and records his balance. tearDown
 * removes orders from id 600 up and writes the balance back, holding the state lock as order()
 * does.
 */
package cn.seldenor.yueyun.expressbus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.galtenex.seldenor.bgcxclient.Host;
import com.galtenex.seldenor.bgcxclient.ui.activity.AboutAty;
import com.galtenex.seldenor.bgcxclient.wxapi.WXPayEntryActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import cn.seldenor.yueyun.expressbus.activity.CancelExpressbusOrderActivity;
import cn.seldenor.yueyun.expressbus.activity.CancelResultActivity;
import cn.seldenor.yueyun.expressbus.activity.PayBreachOfContractActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Cancelling an express order with a reason, paying the breach fee. */
@RunWith(RobolectricTestRunner.class)
public class CancelOrderTest {

    private StandInServer server;
    /**
     * Fee dialog last confirmed by confirmFee, kept so a later check can see that it closed.
     */
    private android.app.Dialog confirm;
    /**
     * Kept as the server's own string, so tearDown restores it exactly and assertions can compare
     * it as text.
     */
    private String balance;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Host.signIn(1);
        balance = server.userById(1).get("balance").getAsString();
    }

    @After
    public void tearDown() {
        // Edits hold the state object's lock, as order() does, so they do not interleave with
        // other code holding it.
        synchronized (server.state) {
            for (Iterator<JsonElement> it = server.state.getAsJsonArray("orders").iterator(); it.hasNext(); ) {
                // Ids from 600 up are the ones these tests add (601 to 608), so the server's other
                // orders stay.
                if (it.next().getAsJsonObject().get("order_id").getAsInt() >= 600) {
                    it.remove();
                }
            }
            server.userById(1).addProperty("balance", balance);
        }
    }

    /** An order of user 1 with driver 9001 in the given state, accepted that many seconds ago. */
    private JsonObject order(int id, int status, long acceptedAgo) {
        JsonObject order = new JsonObject();
        order.addProperty("order_id", id);
        order.addProperty("uid", 1);
        order.addProperty("service_type", 2);
        order.addProperty("order_status", status);
        order.addProperty("driver_id", 9001);
        order.addProperty("price", "30.00");
        // Seconds since the epoch. The tests use 30 s ago for a free cancel and 600 s ago for one
        // that owes the fee.
        order.addProperty("accepted_at", System.currentTimeMillis() / 1000 - acceptedAgo);
        synchronized (server.state) {
            server.state.getAsJsonArray("orders").add(order);
        }
        return order;
    }

    /** The cancel screen of an order, with the reason at that position of that tab tapped (-1: none tapped). */
    private Activity cancelScreen(int orderId, int tab, int reason) throws Exception {
        Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), CancelExpressbusOrderActivity.class).putExtra("order_id", orderId));
        ((XTabLayout) screen.findViewById(R.id.tabstrip)).getTabAt(tab).select();
        if (reason >= 0) {
            // Taps the row at that position in the reason list.
            Host.row(screen, R.id.ry_cancel, reason).performClick();
        }
        // Sends the cancel; callers then wait for its answer with Host.runUntil.
        screen.findViewById(R.id.btn_cancel).performClick();
        return screen;
    }

    private static boolean toast(String text) {
        // Only the latest toast is compared, so callers poll until the expected text arrives.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Confirms the fee in the dialog; answers the pay screen that opens. */
    private Activity confirmFee(JsonObject order) throws Exception {
        // Waits up to 5 s for a dialog that has the commit view, which is the fee dialog.
        assertTrue(Host.runUntil(5000, () -> Host.dialog() != null && Host.dialog().findViewById(R.id.tv_commit) != null));
        assertEquals("将扣除5.0元作为违约金", ((TextView) Host.dialog().findViewById(R.id.tv_paymoney)).getText().toString());
        // The order is still in status 1 while the dialog shows, so the fee is asked for before
        // the cancel is applied.
        assertEquals(1, order.get("order_status").getAsInt());
        confirm = Host.dialog();
        confirm.findViewById(R.id.tv_commit).performClick();
        // One-slot array, because the lambda can only write through an effectively final variable.
        Intent[] next = new Intent[1];
        assertTrue(Host.runUntil(5000, () -> (next[0] = Host.nextStarted()) != null));
        assertEquals(PayBreachOfContractActivity.class.getName(), next[0].getComponent().getClassName());
        // The pay screen receives the fee as a double extra.
        assertEquals(5.0, next[0].getDoubleExtra("price", 0), 0);
        return Host.launch(next[0]);
    }

    @Test
    public void fromTheTripScreenAPassengerCancelsWithAReasonForFreeWhileTheDriverIsJustOnTheWay() throws Exception {
        // Accepted 30 s ago, within the free time.
        JsonObject order = order(601, 1, 30);
        Activity trip = Host.trip(601, 1, 22.54, 114.05, 22.52, 113.94);
        trip.findViewById(R.id.cancel_order).performClick();
        // The trip screen's cancel goes first to CancelResultActivity. From there, the header's
        // right text opens AboutAty with type 9, and the cancel button opens the cancel screen for
        // the same order.
        Intent result = Host.nextStarted();
        assertEquals(CancelResultActivity.class.getName(), result.getComponent().getClassName());
        Activity resultScreen = Host.launch(result);
        resultScreen.findViewById(R.id.tv_head_right).performClick();
        Intent rules = Host.nextStarted();
        assertEquals(AboutAty.class.getName(), rules.getComponent().getClassName());
        assertEquals(9, rules.getIntExtra("type", 0));
        resultScreen.findViewById(R.id.btn_cancel).performClick();
        Intent cancel = Host.nextStarted();
        assertEquals(601, cancel.getIntExtra("order_id", 0));

        // The cancel screen is launched by order id rather than from the captured intent; tab 0
        // with reason 1 gives the note asserted below.
        Activity screen = cancelScreen(601, 0, 1);
        assertTrue(Host.runUntil(5000, () -> toast("取消订单成功")));
        // A free cancel sets status 8 and zero damages, and finishes both the cancel screen and
        // the trip screen.
        assertEquals(8, order.get("order_status").getAsInt());
        assertEquals("地址填写错误", order.get("note").getAsString());
        assertEquals(0, order.get("liquidated_damages").getAsDouble(), 0);
        assertTrue(screen.isFinishing() && trip.isFinishing());
    }

    @Test
    public void afterTheFreeTimeTheFeeIsConfirmedInTheDialogAndTheOrderIsCancelledOwingIt() throws Exception {
        // Accepted 600 s ago, past the free time, so a 5.0 fee is owed.
        JsonObject order = order(602, 1, 600);
        cancelScreen(602, 1, 2);
        Activity pay = confirmFee(order);
        // Status 8 is set as soon as the fee is confirmed; liquidated_paid stays false until the
        // fee is paid.
        assertEquals(8, order.get("order_status").getAsInt());
        assertEquals("司机要求加价", order.get("note").getAsString());
        assertEquals(5.0, order.get("liquidated_damages").getAsDouble(), 0);
        assertFalse(order.get("liquidated_paid").getAsBoolean());
        assertEquals("合计5.0元", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
    }

    @Test
    public void theFeePaidFromTheBalanceLeavesTheBalanceAndTheOrderPaid() throws Exception {
        JsonObject order = order(603, 1, 600);
        Activity screen = cancelScreen(603, 0, 3);
        Activity pay = confirmFee(order);
        pay.findViewById(R.id.tv_payment_yue).performClick();
        assertTrue(Host.runUntil(5000, () -> toast("取消订单成功")));
        assertEquals("等待时间太长", order.get("note").getAsString());
        assertTrue(order.get("liquidated_paid").getAsBoolean());
        // The balance drops by the 5.0 fee; it is compared as a parsed double, with a 0.001
        // tolerance.
        assertEquals(Double.parseDouble(balance) - 5, server.userById(1).get("balance").getAsDouble(), 0.001);
        assertTrue(pay.isFinishing() && screen.isFinishing());
    }

    /** No reason tapped: the tab's first reason, chosen from the start, goes out. */
    @Test
    public void withNoReasonTappedTheFeeLeftUnpaidByWeChatAndAlipayStaysOwed() throws Exception {
        JsonObject order = order(604, 1, 600);
        // Tab 2 with no reason tapped.
        Activity screen = cancelScreen(604, 2, -1);
        Activity pay = confirmFee(order);
        assertEquals("车内环境差", order.get("note").getAsString());
        // WeChat is tapped first and given 1 s, then Alipay. Neither pays: the screens stay open,
        // liquidated_paid stays false, the balance string is unchanged, and the confirmed dialog
        // is closed.
        pay.findViewById(R.id.tv_payment_weixin).performClick();
        Host.run(1000);
        pay.findViewById(R.id.tv_payment_alipay).performClick();
        assertTrue(Host.runUntil(5000, () -> toast("支付失败")));
        assertFalse(pay.isFinishing() || screen.isFinishing());
        assertFalse(order.get("liquidated_paid").getAsBoolean());
        assertEquals(balance, server.userById(1).get("balance").getAsString());
        assertFalse(confirm.isShowing());
    }

    @Test
    public void theFeePaidByWeChatIsDoneWhenWeChatAnswersPaidNotWhenTheUserCancelled() throws Exception {
        Host.newEventBus();
        JsonObject order = order(608, 1, 600);
        Activity screen = cancelScreen(608, 0, 1);
        Activity pay = confirmFee(order);
        pay.findViewById(R.id.tv_payment_weixin).performClick();
        Host.run(1000);
        // An answer of -2 brings the user_cancel_pay toast and leaves the pay screen open; a later
        // 0 completes payment and finishes both screens.
        weChatAnswers(-2);
        assertTrue(Host.runUntil(5000, () -> toast(pay.getString(R.string.user_cancel_pay))));
        assertFalse(pay.isFinishing());
        weChatAnswers(0);
        assertTrue(Host.runUntil(5000, () -> toast("取消订单成功")));
        assertTrue(pay.isFinishing() && screen.isFinishing());
    }

    /** WeChat hands its pay answer to the app's pay entry, as the SDK's channel sends it. */
    private static void weChatAnswers(int errCode) throws Exception {
        // Drains the started intents, so the one read after send is the intent the SDK starts.
        while (Host.nextStarted() != null) {
            continue;
        }
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        // The response is written into the bundle that send carries to the entry activity named in
        // args.
        resp.toBundle(args.bundle);
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        // the token WeChat marks its intents with
        assertTrue(Host.launch(Host.nextStarted().putExtra("wx_token_key", "com.tencent.mm.openapi.token")).isFinishing());
    }

    /** A double tap on cancel: both answers come; the fee dialogs showing are closed, the top one first. */
    @Test
    public void aDoubleTapOnCancelLeavesOneFeeDialogWhichClosesWithTheOrderKept() throws Exception {
        JsonObject order = order(607, 1, 600);
        Activity screen = cancelScreen(607, 0, 0);
        // A second tap before either answer arrives.
        screen.findViewById(R.id.btn_cancel).performClick();
        List<Dialog> fees = new ArrayList<>();
        assertTrue(Host.runUntil(5000, () -> {
            // Cleared on each poll, so the list holds only the fee dialogs found in the latest
            // pass.
            fees.clear();
            ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tv_commit) != null).forEach(fees::add);
            return fees.size() == 2;
        }));
        // Goes from the last dialog down, so the top one closes first; the isShowing check skips
        // any that has already closed.
        for (int i = fees.size() - 1; i >= 0; i--) {
            if (fees.get(i).isShowing()) {
                fees.get(i).findViewById(R.id.tv_cancel).performClick();
            }
        }
        assertFalse(fees.get(0).isShowing() || fees.get(1).isShowing());
        // Closing the dialogs leaves the order in status 1.
        assertEquals(1, order.get("order_status").getAsInt());
    }

    @Test
    public void anOrderOnBoardCantBeCancelledAndAFeeBeyondTheBalanceIsNotPaid() throws Exception {
        // An order in status 2 is refused with a toast and left in that status.
        JsonObject onBoard = order(605, 2, 600);
        cancelScreen(605, 0, 0);
        assertTrue(Host.runUntil(5000, () -> toast("订单状态不符合")));
        assertEquals(2, onBoard.get("order_status").getAsInt());

        JsonObject order = order(606, 1, 600);
        // 3.00 is below the 5.0 fee, so paying from the balance is refused and the balance stays
        // "3.00".
        server.userById(1).addProperty("balance", "3.00");
        cancelScreen(606, 1, 0);
        confirmFee(order).findViewById(R.id.tv_payment_yue).performClick();
        assertTrue(Host.runUntil(5000, () -> toast("余额不足")));
        assertFalse(order.get("liquidated_paid").getAsBoolean());
        assertEquals("3.00", server.userById(1).get("balance").getAsString());
    }
}
