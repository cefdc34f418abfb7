package vellanix.ezcx.net.apublic;

import android.app.Activity;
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

/** Customer service (online page, message), complaints and appeals, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    private StandInServer server;
    private JsonObject saved;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        synchronized (server.state) {
            saved = server.state.getAsJsonObject("profile").deepCopy();
        }
    }

    @After
    public void tearDown() {
        synchronized (server.state) {
            for (String kind : new String[]{"contact", "complain", "appeal"}) {
                server.state.getAsJsonObject("profile").add(kind, saved.get(kind));
            }
        }
    }

    private JsonArray sent(String kind) {
        synchronized (server.state) {
            return server.state.getAsJsonObject("profile").getAsJsonArray(kind).deepCopy();
        }
    }

    /** Types the text into the screen and submits it; returns whether the screen closed with the success toast. */
    private static boolean submit(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_content)).setText(text);
        screen.findViewById(R.id.tv_submit).performClick();
        return Host.runUntil(5000, screen::isFinishing) && "提交成功".contentEquals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerServiceOpensTheOnlinePageAndSendsAMessage() throws Exception {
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
        contact.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) contact.findViewById(R.id.et_email)).setText("wf@example.com");
        assertTrue(submit(contact, "发票没收到"));
        JsonObject message = sent("contact").get(0).getAsJsonObject();
        assertEquals(2, message.get("uid").getAsInt());
        assertEquals("发票没收到", message.get("content").getAsString());
        assertEquals("wf@example.com", message.get("email").getAsString());
    }

    @Test
    public void complaintsAndAppealsAreKeptForTheUsersOwnOrdersOnly() throws Exception {
        Host.signIn(2);
        Intent complain = new Intent(RuntimeEnvironment.getApplication(), ComplainAty.class)
                .putExtra("user_id", 9001).putExtra("order_id", 11).putExtra("label", "绕路");
        Activity wrong = Host.launch(complain);
        assertFalse(submit(wrong, "司机绕路"));
        assertEquals("该订单不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sent("complain").size());

        Host.signIn(1);
        assertTrue(submit(Host.launch(complain), "司机绕路"));
        JsonObject complaint = sent("complain").get(0).getAsJsonObject();
        assertEquals("11", complaint.get("order_id").getAsString());
        assertEquals("绕路", complaint.get("label").getAsString());
        assertEquals("司机绕路", complaint.get("content").getAsString());

        assertTrue(submit(Host.launch(new Intent(RuntimeEnvironment.getApplication(), AppealAty.class)
                .putExtra("user_id", 9001).putExtra("order_id", 12)), "费用有误"));
        assertEquals("费用有误", sent("appeal").get(0).getAsJsonObject().get("label").getAsString());
        assertEquals(1, sent("appeal").get(0).getAsJsonObject().get("uid").getAsInt());
    }
}
