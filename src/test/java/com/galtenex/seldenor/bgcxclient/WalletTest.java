/*
 * Covers the wallet screens for users 1 and 2. Each screen is launched directly or through taps,
 * then checked both by the text it shows and by the server's JSON state afterwards. signIn
 * snapshots the whole state before every test. undo puts back that snapshot's users, wallet and
 * coupons entries and clears NetConfig.isOpenAccount, which two tests switch on. The helpers cover
 * the common moves: reading a view's text, typing an amount or code and returning the toast that
 * follows, adding a transaction to a user, and counting a list's rows.
 */
package com.galtenex.seldenor.bgcxclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.ui.activity.BalenceAty;
import com.galtenex.seldenor.bgcxclient.ui.activity.ExchangeCouponAty;
import com.galtenex.seldenor.bgcxclient.ui.activity.IncomeAndExpensesAty;
import com.galtenex.seldenor.bgcxclient.ui.activity.IncomeDetailedAty;
import com.galtenex.seldenor.bgcxclient.ui.activity.MyBankCardAty;
import com.galtenex.seldenor.bgcxclient.ui.activity.MyCouponAty;
import com.galtenex.seldenor.bgcxclient.ui.activity.MyWalletAty;
import com.galtenex.seldenor.bgcxclient.ui.activity.RechargeActivity;
import com.galtenex.seldenor.bgcxclient.ui.activity.RelanameAuthAty;
import com.galtenex.seldenor.bgcxclient.ui.activity.VailableCouponActivity;
import com.galtenex.seldenor.bgcxclient.ui.activity.WithdrawAty;
import com.galtenex.seldenor.bgcxclient.ui.activity.WithdrawManageAty;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import vellanix.ezcx.net.apublic.common.constant.NetConfig;
import vellanix.ezcx.net.apublic.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet: balance and records, recharge, withdrawal, withdrawal accounts, coupons; users 1 and 2. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Set fresh in signIn before every test, so helpers that edit or read users go to that test's
     * server.
     */
    private StandInServer server;
    /**
     * Snapshot of the whole server state taken before the test; undo restores three of its keys.
     */
    private JsonObject saved;

    @Before
    public void signIn() throws Exception {
        server = Host.server();
        Host.signIn(1);
        Host.rearmClicks();
        synchronized (server.state) {
            // Copied under the state's lock so that no change made during the test reaches the
            // snapshot.
            saved = server.state.deepCopy();
        }
    }

    @After
    public void undo() {
        NetConfig.isOpenAccount = false;
        synchronized (server.state) {
            // Only these three keys are put back from the snapshot. Any other key keeps whatever a
            // test changed.
            for (String key : new String[]{"users", "wallet", "coupons"}) {
                server.state.add(key, saved.get(key));
            }
        }
    }

    @Test
    public void theWalletAndTheBalanceShowEachUsersMoneyAndARecordOpensItsDetail() throws Exception {
        Activity wallet = open(MyWalletAty.class);
        assertEquals("120.00元 2张", text(wallet, R.id.mywallet_balance_price) + " " + text(wallet, R.id.mywallet_coupon_num));
        // One expense for user 1. Type 2 is shown with a minus, so an amount of 48.60 appears as
        // -48.60 in the bill row.
        record(1, 2, "快车", "48.60", 0);
        wallet.findViewById(R.id.mywallet_balance).performClick();
        Activity balance = Host.launch(Host.nextStarted());
        RecyclerView bills = (RecyclerView) balance.findViewById(R.id.bill_list);
        // The adapter can be null until data arrives, so it is checked before its count to keep
        // the wait from throwing.
        assertTrue(Host.runUntil(5000, () -> bills.getAdapter() != null && bills.getAdapter().getItemCount() == 1));
        assertEquals("120.00元", text(balance, R.id.account_balance));
        assertEquals("累计收入：200.00元", text(balance, R.id.total_income));
        assertEquals("银行卡1张 优惠券2张", text(balance, R.id.bankcard_num) + " " + text(balance, R.id.coupon_num));
        View row = Host.row(balance, R.id.bill_list, 0);
        assertEquals("快车 -48.60", text(row, R.id.withdraw_title) + " " + text(row, R.id.withdraw_price));
        // Touching the first bill row must start its detail screen, which shows the same signed
        // amount.
        Host.touchRow(balance, R.id.bill_list, 0, false);
        Intent detail = Host.nextStarted();
        assertEquals(IncomeDetailedAty.class.getName(), detail.getComponent().getClassName());
        assertEquals("-48.60", text(Host.launch(detail), R.id.tv_detail_amount));

        // After signing in as user 2, the reopened wallet must show that user's own balance and
        // coupon count.
        Host.signIn(2);
        wallet = open(MyWalletAty.class);
        assertEquals("8.50元 1张", text(wallet, R.id.mywallet_balance_price) + " " + text(wallet, R.id.mywallet_coupon_num));
    }

    @Test
    public void incomeAndExpensesLoadsTheMonthAPageAtATimeAndFilters() throws Exception {
        Host.signIn(2);
        // Twelve records, with secondsAgo counting down from 12 to 1, so record 11 is the newest.
        // Type 1 goes to i = 0, 3, 6, 9 and type 2 to the rest.
        for (int i = 0; i < 12; i++) {
            record(2, i % 3 == 0 ? 1 : 2, "记录" + i, i + ".00", 12 - i);
        }
        Activity records = open(IncomeAndExpensesAty.class);
        RecyclerView list = (RecyclerView) records.findViewById(R.id.rv_record);
        assertTrue(Host.runUntil(5000, () -> list.getAdapter().getItemCount() == 10));
        // Asking for row 9, the last of the first page of 10, makes the list fetch the next page.
        // The total then becomes 12.
        Host.row(records, R.id.rv_record, 9);
        assertTrue(Host.runUntil(5000, () -> list.getAdapter().getItemCount() == 12));
        // Newest first: record 11 (1 second ago) heads the list and record 0 (12 seconds ago) ends
        // it.
        assertEquals("记录11", text(Host.row(records, R.id.rv_record, 0), R.id.withdraw_title));
        assertEquals("记录0", text(Host.row(records, R.id.rv_record, 11), R.id.withdraw_title));

        // The income tab keeps only type 1, which is four rows. The newest of them is record 9,
        // shown as +9.00.
        records.findViewById(R.id.tv_tab_income).performClick();
        assertTrue(Host.runUntil(5000, () -> list.getAdapter().getItemCount() == 4));
        assertEquals("+9.00", text(Host.row(records, R.id.rv_record, 0), R.id.withdraw_price));
    }

    @Test
    public void aRechargeIsLeftUnpaidAndTheBalanceStaysAsItIs() throws Exception {
        Activity recharge = open(RechargeActivity.class);
        RecyclerView amounts = (RecyclerView) recharge.findViewById(R.id.rv_recharge);
        // The adapter may be null until the amounts load; three amounts are expected.
        assertTrue(Host.runUntil(5000, () -> amounts.getAdapter() != null && amounts.getAdapter().getItemCount() == 3));
        assertEquals("100 赠送15", text(Host.row(recharge, R.id.rv_recharge, 1), R.id.tv_price) + " "
                + text(Host.row(recharge, R.id.rv_recharge, 1), R.id.tv_discount_price));
        recharge.findViewById(R.id.btn_pay).performClick();
        // Paying with no amount chosen is refused with a toast asking the user to pick one.
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());

        Host.row(recharge, R.id.rv_recharge, 1).findViewById(R.id.rl_item).performClick();
        recharge.findViewById(R.id.btn_pay).performClick();
        // The payment does not complete, so the recharge screen stays open. The server holds a
        // type 1 record with state 0 for 100.00, and the balance stays at 120.00.
        assertTrue(Host.runUntil(5000, () -> "支付未完成".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!recharge.isFinishing());
        JsonObject last = last(transactions(1));
        assertEquals("120.00 1 0 100.00", user(1).get("balance").getAsString() + " " + last.get("type") + " "
                + last.get("state") + " " + last.get("amount").getAsString());
    }

    @Test
    public void aWithdrawalToTheBankCardTakesItOffTheBalanceWithinIt() throws Exception {
        Activity balance = open(BalenceAty.class);
        // The balance is waited for before the tap, because withdrawing is refused until it has
        // loaded (see withdrawalWaitsForTheBalanceToLoad).
        assertTrue(Host.runUntil(5000, () -> text(balance, R.id.account_balance).length() > 0));
        balance.findViewById(R.id.immediate_withdrawal).performClick();
        Activity withdraw = Host.launch(Host.nextStarted());
        assertEquals("招商银行(678)", text(withdraw, R.id.bankcardName));
        assertEquals("可提现金额：120.0", text(withdraw, R.id.withdrawal_record));
        // Amounts are tried in order against 120.0 available. 0 and "." are invalid, and 120.01 is
        // over the balance. 20 is accepted and closes the screen, leaving 100.00 on the server.
        assertEquals("请输入正确的提现金额", withdraw(withdraw, "0"));
        assertEquals("请输入正确的提现金额", withdraw(withdraw, "."));
        assertEquals("余额不足", withdraw(withdraw, "120.01"));
        assertEquals("提现申请已提交", withdraw(withdraw, "20"));
        assertTrue(withdraw.isFinishing());
        assertEquals("100.00 提现到银行卡 20.00", user(1).get("balance").getAsString() + " "
                + last(transactions(1)).get("title").getAsString() + " " + last(transactions(1)).get("amount").getAsString());
        // another card chosen: the card row shows it, and hands it on as it is
        withdraw.findViewById(R.id.bankcardName).performClick();
        // Kept so that the same intent can be handed back with the card screen's result below.
        Intent pick = Host.nextStarted();
        Activity card = Host.launch(pick);
        ((TextView) card.findViewById(R.id.et_bank_name)).setText("工商银行");
        ((TextView) card.findViewById(R.id.et_card_number)).setText("6222020200112233");
        card.findViewById(R.id.btn_bind).performClick();
        assertTrue(Host.runUntil(5000, card::isFinishing));
        // Robolectric does not deliver the result by itself, so the card screen's result code and
        // intent are passed back to the withdraw screen with the intent that started it.
        shadowOf(withdraw).receiveResult(pick, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        withdraw.findViewById(R.id.bankcardName).performClick();
        // The card label is the bank name followed by the card number's last three digits, so a
        // number ending in 233 shows (233). The next pick intent must carry that same label
        // unchanged.
        assertEquals("工商银行(233) 工商银行(233)", text(withdraw, R.id.bankcardName) + " " + Host.nextStarted().getStringExtra("bankcard_name"));

        // not yet identified: sent to the real-name check first
        Host.signIn(2);
        Activity other = open(BalenceAty.class);
        // User 2's balance of 8.50 must load before the tap, or the tap would be ignored for
        // another reason.
        assertTrue(Host.runUntil(5000, () -> text(other, R.id.account_balance).equals("8.50元")));
        other.findViewById(R.id.immediate_withdrawal).performClick();
        assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
        assertEquals(RelanameAuthAty.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void withdrawalWaitsForTheBalanceToLoad() throws Exception {
        // With no server the balance cannot load, and the screen toasts a network error.
        Host.noServer();
        Activity balance = open(BalenceAty.class);
        assertTrue(Host.runUntil(5000, () -> "网络错误".equals(ShadowToast.getTextOfLatestToast())));
        balance.findViewById(R.id.immediate_withdrawal).performClick();
        // null: the withdraw tap started nothing, because the balance never loaded.
        assertEquals(null, Host.nextStarted());
    }

    @Test
    public void aWithdrawalToAlipayGoesToTheAccountChosenAndConfirmed() throws Exception {
        // Turns on withdrawal accounts; undo turns it off again.
        NetConfig.isOpenAccount = true;
        // A stored account id and nickname, so the Alipay account counts as already authorised.
        SPUtils.put(RuntimeEnvironment.getApplication(), "ali_userid", "2088102000000001");
        SPUtils.put(RuntimeEnvironment.getApplication(), "ali_nickname", "李明");
        Activity withdraw = Host.launch(new Intent(RuntimeEnvironment.getApplication(), WithdrawAty.class).putExtra("amount", 120.0));
        ((TextView) withdraw.findViewById(R.id.et_money)).setText("30");
        withdraw.findViewById(R.id.immediate_withdrawal).performClick();
        // The withdraw tap shows a popup, and its Alipay entry starts the account chooser with
        // type 1.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_zfb).performClick();
        Intent choose = Host.nextStarted();
        assertEquals(1, choose.getIntExtra("type", 0));
        Activity accounts = Host.launch(choose);
        accounts.findViewById(R.id.add_zfb).performClick();
        // Tapping the bound Alipay entry returns at once with a result instead of starting an
        // authorisation.
        assertTrue(accounts.isFinishing());
        shadowOf(withdraw).receiveResult(choose, shadowOf(accounts).getResultCode(), shadowOf(accounts).getResultIntent());
        // The confirm dialog appears only after the chooser's result is handed back, and its text
        // names the account.
        AlertDialog confirm = (AlertDialog) Host.dialog();
        assertTrue(text(confirm.getWindow().getDecorView(), R.id.tv_desc).contains("李明"));
        confirm.findViewById(R.id.tv_commit).performClick();
        assertTrue(!confirm.isShowing());   // no second tap sends it again
        // 120.00 − 30 leaves 90.00, and the last record is titled as a withdrawal to Alipay.
        assertTrue(Host.runUntil(5000, withdraw::isFinishing));
        assertEquals("90.00 提现到支付宝", user(1).get("balance").getAsString() + " " + last(transactions(1)).get("title").getAsString());
    }

    @Test
    public void withdrawalAccountsAreUnboundNotAuthorisedAgainAndACardIsBound() throws Exception {
        NetConfig.isOpenAccount = true;
        SPUtils.put(RuntimeEnvironment.getApplication(), "ali_userid", "2088102000000001");
        Activity balance = open(BalenceAty.class);
        assertTrue(Host.runUntil(5000, () -> text(balance, R.id.account_balance).length() > 0));
        balance.findViewById(R.id.rl_withdraw).performClick();
        Activity accounts = Host.launch(Host.nextStarted());
        // User 1 starts with the card and Alipay bound and WeChat not bound.
        assertEquals("招商银行(678) 已绑定 已绑定 未绑定", text(accounts, R.id.tx_bankcard) + " " + text(accounts, R.id.add_yhk)
                + " " + text(accounts, R.id.add_zfb) + " " + text(accounts, R.id.add_wx));
        accounts.findViewById(R.id.add_zfb).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        assertTrue(Host.runUntil(5000, () -> "解绑成功".equals(ShadowToast.getTextOfLatestToast())));
        // The expected text ends right after the space. This means the server's ali_userid and the
        // stored preference must both read as empty, not as the "?" default.
        assertEquals("未绑定 ", text(accounts, R.id.add_zfb) + " " + user(1).get("ali_userid").getAsString()
                + SPUtils.get(accounts, "ali_userid", "?"));
        accounts.findViewById(R.id.add_zfb).performClick();
        // Tapping an unbound entry now starts a fresh authorisation, which fails here and binds
        // nothing.
        assertTrue(Host.runUntil(5000, () -> "授权失败".equals(ShadowToast.getTextOfLatestToast())));
        // Reset so that the next "failed" toast can only come from the WeChat tap.
        ShadowToast.reset();
        accounts.findViewById(R.id.add_wx).performClick();
        assertTrue(Host.runUntil(5000, () -> "授权失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("未绑定 未绑定", text(accounts, R.id.add_zfb) + " " + text(accounts, R.id.add_wx));

        // user 2 has no card: binds one, which goes back as the account chosen
        Host.signIn(2);
        accounts = Host.launch(new Intent(RuntimeEnvironment.getApplication(), WithdrawManageAty.class));
        accounts.findViewById(R.id.add_yhk).performClick();
        Intent bind = Host.nextStarted();
        Activity card = Host.launch(bind);
        ((TextView) card.findViewById(R.id.et_bank_name)).setText("工商银行");
        card.findViewById(R.id.btn_bind).performClick();
        // A bank name alone is refused; both the bank and the card number are needed.
        assertEquals("请填写开户银行和卡号", ShadowToast.getTextOfLatestToast());
        ((TextView) card.findViewById(R.id.et_card_number)).setText("6222020200112233");
        card.findViewById(R.id.btn_bind).performClick();
        assertTrue(Host.runUntil(5000, card::isFinishing));
        shadowOf(accounts).receiveResult(bind, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        // The accounts screen passes the new card on with result code 3, carrying its label and
        // server id.
        assertEquals(3, shadowOf(accounts).getResultCode());
        assertEquals("工商银行(233)", shadowOf(accounts).getResultIntent().getStringExtra("BankCardName"));
        JsonObject bound = user(2).getAsJsonObject("bank_card");
        // The id handed back must be the one the server gave the new card.
        assertEquals(bound.get("id").getAsInt(), shadowOf(accounts).getResultIntent().getIntExtra("bankcard_id", 0));
        assertEquals("工商银行 6222020200112233", bound.get("bank_name").getAsString() + " " + bound.get("card_number").getAsString());
    }

    @Test
    public void onlyCouponsForTheServiceAndPriceCanBeChosenAndEachUserHasItsOwn() throws Exception {
        Activity choose = Host.launch(new Intent(RuntimeEnvironment.getApplication(), VailableCouponActivity.class)
                .putExtra("serviceType", 2).putExtra("price", "40"));
        // For service type 2 at price 40, exactly one coupon qualifies. adapterCount gives -1
        // until an adapter is set, so the wait cannot pass early.
        assertTrue(Host.runUntil(5000, () -> adapterCount(choose, R.id.rv_coupon) == 1));
        View coupon = Host.row(choose, R.id.rv_coupon, 0);
        assertEquals("快车立减券 5元", text(coupon, R.id.coupon_name) + " " + text(coupon, R.id.coupon_price));
        coupon.performClick();
        // Choosing a coupon finishes with RESULT_OK, giving its id (101), value ("5") and type
        // (2).
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        Intent picked = shadowOf(choose).getResultIntent();
        assertEquals("101 5 2", picked.getIntExtra("couponsId", 0) + " " + picked.getStringExtra("couponsPrice") + " "
                + picked.getIntExtra("couponsType", 0));

        Activity belowLimit = Host.launch(new Intent(RuntimeEnvironment.getApplication(), VailableCouponActivity.class)
                .putExtra("serviceType", 2).putExtra("price", "10"));
        // At price 10 no coupon qualifies, so the list must load with zero rows rather than stay
        // without an adapter.
        assertTrue(Host.runUntil(5000, () -> adapterCount(belowLimit, R.id.rv_coupon) == 0));

        Host.signIn(2);
        Activity mine = open(MyCouponAty.class);
        assertTrue(Host.runUntil(5000, () -> adapterCount(mine, R.id.rv_coupon) == 1));
        assertEquals("快车满减券", text(Host.row(mine, R.id.rv_coupon, 0), R.id.coupon_name));
    }

    @Test
    public void aCodeIsExchangedForACouponOnce() throws Exception {
        Host.signIn(2);
        Activity mine = open(MyCouponAty.class);
        ((vellanix.ezcx.net.apublic.widget.HeadLayout) mine.findViewById(R.id.head)).getRightTextView().performClick();
        Intent next = Host.nextStarted();
        assertEquals(ExchangeCouponAty.class.getName(), next.getComponent().getClassName());
        Activity exchange = Host.launch(next);
        // An empty code and an unknown code are refused. The valid code succeeds once and closes
        // the screen.
        assertEquals("请输入兑换码", exchange(exchange, ""));
        assertEquals("兑换码无效或已使用", exchange(exchange, "NOSUCHCODE"));
        assertEquals("兑换成功", exchange(exchange, "KC10YUAN"));
        assertTrue(exchange.isFinishing());
        // Coupons owned by user 2, keyed by the user id as a string.
        JsonArray owned = server.state.getAsJsonObject("coupons").getAsJsonObject("owned").getAsJsonArray("2");
        assertEquals("2 快车立减券 2", owned.size() + " " + last(owned).get("name").getAsString() + " " + user(2).get("mycoupon_num"));
        // The new coupon gets a fresh id above 103, and the user's coupon count rises to 2.
        assertTrue(last(owned).get("id").getAsInt() > 103);
        // The same intent launched again: the code already used is now refused.
        assertEquals("兑换码无效或已使用", exchange(Host.launch(next), "KC10YUAN"));
    }

    /**
     * Reads text from anywhere in the activity's window.
     */
    private static String text(Activity screen, int id) {
        return Host.text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return Host.text(root, id);
    }

    /**
     * Launches the screen directly with an empty intent, without going through the screen that
     * normally opens it.
     */
    private static Activity open(Class<? extends Activity> screen) throws Exception {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Types the amount, taps "withdraw"; the toast that follows. */
    private static String withdraw(Activity withdraw, String amount) {
        Host.run(100);
        ShadowToast.reset();
        ((TextView) withdraw.findViewById(R.id.et_money)).setText(amount);
        withdraw.findViewById(R.id.immediate_withdrawal).performClick();
        Host.runUntil(5000, () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Same as withdraw, but without the initial run. Returns null if no toast appears within 5
     * seconds.
     */
    private static String exchange(Activity exchange, String code) {
        ShadowToast.reset();
        ((TextView) exchange.findViewById(R.id.et_code)).setText(code);
        exchange.findViewById(R.id.btn_exchange).performClick();
        Host.runUntil(5000, () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Adds a record of this month (secondsAgo before now) to the user in the stand-in. */
    private void record(int uid, int type, String title, String amount, int secondsAgo) {
        // Every record is stored with state 1; type, title and amount come from the caller.
        JsonObject r = new JsonObject();
        r.addProperty("title", title);
        r.addProperty("created_at", System.currentTimeMillis() / 1000 - secondsAgo);
        r.addProperty("type", type);
        r.addProperty("state", 1);
        r.addProperty("amount", amount);
        synchronized (server.state) {
            transactions(uid).add(r);
        }
    }

    /**
     * Looks the user up by id in the server's current state.
     */
    private JsonObject user(int uid) {
        return server.userById(uid);
    }

    private JsonArray transactions(int uid) {
        return user(uid).getAsJsonArray("transactions");
    }

    /**
     * The element with the highest index. An empty array throws.
     */
    private static JsonObject last(JsonArray list) {
        return list.get(list.size() - 1).getAsJsonObject();
    }

    /**
     * Returns -1 while the list has no adapter, so a wait for a count of 0 does not pass before
     * loading.
     */
    private static int adapterCount(Activity screen, int listId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) screen.findViewById(listId)).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }
}
