/*
 * Opens screens the way a user reaches them: by tapping in the drawer, wallet, profile or trip
 * screen. The resulting intent is taken from Host.nextStarted() and launched through open(), which
 * checks its class and header title. Each test starts signed in as user 1 against the server from
 * Host.server(). Trip rows are compared with the server's JSON orders, including that a row view
 * reused by the list clears its type label. The trip screen test turns chat on in the server
 * settings and loads the configuration into NetConfig's static fields. Every change to server
 * state or statics is undone in finally so the other tests see the original data.
 */
package com.galtenex.seldenor.bgcxclient;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galtenex.seldenor.bgcxclient.presenter.GetConfigurationPresenter;
import com.galtenex.seldenor.bgcxclient.ui.activity.ChatActivity;
import com.galtenex.seldenor.bgcxclient.ui.activity.MainActivity;
import com.galtenex.seldenor.bgcxclient.ui.activity.MyRouteAty;
import com.galtenex.seldenor.bgcxclient.ui.activity.MyWalletAty;
import com.galtenex.seldenor.bgcxclient.ui.activity.PaymentAty;
import com.galtenex.seldenor.bgcxclient.ui.activity.PersonalCenterAty;
import com.galtenex.seldenor.bgcxclient.ui.activity.RelanameAuthAty;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.seldenor.yueyun.expressbus.activity.OrderDetailsActivity;
import cn.seldenor.yueyun.expressbus.activity.WaitAnswerActivity;
import standin.StandInServer;
import vellanix.ezcx.net.apublic.common.constant.NetConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My trips (from the drawer), the payment methods (from the wallet), the real-name check (from the profile), the
 * chat with the driver and the order details (from the trip screen), each opened from where it is started: its
 * title and what it carries.
 */
@RunWith(RobolectricTestRunner.class)
public class StartedScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept from signIn so each test can read and change the server's JSON state.
     */
    private StandInServer server;

    @Before
    public void signIn() throws Exception {
        server = Host.server();
        Host.signIn(1);
        Host.rearmClicks();
    }

    @Test
    public void theDrawerOpensMyTripsAndWalletAndProfileTheirPaymentAndRealNameScreens() throws Exception {
        Activity main = Host.launch(new Intent(app, MainActivity.class));
        // Takes the intents main started while launching. The one read after the drawer tap is
        // then the tap's own.
        while (Host.nextStarted() != null) {
            Host.run(50);
        }
        main.findViewById(R.id.left_order).performClick();
        Activity trips = open(MyRouteAty.class, "我的行程");
        int mine = 0;
        // Counts user 1's orders while holding the state's lock. One page shows at most 10, so the
        // list must reach min(mine, 10) rows; 12 orders, for example, give 10.
        synchronized (server.state) {
            for (JsonElement order : server.state.getAsJsonArray("orders")) {
                mine += order.getAsJsonObject().get("uid").getAsInt() == 1 ? 1 : 0;
            }
        }
        final int count = Math.min(mine, 10);
        RecyclerView list = (RecyclerView) trips.findViewById(R.id.rv_route);
        // Rows arrive only after the server replies, so the count is polled for up to 5 seconds.
        assertTrue(Host.runUntil(5000, () -> list.getAdapter().getItemCount() == count));
        // newest first: the oldest order (11) last
        View oldest = Host.row(trips, R.id.rv_route, count - 1);
        assertEquals("深圳北站 深圳湾公园 订单已结束", Host.text(oldest, R.id.tv_start_address) + " "
                + Host.text(oldest, R.id.tv_end_address) + " " + Host.text(oldest, R.id.item_route_status));

        Host.launch(new Intent(app, MyWalletAty.class)).findViewById(R.id.mywallet_payment).performClick();
        open(PaymentAty.class, "支付方式");
        // Re-armed before the profile tap, as signIn does before the first click of each test.
        Host.rearmClicks();
        Host.launch(new Intent(app, PersonalCenterAty.class)).findViewById(R.id.realname_authentication_status).performClick();
        open(RelanameAuthAty.class, "实名认证");
    }

    @Test
    public void aTripRowScrolledIntoUseAgainShowsNoTypeOfAnEarlierTrip() throws Exception {
        // A deep copy, so that the finally block puts back exactly the list the other tests rely
        // on.
        JsonArray saved = server.state.getAsJsonArray("orders").deepCopy();
        try {
            JsonArray orders = new JsonArray();
            // created_at rises with k, so order 200 (k = 0, service type 5) is the oldest and sits
            // at position 9. The nine newer rows, type 2, come before it.
            for (int k = 0; k < 10; k++) {   // the oldest, last in the list, of a type without a label
                orders.add(JsonParser.parseString("{order_id:" + (200 + k) + ",uid:1,service_type:" + (k == 0 ? 5 : 2)
                        + ",seat_num:1,origin:{address:'深圳北站'},destination:{address:'深圳湾公园'},price:'48.60',"
                        + "start_time:1765000000,created_at:" + (1765000000 + k) + ",order_status:7}"));
            }
            server.state.add("orders", orders);
            Activity trips = Host.launch(new Intent(app, MyRouteAty.class));
            RecyclerView list = (RecyclerView) trips.findViewById(R.id.rv_route);
            assertTrue(Host.runUntil(5000, () -> list.getAdapter().getItemCount() == 10));
            Host.run(100);
            // Scrolling far past the end brings position 9 into view, bound into a row view reused
            // from earlier rows. An empty type label shows the bind clears it for a type with no
            // label.
            list.scrollBy(0, 100000);
            assertEquals("", Host.text(list.findViewHolderForAdapterPosition(9).itemView, R.id.item_route_type));
        } finally {
            server.state.add("orders", saved);
        }
    }

    @Test
    public void theTripScreenOpensTheChatWithItsDriverAndTheOrderDetails() throws Exception {
        // the server turns the chat with the driver (IM) on
        server.state.getAsJsonObject("settings").addProperty("set_tim", "open");
        try {
            // The callback does nothing, because the test waits on NetConfig's static fields
            // instead.
            GetConfigurationPresenter config = new GetConfigurationPresenter(app, () -> { });
            config.getConfigInfo();
            config.getEncryptstate();
            // The wait ends only after isOpenTim is set and redis_port is non-empty. This means
            // the replies to both requests have been applied before the trip screen reads them.
            assertTrue(Host.runUntil(5000, () -> NetConfig.isOpenTim && NetConfig.redis_port != null && !NetConfig.redis_port.isEmpty()));
            // Order 11 in state 7, with fixed coordinates for its start and end.
            Activity trip = Host.launch(new Intent(app, WaitAnswerActivity.class).putExtra("order_id", 11).putExtra("state", 7)
                    .putExtra("startLat", 22.6097).putExtra("startLon", 114.0290)
                    .putExtra("endLat", 22.5176).putExtra("endLon", 113.9456));
            // The driver's name appears once the order has loaded, so it is polled rather than
            // read at once.
            assertTrue(Host.runUntil(5000, () -> "张师傅".equals(Host.text(trip.getWindow().getDecorView(), R.id.tx_driver_name))));
            // The send-message button must be visible, since chat was turned on above.
            assertEquals(View.VISIBLE, trip.findViewById(R.id.iv_sendmessage).getVisibility());
            trip.findViewById(R.id.iv_sendmessage).performClick();
            Activity chat = open(ChatActivity.class, "张师傅");
            // The chat header must show the driver's identifier followed by the conversation type.
            assertEquals("13900000001 C2C", Host.text(chat.getWindow().getDecorView(), R.id.tv_identify) + " "
                    + Host.text(chat.getWindow().getDecorView(), R.id.tv_type));

            trip.findViewById(R.id.tx_lookdetails).performClick();
            View details = open(OrderDetailsActivity.class, "订单详情").getWindow().getDecorView();
            assertEquals("订单号：11 司机编号：9001 已支付", Host.text(details, R.id.tv_order_id) + " "
                    + Host.text(details, R.id.tv_driver_id) + " " + Host.text(details, R.id.tv_pay));
        } finally {
            // Both the server setting and the static flag are reset, so later tests start with
            // chat off.
            server.state.getAsJsonObject("settings").addProperty("set_tim", "0");
            NetConfig.isOpenTim = false;
        }
    }

    /** Opens the screen the app started last, which must be of that class, and checks its title. */
    private Activity open(Class<? extends Activity> type, String title) throws Exception {
        // Something must have been started. Otherwise next is null and getComponent() throws.
        Intent next = Host.nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        Activity screen = Host.launch(next);
        assertEquals(title, Host.text(screen.getWindow().getDecorView(), R.id.tv_head_title));
        return screen;
    }
}
