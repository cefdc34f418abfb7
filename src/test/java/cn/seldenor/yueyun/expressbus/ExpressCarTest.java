/*
 * Robolectric tests of the passenger's express-car flow against the server from Host.server(): the
 * map tab, address picker, calling, the trip screen moved along by driver steps posted through
 * Host.admin, payment, rating and thread cleanup. setUp signs in user 1, grants permissions, adds
 * coupon 190, points NetConfig at the server and simulates a GPS fix. Every activity goes through
 * open(), so tearDown can destroy it and then reset orders, balances and coupons. Results are read
 * from views, toasts, started intents and the server's order objects.
 */
package cn.seldenor.yueyun.expressbus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.galtenex.seldenor.bgcxclient.Host;
import com.galtenex.seldenor.bgcxclient.ui.activity.MainActivity;
import com.galtenex.seldenor.bgcxclient.ui.activity.login.LoginActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.seldenor.yueyun.expressbus.activity.EvaluateDriverCompleteActivity;
import cn.seldenor.yueyun.expressbus.activity.WaitAnswerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import standin.StandInServer;
import vellanix.ezcx.net.apublic.common.constant.NetConfig;
import vellanix.ezcx.net.apublic.ui.CallPoliceActivity;
import vellanix.ezcx.net.apublic.ui.ScanActivity;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.utils.TTSController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calling an express car from the map tab and following it on the trip screen to payment and rating. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.AppClock.class)
public class ExpressCarTest {

    private StandInServer server;
    /**
     * Next order id before the test. Every order the test creates has an id at or above it, and
     * tearDown removes those.
     */
    private int firstOrder;
    /**
     * Controllers of activities opened through open(). A test that destroys one itself removes it
     * from this list first, so tearDown does not destroy it twice.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Host.newEventBus();
        Host.signIn(1);
        Host.grantAll();
        firstOrder = server.state.get("next_order_id").getAsInt();
        // a second express coupon of user 1, better than his 5 yuan one
        server.state.getAsJsonObject("coupons").getAsJsonObject("owned").getAsJsonArray("1").add(JsonParser.parseString(
                "{\"id\": 190, \"name\": \"快车立减券\", \"value\": \"8\", \"type\": 2, \"service_type\": 2, \"use_limit\": \"0\","
                + " \"use_date\": \"30\", \"start_at\": 1794000000, \"end_at\": 1830000000}"));
        // where the websocket and Redis are, as getConfig at the start leaves them
        NetConfig.wokerman_host = "ws://" + server.host;
        NetConfig.wokerman_port = String.valueOf(server.wsPort);
        NetConfig.redis_host = server.host;
        NetConfig.redis_port = "6379";
        NetConfig.redis_perfix = "bgcx_";
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5378);
        fix.setLongitude(114.0553);
        // The simulated fix is the place the map tab must show as its start before mainTab
        // returns.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            // Pause, stop and destroy in lifecycle order, so each screen goes through its teardown
            // before the next test.
            controller.pause().stop().destroy();
        }
        synchronized (server.state) {
            for (Iterator<JsonElement> it = server.state.getAsJsonArray("orders").iterator(); it.hasNext(); ) {
                if (it.next().getAsJsonObject().get("order_id").getAsInt() >= firstOrder) {
                    it.remove();
                }
            }
            // Restores the starting balances the tests assume: 120.00 for user 1 and 8.50 for user
            // 2.
            server.userById(1).addProperty("balance", "120.00");
            server.userById(2).addProperty("balance", "8.50");
            for (Iterator<JsonElement> it = server.state.getAsJsonObject("coupons").getAsJsonObject("owned").getAsJsonArray("1").iterator(); it.hasNext(); ) {
                JsonObject coupon = it.next().getAsJsonObject();
                // Clears the used mark on each of user 1's coupons, then drops the added coupon
                // 190.
                coupon.remove("used");
                if (coupon.get("id").getAsInt() == 190) {
                    it.remove();
                }
            }
        }
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The map tab, located at 福田站. */
    private Activity mainTab() throws Exception {
        Activity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Polls until the simulated fix has been turned into the start address.
        assertTrue(Host.runUntil(5000, () -> "福田站".equals(text(main, R.id.tv_start))));
        return main;
    }

    private void destination(Activity main, String keyword) throws Exception {
        main.findViewById(R.id.tv_end).performClick();
        choose(main, keyword);
    }

    /** Chooses the first place found for the keyword in the address picker opened last. */
    private void choose(Activity main, String keyword) throws Exception {
        // The picker is the intent started last.
        Intent pick = Host.nextStarted();
        Activity picker = open(pick);
        ((EditText) picker.findViewById(R.id.et_search)).setText(keyword);
        // Gives the search 500 ms to fill the result list.
        Host.run(500);
        Host.touchRow(picker, R.id.rv_search, 0, false);
        // Robolectric does not deliver activity results on its own, so the picker's result code
        // and data are handed to the main tab here.
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The trip screen that calling the car opens. */
    private Activity call(Activity main) throws Exception {
        main.findViewById(R.id.callcar).performClick();
        Intent[] next = new Intent[1];
        // Up to 3 s for the call to start the trip screen.
        assertTrue(Host.runUntil(3000, () -> (next[0] = Host.nextStarted()) != null));
        assertEquals(WaitAnswerActivity.class.getName(), next[0].getComponent().getClassName());
        return open(next[0]);
    }

    /**
     * Linear search over the server's orders; returns null when the id is absent.
     */
    private JsonObject order(int id) {
        for (JsonElement e : server.state.getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("order_id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void driver(String step, int order) throws Exception {
        // Every step acts as driver 9001 and must get status 200.
        assertEquals(200, Host.admin(step, "{\"order_id\":" + order + ",\"driver_id\":9001}").get("status").getAsInt());
    }

    /** Whether the trip screen's car marker is driven to the point (the map itself draws nothing here). */
    private static boolean car(Activity trip, double lat, double lon) {
        // Reads the trip screen's private endpoints field; the 1e-5 degree tolerance absorbs
        // rounding.
        LatLng at = ReflectionHelpers.getField(trip, "endpoints");
        return at != null && Math.abs(at.latitude - lat) < 1e-5 && Math.abs(at.longitude - lon) < 1e-5;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** What the voice prompts spoke last (the engine reports ready, as a device's does). */
    private static String spoken() {
        // The engine is the singleton controller's private mTts, so this reads what the app itself
        // spoke.
        TextToSpeech tts = ReflectionHelpers.getField(TTSController.getInstance(RuntimeEnvironment.getApplication()), "mTts");
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(tts).getLastSpokenText();
    }

    /** Pays the fare the way the pay window offers under that name. */
    private static void payBy(Activity trip, String way) {
        trip.findViewById(R.id.btn_topay).performClick();
        // Waits 600 ms for the pay popup to show before searching it.
        Host.run(600);
        tapInPopup(way);
    }

    /** Taps the view showing the text in the popup window shown last. */
    private static void tapInPopup(String label) {
        // Throws if no view shows the label, since find then returns null.
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), label).performClick();
    }

    /** Chooses the item at the position in the picker dialog shown last and confirms. */
    private static void pick(int position) {
        View root = Host.dialog().getWindow().getDecorView();
        ((NumberPicker) find(root, null)).setValue(position);
        find(root, "确定").performClick();
    }

    /** The view under root showing the text, or the first NumberPicker for null. */
    private static View find(View root, String label) {
        // Depth-first in child order, and the first match wins; contentEquals compares only the
        // characters, so styled text matches too.
        if (label == null ? root instanceof NumberPicker : root instanceof TextView && label.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aCarCalledNowIsFollowedOnTheTripScreenPaidFromTheBalanceAndRated() throws Exception {
        Activity main = mainTab();
        Object tab = ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(Host.runUntil(6000, () -> ((List<?>) ReflectionHelpers.getField(tab, "nearByMarker")).size() == 1)); // the express car near by
        destination(main, "深圳北站");
        assertTrue(Host.runUntil(3000, () -> main.findViewById(R.id.expressbus_info).getVisibility() == View.VISIBLE));
        // The fare the tab quotes, which the new order carries as the same string.
        assertEquals("31.80", text(main, R.id.price));
        Activity trip = call(main);
        int id = trip.getIntent().getIntExtra("order_id", 0);
        JsonObject order = order(id);
        // A new order starts in status 0.
        assertEquals(0, order.get("order_status").getAsInt());
        assertEquals("31.80", order.get("price").getAsString());
        // Gives the screen 2 s before its title is read.
        Host.run(2000);
        assertEquals("等待应答", text(trip, R.id.tx_title));

        // the driver's steps, pushed to the screen; his position comes from Redis onto the map
        driver("accept", id);
        // Up to 20 s for the pushed accept to fill in the driver.
        assertTrue(Host.runUntil(20000, () -> "张师傅".equals(text(trip, R.id.tx_driver_name))));
        assertEquals("等待司机接驾", text(trip, R.id.tx_title));
        assertEquals(NetConfig.receive, spoken());
        // The marker moves to the driver position read from Redis.
        assertTrue(Host.runUntil(5000, () -> car(trip, 22.5412, 114.0583)));
        driver("arrive", id);
        driver("pickup", id);
        assertTrue(Host.runUntil(20000, () -> "行程中".equals(text(trip, R.id.tx_title))));
        assertEquals(NetConfig.confirm, spoken());
        // After pickup the marker is at the passenger's simulated fix.
        assertTrue(Host.runUntil(5000, () -> car(trip, 22.5378, 114.0553)));
        trip.findViewById(R.id.tx_help_call).performClick();
        Dialog first = Host.dialog();
        trip.findViewById(R.id.tx_help_call).performClick(); // a double tap leaves one help dialog, closed once help is sent
        Host.dialog().findViewById(R.id.tv_commit_emergency).performClick();
        assertTrue(Host.runUntil(3000, () -> "求助成功，系统正在为您处理".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(first.isShowing());
        // The help request records driver 9001 on the order.
        assertEquals("9001", order.getAsJsonObject("police").get("driver_id").getAsString());
        trip.findViewById(R.id.call_police).performClick();
        Intent police = Host.nextStarted();
        assertEquals(CallPoliceActivity.class.getName(), police.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CALL_PHONE);
        open(police).findViewById(R.id.btn_call_police).performClick();   // not allowed to call: the dialer opens
        assertEquals(Intent.ACTION_DIAL, Host.nextStarted().getAction());
        // Permissions are granted again for the rest of the flow.
        Host.grantAll();

        // arrived: the best coupon is offered, another one chosen; paid from the balance
        driver("finish", id);
        assertTrue(Host.runUntil(20000, () -> trip.findViewById(R.id.btn_topay).isEnabled() && "行程结束".equals(text(trip, R.id.tx_title))));
        assertEquals(NetConfig.arrive + "快车。", spoken());
        // 31.80 less the 8-yuan coupon 190 gives 23.80.
        assertEquals("23.80", text(trip, R.id.tx_pay_pirce));
        assertEquals("有2张可用优惠券", text(trip, R.id.tx_coupon_value));
        trip.findViewById(R.id.tx_coupon_num).performClick();
        Intent choose = Host.nextStarted();
        Activity coupons = open(choose);
        Host.run(500);
        Host.row(coupons, R.id.rv_coupon, 0).performClick();
        shadowOf(trip).receiveResult(choose, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // Row 0 is the 5-yuan coupon: 31.80 − 5 = 26.80, and the order records coupon 101.
        assertTrue(Host.runUntil(3000, () -> "26.80".equals(text(trip, R.id.tx_pay_pirce))));
        payBy(trip, "余额支付");
        assertTrue(Host.runUntil(3000, () -> "支付成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(order.get("paid").getAsBoolean());
        assertEquals(101, order.get("coupon_id").getAsInt());
        // 120.00 − 26.80 = 93.20.
        assertEquals("93.20", server.userById(1).get("balance").getAsString());
        assertEquals(View.VISIBLE, trip.findViewById(R.id.sweet2).getVisibility());

        // the rating, then the rating shown
        ((EditText) trip.findViewById(R.id.ed_content)).setText("车很干净");
        trip.findViewById(R.id.btn_sub).performClick();
        assertTrue(Host.runUntil(3000, () -> order.has("comment")));
        // No rank was set, so rank 5 and its label are sent, and status 7 follows.
        assertEquals(5, order.getAsJsonObject("comment").get("rank").getAsInt());
        assertEquals("非常满意，无可挑剔", order.getAsJsonObject("comment").get("label").getAsString());
        assertEquals("车很干净", order.getAsJsonObject("comment").get("content").getAsString());
        assertEquals(7, order.get("order_status").getAsInt());
        trip.findViewById(R.id.tx_pinjia).performClick();
        assertTrue(Host.runUntil(3000, () -> trip.findViewById(R.id.pinjia_detail).getVisibility() == View.VISIBLE));
        assertEquals("车很干净", text(trip, R.id.pinjia_content));
        // The completed-rating screen is opened directly with the same rank and content extras.
        Activity rated = open(new Intent(RuntimeEnvironment.getApplication(), EvaluateDriverCompleteActivity.class)
                .putExtra("rank", 5).putExtra("content", "车很干净"));
        assertTrue(Host.runUntil(3000, () -> "紧急呼叫：110".equals(text(rated, R.id.tv_emergency))));
    }

    @Test
    public void aPooledCarBookedForSomeoneElseStaysUnpaidByAlipayWeChatAndATooLowBalance() throws Exception {
        // User 2, whose 8.50 balance cannot cover the fare.
        Host.signIn(2);
        Activity main = mainTab();
        // Switches to booking ahead; the positive button below confirms the dialog shown after the
        // destination is chosen.
        main.findViewById(R.id.tx_before).performClick();
        destination(main, "机场");
        ((AlertDialog) Host.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.runUntil(3000, () -> main.findViewById(R.id.expressbus_info).getVisibility() == View.VISIBLE));
        String price = text(main, R.id.price);
        assertEquals("86.59", price);
        main.findViewById(R.id.ll_pinche).performClick();
        main.findViewById(R.id.tx_need_num).performClick();
        // Picker value 2 gives seat_num 3, as asserted below; the pooled price stays equal to the
        // quoted one.
        pick(2);
        assertEquals(price, text(main, R.id.pinche_price));
        main.findViewById(R.id.car_type_RL).performClick();
        // Value 2 here gives car_type 2 and the label asserted next.
        pick(2);
        assertEquals("商务型", text(main, R.id.car_type));
        main.findViewById(R.id.help_others_RL).performClick();
        Intent ask = Host.nextStarted();
        Activity other = open(ask);
        ((EditText) other.findViewById(R.id.ed_name)).setText("王小明");
        ((EditText) other.findViewById(R.id.ed_phone)).setText("13700000003");
        other.findViewById(R.id.btn_confirm).performClick();
        shadowOf(main).receiveResult(ask, shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
        assertEquals("王小明", text(main, R.id.help_others));
        Activity trip = call(main);
        int id = trip.getIntent().getIntExtra("order_id", 0);
        JsonObject order = order(id);
        assertEquals(1, order.get("is_appointment").getAsInt());
        // The booked start is more than 1700 s after now.
        assertTrue(order.get("start_time").getAsLong() > System.currentTimeMillis() / 1000 + 1700);
        assertEquals(1, order.get("is_pooling").getAsInt());
        assertEquals(3, order.get("seat_num").getAsInt());
        assertEquals(2, order.get("car_type").getAsInt());
        assertEquals(price, order.get("price").getAsString());
        assertEquals("王小明", order.get("change_name").getAsString());
        assertEquals("13700000003", order.get("change_mobile").getAsString());
        assertEquals(1, order.get("is_inform").getAsInt());

        driver("accept", id);
        driver("pickup", id);
        driver("finish", id);
        // The payable 71.59 is below the quoted 86.59, and still above the 8.50 balance.
        assertTrue(Host.runUntil(20000, () -> trip.findViewById(R.id.btn_topay).isEnabled() && "71.59".equals(text(trip, R.id.tx_pay_pirce))));
        payBy(trip, "支付宝支付");
        // showedToast checks every toast shown, not only the latest one.
        assertTrue(Host.runUntil(5000, () -> ShadowToast.showedToast("支付失败")));
        payBy(trip, "微信支付");
        Host.run(1000);
        payBy(trip, "余额支付");
        assertTrue(Host.runUntil(5000, () -> "余额不足".equals(ShadowToast.getTextOfLatestToast())));
        // Nothing is paid, the balance is untouched and the view shown after payment stays gone.
        assertFalse(order.get("paid").getAsBoolean());
        assertEquals("8.50", server.userById(2).get("balance").getAsString());
        assertEquals(View.GONE, trip.findViewById(R.id.sweet2).getVisibility());
    }

    @Test
    public void whileWaitingAPassengerAddsATipSharesTheTripAndCancelsIt() throws Exception {
        Activity main = mainTab();
        destination(main, "深圳北站");
        assertTrue(Host.runUntil(3000, () -> main.findViewById(R.id.expressbus_info).getVisibility() == View.VISIBLE));
        Activity trip = call(main);
        JsonObject order = order(trip.getIntent().getIntExtra("order_id", 0));
        trip.findViewById(R.id.card_xiaofei).performClick();
        ((EditText) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ed_tip)).setText("5");
        tapInPopup("确定");
        assertTrue(Host.runUntil(3000, () -> "添加感谢费成功".equals(ShadowToast.getTextOfLatestToast())));
        // The tip is stored on the order as thank.
        assertEquals(5, order.get("thank").getAsDouble(), 0);
        trip.findViewById(R.id.tx_share).performClick();
        String shared = "没有安装微信客户端，无法分享：我正在使用畅途快车，车牌：" + text(trip, R.id.tx_carnum) + ",车主：";
        // With no WeChat app present, sharing shows a toast containing the message; its expected
        // prefix includes the plate read from the screen.
        assertTrue(Host.runUntil(3000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(shared)));
        trip.findViewById(R.id.cancel).performClick();
        // Gives the cancel popup 400 ms to show.
        Host.run(400);
        tapInPopup("取消行程");
        assertTrue(Host.runUntil(3000, trip::isFinishing));
        // Cancelling from the popup sets status 8 and finishes the trip screen.
        assertEquals(8, order.get("order_status").getAsInt());
    }

    /** The live threads whose names start so: "pool-" (executors, the trip screen's Redis poll) or "Timer-" (java.util.Timer, the tab's location circle). */
    private static long threads(String prefix) {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().startsWith(prefix)).count();
    }

    @Test
    public void theClosedTripScreenLeavesNoRedisPollThreadRunning() throws Exception {
        Activity main = mainTab();
        destination(main, "深圳北站");
        assertTrue(Host.runUntil(3000, () -> main.findViewById(R.id.expressbus_info).getVisibility() == View.VISIBLE));
        // Counts before the call, so only threads the trip screen adds are checked.
        long pools = threads("pool-");
        call(main);
        Host.run(2000);
        // The trip screen was opened last; it is removed from opened so tearDown does not destroy
        // it again.
        opened.remove(opened.size() - 1).pause().stop().destroy();
        // Up to 8 s for the poll thread to end after the destroy.
        assertTrue(Host.runUntil(8000, () -> threads("pool-") <= pools));
    }

    @Test
    public void scanningTheDriversCodeInAPickUpFenceCallsThatDriversCar() throws Exception {
        Activity main = mainTab();
        Host.run(1500);
        // The scan icon shows only once services run and place the passenger inside a pickup
        // fence.
        Host.startServices();
        assertTrue(Host.runUntil(5000, () -> main.findViewById(R.id.iv_scan).getVisibility() == View.VISIBLE));
        main.findViewById(R.id.iv_scan).performClick();
        Intent scan = Host.nextStarted();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scan result names driver 9001 as JSON text.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "{\"driver_id\":\"9001\",\"driver_user_id\":\"9001\"}"));
        assertEquals("福田站上车点", text(main, R.id.tv_start));
        choose(main, "深圳北站");
        assertTrue(Host.runUntil(3000, () -> main.findViewById(R.id.expressbus_info).getVisibility() == View.VISIBLE));
        Activity trip = call(main);
        // The trip opens at state 1 with the driver assigned, instead of waiting in status 0.
        assertEquals(1, trip.getIntent().getIntExtra("state", 0));
        JsonObject order = order(trip.getIntent().getIntExtra("order_id", 0));
        assertEquals(9001, order.get("driver_id").getAsInt());
        assertEquals(1, order.get("order_status").getAsInt());
        assertEquals("福田站上车点", order.getAsJsonObject("origin").get("address").getAsString());
    }

    @Test
    public void aFailedFixFreesTheLocationButtonAndTheClosedTabLeavesNoCircleTimerRunning() throws Exception {
        // Counts before the tab opens, so only its own timer is checked.
        long timers = threads("Timer-");
        Activity main = mainTab();
        View locate = main.findViewById(R.id.iv_location);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers removed, the locate tap cannot get a fix.
        shadowOf(manager).removeProvider(LocationManager.GPS_PROVIDER);
        shadowOf(manager).removeProvider(LocationManager.NETWORK_PROVIDER);
        locate.performClick();
        Host.run(200);
        // A failed fix leaves the button unselected, so it can be tapped again.
        assertFalse(locate.isSelected());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Host.fix(22.609213, 114.029028);
        locate.performClick();
        assertTrue(Host.runUntil(3000, () -> "深圳北站".equals(text(main, R.id.tv_start))));
        // Index 0 is the main tab, the first activity opened.
        opened.remove(0).pause().stop().destroy();
        assertTrue(Host.runUntil(3000, () -> threads("Timer-") <= timers));
    }

    @Test
    public void aGuestIsSentToLoginATimeBeforeADestinationIsRefusedAndACouponCoveringTheFarePaysIt() throws Exception {
        // isLogin false makes the user a guest.
        SPUtils.put(RuntimeEnvironment.getApplication(), "isLogin", false);
        Activity main = mainTab();
        main.findViewById(R.id.tx_before).performClick();
        main.findViewById(R.id.tv_time).performClick();
        // Choosing a time before a destination is refused with a toast.
        assertEquals("请先选择终点位置", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.tx_now).performClick();
        destination(main, "深圳北站");
        assertTrue(Host.runUntil(3000, () -> main.findViewById(R.id.expressbus_info).getVisibility() == View.VISIBLE));
        int orders = server.state.getAsJsonArray("orders").size();
        main.findViewById(R.id.callcar).performClick();
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        // The guest's call opens login and creates no order.
        assertEquals(orders, server.state.getAsJsonArray("orders").size());

        // an arrived order of 5 yuan, reopened as the main screen reopens an unfinished one: coupon 190 covers it
        Host.signIn(1);
        // Uses firstOrder as the id, so tearDown removes this order too.
        server.state.getAsJsonArray("orders").add(JsonParser.parseString("{\"order_id\": " + firstOrder + ", \"uid\": 1, \"order_status\": 3,"
                + " \"stroke_status\": 133, \"driver_id\": 9001, \"price\": \"5.00\", \"thank\": 0, \"paid\": false}"));
        Activity trip = open(new Intent(RuntimeEnvironment.getApplication(), WaitAnswerActivity.class).putExtra("order_id", firstOrder)
                .putExtra("state", 3).putExtra("stroke_status", 133).putExtra("startLat", 22.5378).putExtra("startLon", 114.0553)
                .putExtra("endLat", 22.6092).putExtra("endLon", 114.029));
        // Coupon 190, worth 8, covers the 5.00 fare, so the payable is 0.00.
        assertTrue(Host.runUntil(3000, () -> "0.00".equals(text(trip, R.id.tx_pay_pirce))));
        trip.findViewById(R.id.btn_topay).performClick();
        assertTrue(Host.runUntil(3000, () -> order(firstOrder).get("paid").getAsBoolean()));
        assertEquals(6, order(firstOrder).get("pay_code").getAsInt());
        // A fully covered fare leaves the balance at 120.00.
        assertEquals("120.00", server.userById(1).get("balance").getAsString());

        // the rating asked for with no server answering: its loading dialog closes
        Host.noServer();
        try {
            trip.findViewById(R.id.tx_pinjia).performClick();
            Dialog loading = Host.dialog();
            assertTrue(Host.runUntil(5000, () -> "网络错误".equals(ShadowToast.getTextOfLatestToast())));
            assertFalse(loading.isShowing());
        } finally {
            // Restores the server even when an assertion fails, so later tests have one.
            Host.server();
        }
    }
}
