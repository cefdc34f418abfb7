/*
 * Robolectric tests that drive the app's ride-sharing screens against an in-process server whose
 * JSON state they read and edit directly. Each test signs a user in through Host, launches
 * activities, clicks views, and polls with Host.runUntil until lists, texts, toasts, dialogs,
 * popups or started intents reach the expected values, then checks the server's "ride" state.
 * setUp snapshots the "ride" object and tearDown puts it back, so strokes, invitations and seat
 * counts changed by one test do not leak into the next; every access to server.state holds its
 * monitor. The websocket tests connect WebSocketService after fetching the configuration, then
 * post the other party's steps through Host.admin and watch the screens react.
 */
package cn.seldenor.yueyun.ridesharing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.seldenor.yueyun.ridesharing.bean.CommonrouteBean;
import cn.seldenor.yueyun.ridesharing.bean.StrokeBean;
import cn.seldenor.yueyun.ridesharing.ui.activity.DriverAuthAty;
import cn.seldenor.yueyun.ridesharing.ui.activity.DriverAuthNextAty;
import cn.seldenor.yueyun.ridesharing.ui.activity.DriverRouteDatailedAty;
import cn.seldenor.yueyun.ridesharing.ui.activity.PassengerRouteDetailedAty;
import cn.seldenor.yueyun.ridesharing.ui.activity.PassingPassengerAty;
import cn.seldenor.yueyun.ridesharing.ui.activity.PublishStrokeDriverActivity;
import cn.seldenor.yueyun.ridesharing.ui.activity.ReauthenticationAty;
import cn.seldenor.yueyun.ridesharing.ui.activity.SearchCommonDriverRouteAty;
import cn.seldenor.yueyun.ridesharing.ui.activity.SearchCommonRouteAty;
import cn.seldenor.yueyun.ridesharing.ui.activity.StrokeDetailActivity;
import cn.seldenor.yueyun.ridesharing.ui.activity.WaitAcceptOrderActivity;

import com.galtenex.seldenor.bgcxclient.Host;
import com.galtenex.seldenor.bgcxclient.presenter.GetConfigurationPresenter;
import com.galtenex.seldenor.bgcxclient.service.WebSocketService;
import com.galtenex.seldenor.bgcxclient.ui.activity.MainActivity;
import com.galtenex.seldenor.bgcxclient.ui.activity.login.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import vellanix.ezcx.net.apublic.common.constant.NetConfig;
import vellanix.ezcx.net.apublic.ui.SelectAddressActivity;
import vellanix.ezcx.net.apublic.utils.ActivityController;
import vellanix.ezcx.net.apublic.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ride sharing: the home tab, publishing strokes, common routes and invitations, the order events. */
@RunWith(RobolectricTestRunner.class)
public class RidesharingTest {
    /**
     * Shared Robolectric application, used to build intents, reach system services, store
     * preferences and send broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    /**
     * Snapshot of the "ride" object taken before each test and reinstated after it.
     */
    private JsonObject saved;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Host.grantAll();
        ActivityController.finishIgnoreTag();
        synchronized (server.state) {
            // deepCopy is needed because the server mutates its JSON tree in place; keeping a
            // plain reference would change along with the state and restore nothing.
            saved = server.state.getAsJsonObject("ride").deepCopy();
        }
    }

    @After
    public void tearDown() {
        synchronized (server.state) {
            // Replaces the whole "ride" member with the snapshot. User fields such as certify_one
            // live outside it, which is why the certification test restores those itself.
            server.state.add("ride", saved);
        }
    }

    @Test
    public void theRideTabSendsASignedOutUserToLoginAndShowsBothSidesToASignedInOne() throws Exception {
        // Before any sign-in, the ride tab must route to LoginActivity rather than show content.
        Host.launch(new Intent(app, MainActivity.class)).findViewById(R.id.main_ridesharing).performClick();
        assertNotNull(started(LoginActivity.class));

        Host.signIn(1);
        Activity main = Host.launch(new Intent(app, MainActivity.class));
        main.findViewById(R.id.main_ridesharing).performClick();
        // count returns -1 until a list has an adapter, so this keeps polling while the tab loads
        // and passes only when each list holds exactly one row.
        assertTrue(Host.runUntil(8000, () -> count(main, R.id.rv_route) == 1 && count(main, R.id.rv_stroke) == 1));
        assertTrue(Host.text(Host.row(main, R.id.rv_stroke, 0), R.id.tv_line_text).contains("福田站 → 深圳市 · 深圳宝安国际机场"));
        assertTrue(Host.runUntil(8000, () -> text(main, R.id.tv_recommend).startsWith("推荐地点：深圳宝安国际机场")));

        main.findViewById(R.id.tv_tab_driver).performClick();
        // Switching to the driver tab loads its configuration; the text reaching the max_seat
        // value of 4 marks that load as done.
        assertTrue(Host.runUntil(8000, () -> text(main, R.id.tv_config).contains("max_seat：4")));
        assertTrue(Host.runUntil(8000, () -> count(main, R.id.rv_route) == 1));
        assertEquals("深圳市 · 深圳北站 → 深圳市 · 深圳湾公园", Host.text(Host.row(main, R.id.rv_route, 0), R.id.tv_line_text));
        assertTrue(Host.runUntil(5000, () -> ((ViewGroup) main.findViewById(R.id.ll_slideshow)).getChildCount() == 1));
    }

    @Test
    public void aDriverPublishesANewStrokeAndOneFromACommonRoute() throws Exception {
        Host.signIn(1);
        Activity publish = Host.launch(new Intent(app, PublishStrokeDriverActivity.class));
        publish.findViewById(R.id.tv_end_address).performClick();
        // Before any location fix exists, tapping the destination only shows a toast and opens no
        // picker.
        assertEquals("正在获取当前位置，请稍候...", ShadowToast.getTextOfLatestToast());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.609213);
        fix.setLongitude(114.029028);
        fix.setTime(System.currentTimeMillis());
        // The simulated fix reaches the screen through the shadow LocationManager, which then
        // fills the start address from it.
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(Host.runUntil(5000, () -> text(publish, R.id.tv_start_address).equals("深圳市 · 深圳北站")));

        publish.findViewById(R.id.tv_end_address).performClick();
        Intent picker = Host.nextStarted();
        // The second tap, now with a fix, opens the address picker with the mode extra set to 2.
        assertEquals(2, picker.getIntExtra("mode", 0));
        // Delivers the picked destination as if SelectAddressActivity had returned RESULT_SELECTED
        // with these extras.
        shadowOf(publish).receiveResult(picker, SelectAddressActivity.RESULT_SELECTED, new Intent().putExtra("lat", 22.53651)
                .putExtra("lng", 113.97305).putExtra("address", "世界之窗").putExtra("city", "深圳市").putExtra("cityCode", "0755"));
        pickTimeAndSeats(2);
        publish.findViewById(R.id.tv_publish_stroke).performClick();
        JsonObject stroke = published(publish, "世界之窗");
        assertEquals(2, stroke.get("seat_num").getAsInt());
        assertEquals("深圳北站", stroke.get("origin").getAsString());
        // start_time is in seconds; it must be more than 1500 s ahead, so the first time the
        // picker offers lies at least 25 minutes in the future.
        assertTrue(stroke.get("start_time").getAsLong() > System.currentTimeMillis() / 1000 + 1500);

        CommonrouteBean.DataBean.RouteBean route;
        synchronized (server.state) {
            // The first stored common route is parsed into the bean so it can travel as a
            // serializable extra, with type 3, like a publish launched from a route row.
            route = new Gson().fromJson(server.state.getAsJsonObject("ride").getAsJsonArray("routes").get(0),
                    CommonrouteBean.DataBean.RouteBean.class);
        }
        Activity again = Host.launch(new Intent(app, PublishStrokeDriverActivity.class).putExtra("type", 3).putExtra("route", route));
        again.findViewById(R.id.tv_publish_stroke).performClick();
        // With a route, origin and destination are preset, but publishing still needs a time, so
        // the first attempt is refused with a toast.
        assertEquals("请选择出发时间", ShadowToast.getTextOfLatestToast());
        again.findViewById(R.id.tv_start_time).performClick();
        pickTimeAndSeats(1);
        again.findViewById(R.id.tv_publish_stroke).performClick();
        // The adcode comes from the stored route, since no address picker ran on this screen.
        assertEquals("440305", published(again, "深圳湾公园").get("destination_adcode").getAsString());
    }

    @Test
    public void bothRoutesAreSearchedAndTheDriverInvitesAPassengerOnce() throws Exception {
        Host.signIn(1);
        Activity main = Host.launch(new Intent(app, MainActivity.class));
        main.findViewById(R.id.main_ridesharing).performClick();
        assertTrue(Host.runUntil(8000, () -> count(main, R.id.rv_route) == 1));
        Host.row(main, R.id.rv_route, 0).performClick();
        // started consumes the intent from the row click, and Host.launch actually creates the
        // search screen from it.
        Activity drivers = Host.launch(started(SearchCommonDriverRouteAty.class));
        assertTrue(Host.runUntil(5000, () -> count(drivers, R.id.rv_ride_list) == 2));
        assertTrue(Host.text(Host.row(drivers, R.id.rv_ride_list, 0), R.id.tv_line_text).contains("深圳市民中心"));

        main.findViewById(R.id.tv_tab_driver).performClick();
        assertTrue(Host.runUntil(8000, () -> !text(main, R.id.tv_config).isEmpty() && count(main, R.id.rv_stroke) == 1
                && count(main, R.id.rv_route) == 1));
        Host.row(main, R.id.rv_route, 0).performClick();
        Activity passengers = Host.launch(started(SearchCommonRouteAty.class));
        assertTrue(Host.runUntil(5000, () -> count(passengers, R.id.rv_ride_list) == 2));
        View invite = Host.row(passengers, R.id.rv_ride_list, 0).findViewById(R.id.tv_line_action);
        invite.performClick();
        // The first invite succeeds; the second, on the same row, gets the server's status error,
        // and the array compared below holds a single invitation.
        assertTrue(Host.runUntil(5000, () -> "邀请成功".equals(ShadowToast.getTextOfLatestToast())));
        invite.performClick();
        assertTrue(Host.runUntil(5000, () -> "订单状态不符合".equals(ShadowToast.getTextOfLatestToast())));
        synchronized (server.state) {
            // Compared as a serialized string, so member order and exact values must match.
            assertEquals("[{\"ck_stroke_id\":3,\"sj_stroke_id\":6,\"seat_num\":1,\"status\":0}]",
                    server.state.getAsJsonObject("ride").get("invitations").toString());
        }
    }

    @Test
    public void publishingAsADriverOpensTheCertificationStepStillToDoAndThenThePublishScreen() throws Exception {
        Host.signIn(1);
        Activity main = Host.launch(new Intent(app, MainActivity.class));
        main.findViewById(R.id.main_ridesharing).performClick();
        // The tab view is polled for because the ride fragment attaches asynchronously after the
        // click.
        assertTrue(Host.runUntil(8000, () -> main.findViewById(R.id.tv_tab_driver) != null));
        main.findViewById(R.id.tv_tab_driver).performClick();
        assertTrue(Host.runUntil(8000, () -> !text(main, R.id.tv_config).isEmpty() && count(main, R.id.rv_route) == 1));
        // certify edits user 1 directly, outside the "ride" object tearDown restores, so finally
        // resets it to 3, 3, 0.
        try {
            // Each pair of certification states selects a different screen: 3 and 3 opens
            // DriverAuthAty, 0 and 3 opens DriverAuthNextAty with id 7, 1 and 2 opens
            // ReauthenticationAty, and 1 and 1 lets a route row start publishing.
            certify(3, 3, 0);
            main.findViewById(R.id.tv_publish).performClick();
            assertEquals("来源：driverfragment", text(Host.launch(started(DriverAuthAty.class)), R.id.tv_ride_content));
            certify(0, 3, 7);
            main.findViewById(R.id.tv_publish).performClick();
            assertTrue(text(Host.launch(started(DriverAuthNextAty.class)), R.id.tv_ride_content).startsWith("认证编号：7"));
            certify(1, 2, 7);
            main.findViewById(R.id.tv_publish).performClick();
            assertEquals("第一步认证状态：已认证\n第二步认证状态：未通过",
                    text(Host.launch(started(ReauthenticationAty.class)), R.id.tv_ride_content));
            certify(1, 1, 7);
            Host.row(main, R.id.rv_route, 0).findViewById(R.id.tv_line_action).performClick();
            Intent publish = started(PublishStrokeDriverActivity.class);
            assertEquals(3, publish.getIntExtra("type", 0));
            assertEquals(1, ((CommonrouteBean.DataBean.RouteBean) publish.getSerializableExtra("route")).getId());
        } finally {
            certify(3, 3, 0);
        }
    }

    /**
     * Writes the three certification fields of user 1 under the state lock, so the next request
     * the app makes sees them.
     */
    private void certify(int one, int two, int id) {
        synchronized (server.state) {
            server.userById(1).addProperty("certify_one", one);
            server.userById(1).addProperty("certify_two", two);
            server.userById(1).addProperty("certify_id", id);
        }
    }

    @Test
    public void thePassengersOrderIsTakenReachedAndCancelledByTheDriver() throws Exception {
        ServiceController<WebSocketService> socket = connect();
        try {
            Activity waiting = Host.launch(new Intent(app, WaitAcceptOrderActivity.class));
            // Posts the driver's acceptance of order 5; the app must open its detail and finish
            // the waiting screen, and driver stroke 1 then has 2 seats left.
            assertTrue(admin("ride_accept", "{\"ck_stroke_id\":5,\"sj_stroke_id\":1}"));
            Intent detail = started(StrokeDetailActivity.class);
            assertEquals(5, detail.getIntExtra("order_id", 0));
            assertTrue(waiting.isFinishing());
            assertEquals(2, stroke(1).get("seat_num").getAsInt());

            Activity trip = Host.launch(detail);
            assertTrue(admin("ride_arrive", "{\"ck_stroke_id\":5}"));
            // The pushed arrival reaches the open trip screen, which appends an update line ending
            // with event 3.
            assertTrue(Host.runUntil(5000, () -> text(trip, R.id.tv_ride_content).endsWith("订单 5 状态更新（事件 3）")));

            assertTrue(admin("ride_cancel", "{\"ck_stroke_id\":5}"));
            // Cancellation shows a dialog; confirming it finishes the trip screen, and the order
            // returns to status 0 while driver stroke 1 regains a seat, 2 to 3.
            assertTrue(Host.runUntil(5000, () -> Host.dialog() != null && Host.dialog().findViewById(R.id.tv_ensure) != null));
            Host.dialog().findViewById(R.id.tv_ensure).performClick();
            assertTrue(trip.isFinishing());
            assertEquals(0, stroke(5).get("status").getAsInt());
            assertEquals(3, stroke(1).get("seat_num").getAsInt());
        } finally {
            // Destroying the service in finally ends its lifecycle even when an assertion above
            // fails.
            socket.destroy();
        }
    }

    @Test
    public void aNearbyPassengerIsShownGrabbedAndReportedOnBoardToTheDriver() throws Exception {
        ServiceController<WebSocketService> socket = connect();
        try {
            // Places the saved position next to the passenger origin below before ride_nearby is
            // posted.
            SPUtils.put(app, "lat", "22.6085");
            SPUtils.put(app, "lon", "114.0300");
            // Built through a controller, not Host.launch, so the test can later pause, stop and
            // destroy this screen.
            org.robolectric.android.controller.ActivityController<WaitAcceptOrderActivity> waiting =
                    Robolectric.buildActivity(WaitAcceptOrderActivity.class).setup();
            // Start time two hours, 7200 s, ahead of now.
            String passenger = "{\"uid\":2,\"origin\":\"深圳北站东广场\",\"origin_lat\":22.6085,"
                    + "\"origin_lon\":114.0300,\"origin_city\":\"深圳市\",\"destination\":\"深圳大学\",\"destination_lat\":22.53333,"
                    + "\"destination_lon\":113.93602,\"destination_city\":\"深圳市\",\"start_time\":"
                    + (System.currentTimeMillis() / 1000 + 7200) + ",\"seat_num\":1}";
            JsonObject nearby = Host.admin("ride_nearby", passenger).getAsJsonObject("data");
            // Here pushed lists the receiving user ids, so only user 1 got the nearby passenger.
            assertEquals("[1]", nearby.get("pushed").toString());
            // ck is the id of the passenger stroke the server just created; the later steps use it
            // as the order id.
            int ck = nearby.getAsJsonObject("stroke").get("stroke_id").getAsInt();
            assertTrue(Host.runUntil(5000, () -> popup() != null && popup().isShowing()));
            assertEquals("深圳北站东广场", Host.text(popup().getContentView(), R.id.tv_start));
            assertEquals("1人", Host.text(popup().getContentView(), R.id.tv_seat_number));
            // Grabbing from the popup opens the passenger's route detail.
            popup().getContentView().findViewById(R.id.iv_commit).performClick();
            Activity grabbed = Host.launch(started(PassengerRouteDetailedAty.class));
            assertTrue(text(grabbed, R.id.tv_ride_content).contains("深圳北站东广场 → 深圳大学"));

            // The acceptance response carries status 200 at its top level.
            assertEquals(200, Host.admin("ride_accept", "{\"ck_stroke_id\":" + ck + ",\"sj_stroke_id\":6}").get("status").getAsInt());
            // Simulates the user opening a push notification whose extraMap names event 15, driver
            // stroke 6 and order ck; the app must answer with the driver route screen.
            app.sendBroadcast(new Intent("com.alibaba.push2.action.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                    .putExtra("extraMap", "{\"event_type\":15,\"service_type\":11,\"stroke_id\":6,\"order_id\":" + ck + "}"));
            Activity route = Host.launch(started(DriverRouteDatailedAty.class));
            assertTrue(text(route, R.id.tv_ride_content).startsWith("行程号：6"));
            // Boarding is event 5; afterwards the order's stroke has status 3.
            assertTrue(admin("ride_geton", "{\"ck_stroke_id\":" + ck + "}"));
            assertTrue(Host.runUntil(5000, () -> text(route, R.id.tv_ride_content).endsWith("订单 " + ck + " 状态更新（事件 5）")));
            assertEquals(3, stroke(ck).get("status").getAsInt());

            // the screen of the first popup closed, another passenger near: the popup shows over the screen on top
            waiting.pause().stop().destroy();
            Host.admin("ride_nearby", passenger);
            assertTrue(Host.runUntil(5000, () -> popup().isShowing()));
            // Equal window tokens show the new popup is attached to the route screen's window,
            // since the screen that hosted the first popup is gone.
            assertSame(route.getWindow().getDecorView().getWindowToken(), popup().getContentView().getApplicationWindowToken());
        } finally {
            socket.destroy();
        }
    }

    /** Signs user 1 in and connects the app's websocket service as the app does after getConfig. */
    private ServiceController<WebSocketService> connect() throws Exception {
        Host.signIn(1);
        // Cleared first, so the wait below passes only once getConfigInfo has set the host again.
        NetConfig.wokerman_host = "";
        new GetConfigurationPresenter(app, () -> { }).getConfigInfo();
        assertTrue(Host.runUntil(5000, () -> !NetConfig.wokerman_host.isEmpty()));
        // create() runs only onCreate; the wait that follows treats user 1 showing as connected on
        // the server as the sign that the socket is up.
        ServiceController<WebSocketService> socket = Robolectric.buildService(WebSocketService.class).create();
        assertTrue(Host.runUntil(8000, () -> server.sockets().connected(1)));
        return socket;
    }

    /** Posts the other party's step and tells whether the stand-in pushed its event. */
    private static boolean admin(String step, String json) throws Exception {
        // Reads data.pushed as a boolean, so a step the server did not push returns false and
        // fails the caller's assertTrue.
        return Host.admin(step, json).getAsJsonObject("data").get("pushed").getAsBoolean();
    }

    /**
     * Linear scan of ride.strokes; returns the live object, not a copy, so later reads see later
     * changes, and null when no stroke_id matches.
     */
    private JsonObject stroke(int id) {
        synchronized (server.state) {
            for (JsonElement e : server.state.getAsJsonObject("ride").getAsJsonArray("strokes")) {
                if (e.getAsJsonObject().get("stroke_id").getAsInt() == id) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The stroke the screen published to the destination: it opens the passing passengers and is in the state. */
    private JsonObject published(Activity screen, String destination) throws Exception {
        // Publishing must open the passing-passengers screen with the new stroke, finish the
        // publishing screen, show the destination, and store a stroke owned by user 1 as driver.
        Intent next = started(PassingPassengerAty.class);
        StrokeBean bean = (StrokeBean) next.getSerializableExtra("StrokeBean");
        assertEquals(destination, bean.getDestination());
        assertTrue(screen.isFinishing());
        assertTrue(text(Host.launch(next), R.id.tv_ride_content).contains(destination));
        JsonObject stroke = stroke(bean.getStroke_id());
        assertEquals(1, stroke.get("uid").getAsInt());
        assertEquals(1, stroke.get("is_driver").getAsInt());
        return stroke;
    }

    /** Confirms the first time the picker offers, then the seat count. */
    private static void pickTimeAndSeats(int seats) {
        // The first dialog, an AlertDialog, offers the time; its positive button accepts the
        // default. The seat dialog that follows is recognised by not being an AlertDialog.
        assertTrue(Host.runUntil(2000, () -> Host.dialog() instanceof AlertDialog));
        ((AlertDialog) Host.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.runUntil(2000, () -> Host.dialog() != null && !(Host.dialog() instanceof AlertDialog)));
        View root = Host.dialog().getWindow().getDecorView();
        ((android.widget.NumberPicker) find(root, android.widget.NumberPicker.class)).setValue(seats - 1);
        assertTrue(tap(root, "确定"));
    }

    /**
     * Depth-first, parent before children; returns the first view of the type, or null.
     */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean tap(View root, String text) {
        // contentEquals also matches styled text. The result is performClick's, so a matching view
        // without a click listener does not stop the search of later siblings.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tap(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Searching from the decor view also finds views inside the screen's fragments.
     */
    private static String text(Activity screen, int id) {
        return Host.text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Whichever popup the app showed last, so after a second push this is the new popup.
     */
    private PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    private static int count(Activity screen, int listId) {
        RecyclerView list = (RecyclerView) screen.findViewById(listId);
        // -1 signals no list or no adapter yet, kept apart from an empty adapter's 0.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The intent of the next screen of that class that the app starts within 5 s. */
    private static Intent started(Class<?> type) {
        // One-element array so the polling lambda can hand back its result.
        final Intent[] found = new Intent[1];
        Host.runUntil(5000, () -> {
            // Drains queued start intents; ones of other classes are consumed and dropped, so an
            // intent the test still needs must be fetched before a later call drains it.
            for (Intent next = Host.nextStarted(); next != null; next = Host.nextStarted()) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        // Fails with the class name when nothing of that class started within the 5 s.
        assertNotNull(type.getSimpleName() + " started", found[0]);
        return found[0];
    }
}
