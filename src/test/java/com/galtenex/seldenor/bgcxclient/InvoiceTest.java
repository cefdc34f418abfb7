/*
 * Checks the invoice screens against StandInServer: choosing trips, submitting invoices with
 * postage and a taxpayer number, the invoice history and its details, form checks, and a token the
 * server does not accept. Before each test user 1 is signed in and the server state is copied. Its
 * orders are then replaced by two paid trips of user 1, and its invoices by none. Afterwards those
 * two entries are put back. Screens are reached as a user would reach them, through the wallet,
 * with openList(), choose() and confirm() launching whatever the last screen started. Results are
 * read from the screens and, where the app posts something, from server.state under its lock.
 */
package com.galtenex.seldenor.bgcxclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.ui.activity.AboutAty;
import com.galtenex.seldenor.bgcxclient.ui.activity.InvoiceAty;
import com.galtenex.seldenor.bgcxclient.ui.activity.InvoiceDetailsActivity;
import com.galtenex.seldenor.bgcxclient.ui.activity.MoreInfoActivity;
import com.galtenex.seldenor.bgcxclient.ui.activity.MyWalletAty;
import com.galtenex.seldenor.bgcxclient.ui.activity.SubInvoiceActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import vellanix.ezcx.net.apublic.utils.DateTimeUtil;
import vellanix.ezcx.net.apublic.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invoices: from the wallet, choose finished trips, submit an invoice, see past ones. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

    /**
     * The JVM-wide server from Host.server(); its state is read and changed only while holding the
     * lock on server.state, as Host does.
     */
    private StandInServer server;
    /**
     * A deep copy, so the nested arrays the tests change stay apart from what undo() puts back.
     */
    private JsonObject saved;

    @Before
    public void signIn() throws Exception {
        server = Host.server();
        Host.signIn(1);
        synchronized (server.state) {
            saved = server.state.deepCopy();
            // user 1's two finished, paid trips (other runs' orders set aside)
            server.state.add("orders", JsonParser.parseString("[{order_id:11,uid:1,service_type:2,price:'48.60',"
                    + "origin:{address:'深圳北站'},destination:{address:'深圳湾公园'},created_at:1765000000,order_status:7,paid:true},"
                    + "{order_id:12,uid:1,service_type:2,price:'210.00',origin:{address:'福田站'},"
                    + "destination:{address:'宝安国际机场'},created_at:1765100000,order_status:6,paid:true}]"));
            // No invoices at first, so both orders start uninvoiced and the count of stored
            // invoices starts at zero.
            server.state.add("invoices", new com.google.gson.JsonArray());
        }
    }

    @After
    public void undo() {
        synchronized (server.state) {
            // Only these two entries are restored; anything else a test changed on the server,
            // such as the session from signing in, stays.
            server.state.add("orders", saved.get("orders"));
            server.state.add("invoices", saved.get("invoices"));
        }
    }

    @Test
    public void chooseTripsToInvoice() throws Exception {
        Activity list = openList(2);
        // Rows come in the server's order: row 0 is order 11 and row 1 is order 12.
        assertEquals("深圳北站", Host.text(row(list, 0), R.id.tx_startlocation));
        assertEquals("210.00", Host.text(row(list, 1), R.id.tx_price));
        // With nothing ticked, next only shows a toast and starts no screen.
        list.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择要开票的行程", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStarted());

        row(list, 0).findViewById(R.id.shuoming).performClick();
        Intent notes = Host.nextStarted();
        assertEquals(AboutAty.class.getName(), notes.getComponent().getClassName());
        // The default of 0 makes the check fail if the extra is missing.
        assertEquals(29, notes.getIntExtra("type", 0));

        row(list, 0).findViewById(R.id.card_item).performClick();
        row(list, 1).findViewById(R.id.card_item).performClick();
        // With both rows ticked: 2 trips and 48.60 + 210.00 = 258.60.
        assertEquals("已选2个行程", text(list, R.id.tv_select_num));
        assertEquals("258.60元", text(list, R.id.tv_select_price));
        list.findViewById(R.id.btn_next).performClick();
        Intent sub = Host.nextStarted();
        assertEquals(SubInvoiceActivity.class.getName(), sub.getComponent().getClassName());
        // Ids are joined by commas in row order, and price and count are passed as strings.
        assertEquals("11,12", sub.getStringExtra("orderid"));
        assertEquals("258.60", sub.getStringExtra("price"));
        assertEquals("2", sub.getStringExtra("ordernum"));
    }

    @Test
    public void twoInvoicesBelowAndAboveTheFreePostageGoFromTheListToTheDetails() throws Exception {
        // 48.60: postage paid by WeChat; the title is forgotten first
        Activity list = openList(2);
        // Row 0 is order 11, at 48.60.
        Activity sub = choose(list, 0);
        fill(sub, "", "13800000001");
        sub.findViewById(R.id.cb_1).performClick();
        sub.findViewById(R.id.btn_sub).performClick();
        assertEquals("请填写发票抬头", ShadowToast.getTextOfLatestToast());
        // This opens the region picker as an AlertDialog. Its positive button accepts the choice
        // as it stands, and run(100) lets the screen show it.
        sub.findViewById(R.id.ll_showslect).performClick();
        ((AlertDialog) Host.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(100);
        assertEquals("北京市", text(sub, R.id.tx_province));
        ((TextView) sub.findViewById(R.id.company_name)).setText("甲公司");
        // For 48.60 the confirm dialog shows 8.0元 postage.
        Activity details = confirm(sub, "8.0元");
        // Submitting also finishes the trip list, so the next openList() builds a fresh one.
        assertTrue(list.isFinishing());
        assertEquals("甲公司", text(details, R.id.tx_company_name));
        assertEquals("48.60元", text(details, R.id.tx_invoice_amount));
        assertEquals("1张发票，1个行程", text(details, R.id.tx_num));
        // The address is the picker's province, city and district followed by the typed street,
        // with no separators.
        assertEquals("北京市北京市东城区科技路1号", text(details, R.id.tx_address));
        assertEquals("待寄出", text(details, R.id.tx_state));

        // 210.00: free postage though paid on delivery; a taxpayer number from "more info"
        list = openList(1);
        sub = choose(list, 0);
        // At 210.00 the postage payment line is hidden, matching the 0.0元 postage checked below.
        assertEquals(View.GONE, sub.findViewById(R.id.tx_pay).getVisibility());
        fill(sub, "乙公司", "13800000001");
        sub.findViewById(R.id.ll_moreinfo).performClick();
        Intent moreIntent = Host.nextStarted();
        Activity more = Host.launch(moreIntent);
        ((TextView) more.findViewById(R.id.et_taxpayer_number)).setText("91440300MA5TEST");
        more.findViewById(R.id.btn_confirm).performClick();
        // Screens built by Host.launch pass no results to each other, so MoreInfoActivity's result
        // code and intent are handed to the submit screen with receiveResult.
        shadowOf(sub).receiveResult(moreIntent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        sub.findViewById(R.id.cb_3).performClick();
        details = confirm(sub, "0.0元");
        assertEquals("210.00元", text(details, R.id.tx_invoice_amount));

        // With both orders invoiced the list has no rows.
        openList(0);
        synchronized (server.state) {
            JsonObject first = server.state.getAsJsonArray("invoices").get(0).getAsJsonObject();
            JsonObject second = server.state.getAsJsonArray("invoices").get(1).getAsJsonObject();
            // JsonElement.toString() is used here, so order id 11 and pay_type 1 must be stored as
            // numbers; a string would print with quotes and fail.
            assertEquals("11 1 8.0", first.get("order_ids").getAsJsonArray().get(0) + " "
                    + first.get("pay_type") + " " + first.get("postage").getAsDouble());
            assertEquals("12 3 0.0 91440300MA5TEST", second.get("order_ids").getAsJsonArray().get(0) + " "
                    + second.get("pay_type") + " " + second.get("postage").getAsDouble() + " "
                    + second.get("taxpayer_number").getAsString());
        }
    }

    @Test
    public void theHistoryShowsEachInvoiceAndItsDetails() throws Exception {
        synchronized (server.state) {
            // One invoice in state 0 and a newer one in state 1 that carries a full recipient and
            // address.
            server.state.getAsJsonArray("invoices").add(JsonParser.parseString("{uid:1,state:0,service_type:2,order_num:1,"
                    + "invoice_amount:'48.60',company_name:'甲公司',created_at:1765200000}"));
            server.state.getAsJsonArray("invoices").add(JsonParser.parseString("{uid:1,state:1,service_type:2,order_num:2,"
                    + "invoice_amount:'258.60',company_name:'乙公司',invoice_content:'客运服务费',created_at:1765300000,"
                    + "recipient_name:'李明',phone:'13800000001',location:'广东省深圳市南山区',detailed_address:'科技路1号'}"));
        }
        Activity invoice = Host.launch(new Intent(RuntimeEnvironment.getApplication(), InvoiceAty.class));
        invoice.findViewById(R.id.tv_invoice_history).performClick();
        Activity history = Host.launch(Host.nextStarted());
        RecyclerView rv = (RecyclerView) history.findViewById(R.id.rv_history);
        // Rows come from the server over the network, so the test waits up to 5 s for both.
        assertTrue(Host.runUntil(5000, () -> rv.getAdapter().getItemCount() == 2));
        // The newest comes first: row 0 is the state 1 invoice created at 1765300000.
        View newest = Host.row(history, R.id.rv_history, 0);
        assertEquals("已寄出", Host.text(newest, R.id.tx_type));
        assertEquals("258.60元", Host.text(newest, R.id.tx_price));
        assertEquals("纸质发票 | 快车", Host.text(newest, R.id.tx_cartype));
        assertEquals("1张发票，2个行程", Host.text(newest, R.id.tx_invoicetime));
        assertEquals("待寄出", Host.text(Host.row(history, R.id.rv_history, 1), R.id.tx_type));

        newest.findViewById(R.id.ll_item).performClick();
        Activity details = Host.launch(Host.nextStarted());
        assertEquals("已寄出", text(details, R.id.tx_state));
        assertEquals("乙公司", text(details, R.id.tx_company_name));
        // The expected date is formatted with the app's own DateTimeUtil in the same JVM, so the
        // check holds in any time zone.
        assertEquals(DateTimeUtil.getDateToString(1765300000), text(details, R.id.tx_time));
        assertEquals("李明 13800000001", text(details, R.id.tx_name));
        assertEquals("广东省深圳市南山区科技路1号", text(details, R.id.tx_address));
    }

    @Test
    public void aRowScrolledIntoUseAgainShowsNoCarTypeOfAnEarlierInvoice() throws Exception {
        synchronized (server.state) {
            // k = 0 gets the oldest created_at, so it lands last, at position 11.
            for (int k = 0; k < 12; k++) {   // the oldest, last in the list, of a type without a car-type text
                server.state.getAsJsonArray("invoices").add(JsonParser.parseString("{uid:1,state:0,service_type:"
                        + (k == 0 ? 3 : 2) + ",order_num:1,invoice_amount:'48.60',created_at:" + (1765200000 + k) + "}"));
            }
        }
        Activity invoice = Host.launch(new Intent(RuntimeEnvironment.getApplication(), InvoiceAty.class));
        invoice.findViewById(R.id.tv_invoice_history).performClick();
        Activity history = Host.launch(Host.nextStarted());
        RecyclerView rv = (RecyclerView) history.findViewById(R.id.rv_history);
        assertTrue(Host.runUntil(5000, () -> rv.getAdapter().getItemCount() == 12));
        Host.run(100);
        // Scrolling far past the end binds position 11 into a row view reused from earlier type 2
        // rows.
        rv.scrollBy(0, 100000);
        // The car-type text must be empty for that row, not left over from an earlier one.
        assertEquals("", Host.text(rv.findViewHolderForAdapterPosition(11).itemView, R.id.tx_cartype));
    }

    @Test
    public void theFormSaysWhatIsMissingAndARefusedSubmitStaysOpen() throws Exception {
        Activity sub = choose(openList(2), 0);
        // Each step names a field, the value put into it, and the toast expected just before it is
        // filled, in the order the form checks them. The 10-digit phone passes the empty check but
        // fails the format check in the last step, where 11 digits pass.
        String[][] steps = {{"recipient_name", "李明", "请填写收件人"}, {"phone", "1380000000", "请填写联系电话"},
                {"detailed_address", "科技路1号", "请填写详细地址"}, {"email", "a@b.cn", "请填写电子邮箱"},
                {"cb_2", "", "请选择邮费支付方式"}, {"phone", "13800000001", "请填写正确的手机号"}};
        ((TextView) sub.findViewById(R.id.company_name)).setText("甲公司");
        for (String[] step : steps) {
            sub.findViewById(R.id.btn_sub).performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
            // The field is found by its resource name. An EditText gets the text, and anything
            // else, here the cb_2 box, is tapped.
            View field = sub.findViewById(sub.getResources().getIdentifier(step[0], "id", sub.getPackageName()));
            if (field instanceof android.widget.EditText) {
                ((TextView) field).setText(step[1]);
            } else {
                field.performClick();
            }
        }
        sub.findViewById(R.id.btn_sub).performClick();
        AlertDialog dialog = (AlertDialog) Host.dialog();
        synchronized (server.state) {
            // The order is marked invoiced only after the dialog opens, so the server refuses the
            // confirm.
            server.state.getAsJsonArray("orders").get(0).getAsJsonObject().addProperty("invoiced", true);
        }
        dialog.findViewById(R.id.btn_sub).performClick();
        assertTrue(Host.runUntil(5000, () -> "订单状态不符合".equals(ShadowToast.getTextOfLatestToast())));
        // The refusal leaves the dialog open, starts no screen and stores no invoice.
        assertTrue(dialog.isShowing());
        assertNull(Host.nextStarted());
        assertEquals(0, server.state.getAsJsonArray("invoices").size());
    }

    @Test
    public void aStaleLoginClosesTheList() throws Exception {
        // The server does not know this token; the list is expected to finish itself within 5 s.
        SPUtils.put(RuntimeEnvironment.getApplication(), "token", "stale");
        Activity list = Host.launch(new Intent(RuntimeEnvironment.getApplication(),
                com.galtenex.seldenor.bgcxclient.ui.activity.ExpressBusInvoiceListActivity.class));
        assertTrue(Host.runUntil(5000, list::isFinishing));
    }

    /** The wallet → invoices → the trips to invoice, once it shows the given number of rows. */
    private static Activity openList(int rows) throws Exception {
        Activity wallet = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MyWalletAty.class));
        wallet.findViewById(R.id.mywallet_invoice).performClick();
        Activity invoice = Host.launch(Host.nextStarted());
        invoice.findViewById(R.id.tv_invoice_trip).performClick();
        Activity list = Host.launch(Host.nextStarted());
        // The row count is read only once no dialog shows.
        assertTrue(Host.runUntil(5000, () -> Host.dialog() == null));
        assertEquals(rows, ((RecyclerView) list.findViewById(R.id.rv_invoice)).getAdapter().getItemCount());
        return list;
    }

    /** Ticks one trip and goes on to the submit screen. */
    private static Activity choose(Activity list, int position) throws Exception {
        // Tapping card_item ticks the row, as in chooseTripsToInvoice.
        row(list, position).findViewById(R.id.card_item).performClick();
        list.findViewById(R.id.btn_next).performClick();
        return Host.launch(Host.nextStarted());
    }

    /**
     * Only the title and phone vary. Recipient, street and email are the same on every call, and
     * the street is what the details address ends with.
     */
    private static void fill(Activity sub, String title, String phone) {
        ((TextView) sub.findViewById(R.id.company_name)).setText(title);
        ((TextView) sub.findViewById(R.id.recipient_name)).setText("李明");
        ((TextView) sub.findViewById(R.id.phone)).setText(phone);
        ((TextView) sub.findViewById(R.id.detailed_address)).setText("科技路1号");
        ((TextView) sub.findViewById(R.id.email)).setText("li@example.cn");
    }

    /** Submits, checks the postage in the confirm dialog, confirms; the details screen that follows. */
    private static Activity confirm(Activity sub, String postage) throws Exception {
        sub.findViewById(R.id.btn_sub).performClick();
        AlertDialog dialog = (AlertDialog) Host.dialog();
        // The postage is read from the dialog's own window.
        assertEquals(postage, Host.text(dialog.getWindow().getDecorView(), R.id.tx_price));
        dialog.findViewById(R.id.btn_sub).performClick();
        // A one-element array lets the lambda keep the intent it took, since nextStarted() removes
        // it from the queue.
        Intent[] next = new Intent[1];
        assertTrue(Host.runUntil(5000, () -> (next[0] = Host.nextStarted()) != null));
        assertEquals(InvoiceDetailsActivity.class.getName(), next[0].getComponent().getClassName());
        // A confirmed submit finishes the submit screen before the details open.
        assertTrue(sub.isFinishing());
        return Host.launch(next[0]);
    }

    private static View row(Activity list, int position) {
        // Host.row lays the list out at 1080x4000 first, so rows beyond a phone-sized screen are
        // bound too.
        return Host.row(list, R.id.rv_invoice, position);
    }

    private static String text(Activity screen, int id) {
        // Looks the id up from the activity window's root view.
        return Host.text(screen.getWindow().getDecorView(), id);
    }
}
