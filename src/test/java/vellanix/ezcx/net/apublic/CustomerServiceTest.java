/*
 * Drives the customer-service screens through Host as a signed-in user and checks what the server
 * kept in its shared JSON state. setUp snapshots the profile and the orders array, and tearDown
 * puts back the three message lists and the orders, so one test's messages and reports don't carry
 * into the next. Every read and write of server.state here holds that object's lock. The
 * trip-detail tests share one path: details() opens user 1's trip 11 and its order details, open()
 * taps a row and checks which screen it starts, and submit() fills in the text, sends it and waits
 * for the screen to close.
 */
package vellanix.ezcx.net.apublic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.Host;
import com.galtenex.seldenor.bgcxclient.ui.activity.AboutAty;
import com.galtenex.seldenor.bgcxclient.ui.activity.CustomerServiceAty;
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
import vellanix.ezcx.net.apublic.ui.AppealAty;
import vellanix.ezcx.net.apublic.ui.ComplainAty;
import vellanix.ezcx.net.apublic.ui.ContactCustomerAty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer service (online page, message); a complaint, an appeal and a report on a trip's driver, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    private StandInServer server;
    /**
     * Deep copy of the profile taken before each test; tearDown copies only its contact, complain
     * and appeal entries back, so any other profile field a test changes is not restored.
     */
    private JsonObject saved;
    private JsonArray orders;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        synchronized (server.state) {
            // Gson's deepCopy detaches the snapshots, so changes the screens under test make to
            // server.state cannot reach them.
            saved = server.state.getAsJsonObject("profile").deepCopy();
            orders = server.state.getAsJsonArray("orders").deepCopy();
        }
    }

    @After
    public void tearDown() {
        synchronized (server.state) {
            for (String kind : new String[]{"contact", "complain", "appeal"}) {
                server.state.getAsJsonObject("profile").add(kind, saved.get(kind));
            }
            // Replaces the whole orders array, which also drops the complaint the report test adds
            // to order 11.
            server.state.add("orders", orders);
        }
    }

    /**
     * Returns a copy, so the caller can read it after the lock is released.
     */
    private JsonArray sent(String kind) {
        synchronized (server.state) {
            return server.state.getAsJsonObject("profile").getAsJsonArray(kind).deepCopy();
        }
    }

    /** Types the text into the screen and submits it; returns whether the screen closed with the success toast. */
    private static boolean submit(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_content)).setText(text);
        screen.findViewById(R.id.tv_submit).performClick();
        // The && short-circuits, so the toast is read only once the screen is finishing; an empty
        // text keeps the screen open with the "请输入内容" toast, and then this returns false.
        return Host.runUntil(5000, screen::isFinishing) && "提交成功".contentEquals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerServiceOpensTheOnlinePageAndSendsAMessage() throws Exception {
        // User 2, which the test later finds as the message's uid.
        Host.signIn(2);
        Activity service = Host.launch(new Intent(RuntimeEnvironment.getApplication(), CustomerServiceAty.class));
        service.findViewById(R.id.tv_online_service).performClick();
        Intent online = Host.nextStarted();
        assertEquals(AboutAty.class.getName(), online.getComponent().getClassName());
        Activity page = Host.launch(online);
        assertEquals("在线客服", ((TextView) page.findViewById(R.id.tv_head_title)).getText().toString());
        assertEquals(NetConfig.kefu, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        service.findViewById(R.id.tv_contact_customer).performClick();
        Activity contact = Host.launch(Host.nextStarted());
        // Submitted with no text typed, to get the validation toast before a real send.
        contact.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) contact.findViewById(R.id.et_email)).setText("wf@example.com");
        assertTrue(submit(contact, "发票没收到"));
        JsonObject message = sent("contact").get(0).getAsJsonObject();
        assertEquals(2, message.get("uid").getAsInt());
        assertEquals("发票没收到", message.get("content").getAsString());
        assertEquals("wf@example.com", message.get("email").getAsString());
    }

    /** User 1's finished trip 11 with driver 9001: the order details that the trip screen's 查看详情 opens. */
    private Activity details() throws Exception {
        // Both this user and the order's driver 9001 appear in the appeal that the tests later
        // check.
        Host.signIn(1);
        Activity trip = Host.trip(11, 7, 22.6097, 114.0290, 22.5176, 113.9456);
        // The driver's name appearing shows the trip's order data has loaded, so the details link
        // is ready to tap.
        assertTrue(Host.runUntil(5000, () -> "张师傅".equals(Host.text(trip.getWindow().getDecorView(), R.id.tx_driver_name))));
        // Drains every intent started so far, so the nextStarted call below returns the one that
        // 查看详情 starts.
        while (Host.nextStarted() != null) {
            continue;
        }
        trip.findViewById(R.id.tx_lookdetails).performClick();
        return Host.launch(Host.nextStarted());
    }

    /** Taps the row of the order details; opens the screen it starts, which must be of that class. */
    private static Activity open(Activity details, int row, Class<? extends Activity> type) throws Exception {
        details.findViewById(row).performClick();
        Intent next = Host.nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Host.launch(next);
    }

    @Test
    public void aComplaintAboutTheDriverFromTheTripDetailsIsKept() throws Exception {
        Activity complain = open(details(), R.id.tv_complain, ComplainAty.class);
        assertFalse(submit(complain, ""));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(submit(complain, "司机绕路"));
        JsonObject complaint = sent("complain").get(0).getAsJsonObject();
        // The four fields are joined so one assertion shows them all: user_id 9001 (the driver),
        // order 11, is_driver 0, then the content.
        assertEquals("9001 11 0 司机绕路", complaint.get("user_id").getAsString() + " " + complaint.get("order_id").getAsString()
                + " " + complaint.get("is_driver").getAsString() + " " + complaint.get("content").getAsString());
    }

    @Test
    public void anAppealFromTheTripDetailsIsKept() throws Exception {
        assertTrue(submit(open(details(), R.id.tv_appeal, AppealAty.class), "费用有误"));
        JsonObject appeal = sent("appeal").get(0).getAsJsonObject();
        // Here the third field is uid 1, the signed-in user, and the typed text is stored as
        // label, not content.
        assertEquals("9001 11 1 费用有误", appeal.get("user_id").getAsString() + " " + appeal.get("order_id").getAsString()
                + " " + appeal.get("uid").getAsString() + " " + appeal.get("label").getAsString());
    }

    @Test
    public void aReportOnTheDriverWithAChosenReasonFromTheTripDetailsIsKeptOnTheOrder() throws Exception {
        Activity details = details();
        details.findViewById(R.id.tv_report).performClick();
        // Index 1 is the second reason in the dialog, which is stored as the label 态度恶劣.
        shadowOf((AlertDialog) Host.dialog()).clickOnItem(1);
        // No screen closes here, so the test waits for the 已提交 toast instead.
        assertTrue(Host.runUntil(5000, () -> "已提交".equals(ShadowToast.getTextOfLatestToast())));
        synchronized (server.state) {
            // The report goes into order 11's complaints array, not into the profile lists that
            // sent() reads.
            JsonObject report = StandInServer.order(server.state, 11).getAsJsonArray("complaints").get(0).getAsJsonObject();
            assertEquals("9001 0 态度恶劣", report.get("user_id").getAsString() + " "
                    + report.get("is_driver").getAsString() + " " + report.get("label").getAsString());
        }
    }
}
