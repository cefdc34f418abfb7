/*
 * Launches MainActivity under Robolectric against the test server and checks what a signed-in and
 * a signed-out user see: the drawer and unread badge, the popups after start, an order under way,
 * tabs, login, GPS and update prompts. Tests edit the server's JSON state or NetConfig statics and
 * put them back in finally, since both outlive a single test. popup and dialog return null until a
 * matching window shows, so they serve as conditions for Host.runUntil; row lays a list out so its
 * rows exist.
 */
package com.galtenex.seldenor.bgcxclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.galtenex.seldenor.bgcxclient.tim.model.UserInfo;
import com.galtenex.seldenor.bgcxclient.ui.activity.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.constant.NetConfig;
import vellanix.ezcx.net.apublic.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: the drawer, badge and first windows of a user, the order under way, tabs, login, GPS, update. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Every test starts the screen here, with the server up and permissions granted; the sign-in
     * and server state must be set before the call.
     */
    private static Activity launch() throws Exception {
        Host.server();
        Host.grantAll();
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** A view of the popup window shown last, if it shows and has it. */
    private static View popup(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The latest popup is kept even after it is dismissed, so isShowing is what lets a test
        // see that a window went away.
        return popup != null && popup.isShowing() ? popup.getContentView().findViewById(id) : null;
    }

    private static View row(RecyclerView list, int position) {
        // Rows are only bound after a layout pass. Measuring to 1080 by 4000 and laying out
        // creates the view holders; a position outside that area has none and ends in a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The shown dialog with the message, or null. */
    private static AlertDialog dialog(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView text = (TextView) d.findViewById(android.R.id.message);
            // Matches by substring of the message text among every dialog shown so far, skipping
            // dismissed ones. A match that is not an AlertDialog would fail the cast.
            if (d.isShowing() && text != null && text.getText().toString().contains(message)) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static void restore(JsonObject entity, String key, JsonElement old) {
        // A null old value means the key was absent before, so it is removed and not added back.
        entity.remove(key);
        if (old != null) {
            entity.add(key, old);
        }
    }

    @Test
    public void theUserSeesDrawerBadgeAndFirstWindowsTakesACouponAndOpensEachDrawerItem() throws Exception {
        StandInServer server = Host.server();
        JsonObject user = server.userById(1);
        JsonElement messages = user.get("messages");
        JsonElement couponNum = user.get("mycoupon_num");
        JsonArray owned = server.state.getAsJsonObject("coupons").getAsJsonObject("owned").getAsJsonArray("1");
        // Deep-copied because taking a coupon appends to the live owned array; finally restores
        // this copy.
        JsonArray ownedBefore = owned.deepCopy();
        // Two of the three messages are unread, which the badge must show as "2".
        user.add("messages", JsonParser.parseString("[{\"id\": 1, \"is_read\": 0}, {\"id\": 2, \"is_read\": 0}, {\"id\": 3, \"is_read\": 1}]"));
        NetConfig.isShowFirst = false;
        NetConfig.isOpenTim = true;
        try {
            Host.signIn(1);
            Activity main = launch();
            View screen = main.getWindow().getDecorView();
            assertTrue(Host.runUntil(5000, () -> popup(R.id.btn_cancel) != null));   // no emergency contact yet
            assertEquals("2", Host.text(screen, R.id.tv_unread_msg_count));
            assertEquals("李明", Host.text(screen, R.id.left_name3));
            assertEquals(main.getString(R.string.good_mener), Host.text(screen, R.id.left_level));
            assertEquals("13800000001", UserInfo.getInstance().getId());   // the IM login

            popup(R.id.btn_cancel).performClick();
            assertTrue(Host.runUntil(5000, () -> popup(R.id.rv_redenvelope) != null));
            RecyclerView coupons = (RecyclerView) popup(R.id.rv_redenvelope);
            // Taking the first offered coupon appends one entry to user 1's owned array. Its
            // validity must be 7 × 86400 = 604800 seconds, and mycoupon_num must equal the new
            // array size.
            assertEquals("送您2张优惠券", ((TextView) popup(R.id.tv_count)).getText().toString());
            row(coupons, 0).findViewById(R.id.iv_obtain).performClick();
            assertTrue(Host.runUntil(5000, () -> main.getString(R.string.has_get).equals(Host.text(row(coupons, 0), R.id.tv_obtain))));
            JsonObject taken = owned.get(owned.size() - 1).getAsJsonObject();
            assertEquals(ownedBefore.size() + 1, owned.size());
            assertEquals("快车新人券", taken.get("name").getAsString());
            assertEquals(7 * 86400L, taken.get("end_at").getAsLong() - taken.get("start_at").getAsLong());
            assertEquals(owned.size(), user.get("mycoupon_num").getAsInt());

            // items and screens pair by index. Each expected name is the started activity's simple
            // class name followed by its type extra if present, so AboutAty3 means AboutAty with
            // type 3.
            int[] items = {R.id.left_avatar, R.id.left_order, R.id.left_wallet, R.id.left_person, R.id.left_service,
                    R.id.left_setting, R.id.left_recommend, R.id.left_recruitment, R.id.left_aboutus, R.id.title_bar_right_menu};
            String[] screens = {"PersonalCenterAty", "MyRouteAty", "MyWalletAty", "AboutAty3", "CustomerServiceAty",
                    "SettingAty", "RecommendActivity", "AboutAty2", "AboutAty1", "MyMessageAty"};
            // Drains the intents started at launch, so each click's own intent is the one read
            // next.
            while (Host.nextStarted() != null) {
                continue;
            }
            for (int i = 0; i < items.length; i++) {
                Host.run(50);   // ButterKnife's click debouncer lets the next click through once the looper ran
                main.findViewById(items[i]).performClick();
                Intent next = Host.nextStarted();
                assertEquals(screens[i], next.getComponent().getShortClassName().replaceAll(".*\\.", "")
                        + (next.hasExtra("type") ? next.getIntExtra("type", 0) : ""));
            }
        } finally {
            restore(user, "messages", messages);
            restore(user, "mycoupon_num", couponNum);
            server.state.getAsJsonObject("coupons").getAsJsonObject("owned").add("1", ownedBefore);
            NetConfig.isOpenTim = false;
        }
    }

    @Test
    public void aUserWithAContactAndEveryCouponTakenSeesTheAdvert() throws Exception {
        StandInServer server = Host.server();
        JsonObject user = server.userById(1);
        JsonElement contacts = user.get("emergency_contacts");
        JsonArray owned = server.state.getAsJsonObject("coupons").getAsJsonObject("owned").getAsJsonArray("1");
        JsonArray ownedBefore = owned.deepCopy();
        // Owning every offer and having one emergency contact remove the coupon window and the
        // contact prompt, which leaves the advert window.
        owned.addAll(server.state.getAsJsonObject("coupons").getAsJsonArray("offers"));
        user.add("emergency_contacts", JsonParser.parseString("[{\"id\": 1, \"name\": \"王芳\", \"phone\": \"13800000002\"}]"));
        JsonArray adverts = server.state.getAsJsonArray("adverts");
        // The array is replaced by a copy before the second advert is added, so finally can put
        // back the untouched original.
        server.state.add("adverts", adverts.deepCopy());
        server.state.getAsJsonArray("adverts").add(JsonParser.parseString("{\"img\": \"http://127.0.0.1/ad/2.png\"}"));
        NetConfig.isShowFirst = false;
        try {
            Host.signIn(1);
            Activity main = launch();
            assertTrue(Host.runUntil(5000, () -> popup(R.id.ad_pager) != null));
            ViewPager pager = (ViewPager) popup(R.id.ad_pager);
            View window = pager.getRootView();
            // The popup is laid out by hand at 1080 by 1920 so the current page's image view
            // exists and can be clicked.
            window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, 1080, 1920);
            window.findViewById(R.id.iv_img).performClick();
            Intent about = shadowOf(main).getNextStartedActivity();
            // The advert click opens its page with type -1 plus the advert's name and url.
            assertEquals(-1, about.getIntExtra("type", 0));
            assertEquals("出行节", about.getStringExtra("name"));
            assertEquals("http://127.0.0.1/ad/1.html", about.getStringExtra("url"));

            Host.run(10000);   // two adverts: one page on every 10 s
            // 20001 is one page past a start of 20000 after the 10 s run.
            assertEquals(20001, pager.getCurrentItem());
            // the back key closes it, and the pager moves no more
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertEquals(null, popup(R.id.ad_pager));
            Host.run(10000);
            assertEquals(20001, pager.getCurrentItem());
        } finally {
            server.state.add("adverts", adverts);
            server.state.getAsJsonObject("coupons").getAsJsonObject("owned").add("1", ownedBefore);
            restore(user, "emergency_contacts", contacts);
        }
    }

    @Test
    public void anOrderUnderWayLeadsBackToItsTrip() throws Exception {
        StandInServer server = Host.server();
        // order_status 1 and stroke_status 131 must reach the trip screen as its state and
        // stroke_status extras. The origin's lat and the destination's lon, stored as strings,
        // must arrive as the doubles startLat and endLon.
        JsonObject order = JsonParser.parseString("{\"order_id\": 91, \"uid\": 1, \"service_type\": 2, \"is_pooling\": 0,"
                + " \"origin\": {\"address\": \"深圳北站\", \"lat\": \"22.6097\", \"lon\": \"114.0290\"},"
                + " \"destination\": {\"address\": \"世界之窗\", \"lat\": \"22.5365\", \"lon\": \"113.9731\"},"
                + " \"created_at\": 1766000000, \"order_status\": 1, \"stroke_status\": 131}").getAsJsonObject();
        server.state.getAsJsonArray("orders").add(order);
        // With isShowFirst on and this unfinished order, the start shows a dialog whose cancel
        // view must lead to WaitAnswerActivity.
        NetConfig.isShowFirst = true;
        try {
            Host.signIn(1);
            launch();
            assertTrue(Host.runUntil(5000, () -> Host.dialog() != null && Host.dialog().findViewById(R.id.tv_cancel) != null));
            Host.dialog().findViewById(R.id.tv_cancel).performClick();
            final Intent[] trip = new Intent[1];
            assertTrue(Host.runUntil(5000, () -> (trip[0] = Host.nextStarted()) != null
                    && trip[0].getComponent().getClassName().endsWith(".WaitAnswerActivity")));
            assertEquals(91, trip[0].getIntExtra("order_id", 0));
            assertEquals(1, trip[0].getIntExtra("state", -1));
            assertEquals(131, trip[0].getIntExtra("stroke_status", 0));
            assertEquals(22.6097, trip[0].getDoubleExtra("startLat", 0), 1e-9);
            assertEquals(113.9731, trip[0].getDoubleExtra("endLon", 0), 1e-9);
        } finally {
            // Removes the first element equal to the order added above.
            server.state.getAsJsonArray("orders").remove(order);
        }
    }

    @Test
    public void rideSharingTappedBeforeTheFirstFixStillShowsWhenTheFixComes() throws Exception {
        Host.signIn(1);
        Activity main = launch();
        Host.run(50);
        // Ride sharing is tapped before any fix; once the fix arrives, the activity must stay open
        // with RidesharingFragment in the container.
        main.findViewById(R.id.main_ridesharing).performClick();
        Host.run(200);
        Host.fix(22.5380, 114.0556);
        assertTrue(!main.isFinishing());
        assertTrue(((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof cn.seldenor.yueyun.ridesharing.ui.fragment.RidesharingFragment);
    }

    @Test
    public void aStartBeforeTheUserIsLoadedAgainWaitsWithTheImLogin() throws Exception {
        Host.signIn(1);
        // With the user cleared and the IM login on, the launch must not finish the activity.
        com.galtenex.seldenor.bgcxclient.base.App.setUser(null);   // as after the app's process was restarted
        NetConfig.isOpenTim = true;
        try {
            assertTrue(!launch().isFinishing());
        } finally {
            NetConfig.isOpenTim = false;
        }
    }

    @Test
    public void theRideSharingTabShowsRideSharing() throws Exception {
        Host.signIn(1);
        Activity main = launch();
        ((XTabLayout) main.findViewById(R.id.tabstrip)).getTabAt(1).select();
        Host.run(200);
        assertTrue(((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof cn.seldenor.yueyun.ridesharing.ui.fragment.RidesharingFragment);
        assertTrue(main.findViewById(R.id.main_ridesharing).isSelected());
    }

    @Test
    public void aSignedOutUserGetsTabsLoginGpsAndUpdatePrompts() throws Exception {
        StandInServer server = Host.server();
        // Version 99 must raise the update dialog naming 9.9, and GPS off must raise the settings
        // prompt; finally resets both.
        server.state.getAsJsonObject("version").addProperty("version_code", 99);
        server.state.getAsJsonObject("version").addProperty("version", "9.9");
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The stored list is expected to yield three tabs here, with index 1 showing its second
        // entry and index 3 absent. Tab 2 must give the not-yet-online dialog and return the
        // selection to 0.
        SPUtils.put(RuntimeEnvironment.getApplication(), "cartype", "[快车, 拼车]");   // as the splash stores it
        try {
            Activity main = launch();
            assertTrue(Host.runUntil(5000, () -> dialog("发现新版本9.9") != null));

            XTabLayout tabs = (XTabLayout) main.findViewById(R.id.tabstrip);
            assertEquals("拼车", tabs.getTabAt(1).getText().toString());
            assertEquals(null, tabs.getTabAt(3));
            tabs.getTabAt(2).select();
            assertTrue(dialog("功能尚未上线。") != null);
            assertEquals(0, tabs.getSelectedTabPosition());

            main.findViewById(R.id.iv_function).performClick();
            RecyclerView types = (RecyclerView) popup(R.id.rvServiceType);
            // The service-type popup lists the two stored types, and clicking a row must close it.
            assertEquals(2, types.getAdapter().getItemCount());
            row(types, 0).performClick();
            assertEquals(null, popup(R.id.rvServiceType));

            Host.run(50);
            main.findViewById(R.id.main_expressage).performClick();   // an entry with no screen yet
            assertEquals(main.getString(R.string.the_city_no_open), ShadowToast.getTextOfLatestToast());

            Host.run(50);
            main.findViewById(R.id.title_bar_left_menu).performClick();
            org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
            assertTrue(login.intent.getComponent().getClassName().endsWith(".LoginActivity"));
            assertEquals(Constant.TOLOGIN, login.requestCode);

            // A first back key only shows the press-again toast.
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals(main.getString(R.string.press_back_again_to_exit), ShadowToast.getTextOfLatestToast());

            // The GPS prompt is found by its message text; its positive button must start the
            // location-source settings screen.
            dialog(main.getString(R.string.no_open_gps_to_setting)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Host.run(100);
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Host.nextStarted().getAction());
        } finally {
            server.state.getAsJsonObject("version").addProperty("version_code", 1);
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        }
    }
}
