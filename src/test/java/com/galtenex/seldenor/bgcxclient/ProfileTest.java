/*
 * Robolectric tests drive the profile, emergency contact, feedback, message and info screens
 * against a local server and check the screens and the server's shared JSON state. Each test signs
 * a user in, launches an activity, clicks and types through its views, then checks toasts, started
 * intents, list adapters and the server's user records. setUp snapshots the whole state and points
 * the text-check URLs at the server. tearDown puts back only the users array and the profile
 * feedback array, so tests may change those freely. Test code changes the state only while holding
 * its monitor.
 */
package com.galtenex.seldenor.bgcxclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.ui.activity.AboutAty;
import com.galtenex.seldenor.bgcxclient.ui.activity.CategoryAty;
import com.galtenex.seldenor.bgcxclient.ui.activity.EmergencyContactActivity;
import com.galtenex.seldenor.bgcxclient.ui.activity.FeedBackActivity;
import com.galtenex.seldenor.bgcxclient.ui.activity.MainActivity;
import com.galtenex.seldenor.bgcxclient.ui.activity.MyMessageAty;
import com.galtenex.seldenor.bgcxclient.ui.activity.PersonalCenterAty;
import com.galtenex.seldenor.bgcxclient.ui.activity.PersonnalMessageAty;
import com.galtenex.seldenor.bgcxclient.ui.activity.SettingAty;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.seldenor.yueyun.ridesharing.bean.CertificationstatusBean;
import cn.seldenor.yueyun.ridesharing.ui.activity.DriverAuthAty;
import cn.seldenor.yueyun.ridesharing.ui.activity.ReauthenticationAty;
import ezcx.seldenor.thirdlibrary.router.Router;
import standin.StandInServer;
import vellanix.ezcx.net.apublic.model.entity.UserEntry;
import vellanix.ezcx.net.apublic.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile, emergency contacts, feedback, system messages and info pages, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Shared server from Host.server(); its state object holds the records that the app's requests
     * change and that the assertions read.
     */
    private StandInServer server;
    /**
     * Deep copy of the whole state taken before each test; tearDown restores only its users and
     * profile.feedback entries from it.
     */
    private JsonObject saved;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Host.rearmClicks();
        // Both text-check endpoints are set as system properties on the server's port, so the
        // nickname check that the profile test triggers goes to the server's /textcheck paths.
        System.setProperty("bgcx.textcheck.url", "http://127.0.0.1:" + server.port + "/textcheck/spam");
        System.setProperty("bgcx.textcheck.auth.url", "http://127.0.0.1:" + server.port + "/textcheck/token");
        // Copied under the state's lock so a request in progress cannot change it halfway through
        // the copy.
        synchronized (server.state) {
            saved = server.state.deepCopy();
        }
    }

    @After
    public void tearDown() {
        synchronized (server.state) {
            // Certification flags, profile fields, contacts and messages all live on the user
            // records, and feedback lives under profile, so these two entries cover what these
            // tests change.
            server.state.add("users", saved.get("users"));
            server.state.getAsJsonObject("profile").add("feedback", saved.getAsJsonObject("profile").get("feedback"));
        }
    }

    /** Signs the user in and stores what a login stores besides (name, gender, avatar). */
    private static void signIn(int uid) throws Exception {
        // Host.signIn returns the login response; its user object supplies the extra preferences
        // that the screens read.
        JsonObject user = Host.signIn(uid).getAsJsonObject("user");
        SPUtils.put(RuntimeEnvironment.getApplication(), "nickname", user.get("nickname").getAsString());
        SPUtils.put(RuntimeEnvironment.getApplication(), "gender", user.get("gender").getAsInt());
        SPUtils.put(RuntimeEnvironment.getApplication(), "avator", user.get("avatar").getAsString());
    }

    private JsonObject user(int uid) {
        synchronized (server.state) {
            // A deep copy taken under the lock, so assertions see one consistent snapshot and
            // cannot change the server's record.
            return server.userById(uid).deepCopy();
        }
    }

    private static Activity open(Class<? extends Activity> screen) throws Exception {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private static String text(Activity screen, int id) {
        // Looks the id up from the decor view, so any view in the activity's window can be read.
        return Host.text(screen.getWindow().getDecorView(), id);
    }

    private static String next() {
        Intent next = Host.nextStarted();
        // Null when the app has started nothing since the last call.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void personalCenterShowsTheProfileAndLeadsToCertificationAndTheMemberPage() throws Exception {
        // User 1's server record is already certified for the real-name step.
        signIn(1);
        Activity center = open(PersonalCenterAty.class);
        assertEquals("李明", text(center, R.id.mycenter_name));
        // The remark is several profile fields joined by newlines, with a trailing newline after
        // the last.
        assertEquals("90后·其他\n深圳\n写下你的个性签名\n", text(center, R.id.mycenter_remark));
        assertEquals("已认证", text(center, R.id.realname_authentication_status));
        center.findViewById(R.id.car_authentication_status).performClick();
        assertEquals(DriverAuthAty.class.getName(), next());
        // Gives the app 100 ms of run time before the next click.
        Host.run(100);
        center.findViewById(R.id.regular_members).performClick();
        Intent member = Host.nextStarted();
        assertEquals(AboutAty.class.getName(), member.getComponent().getClassName());
        // Type 5 is the member page; it appears with its title in the type and title tables of the
        // info-page test.
        assertEquals(5, member.getIntExtra("type", 0));

        // user 2 sent both steps; the second is refused since: the states are fetched, the reauthentication shows
        synchronized (server.state) {
            // Step one is set to 1 and step two to 0 before sign-in, so the center shows not
            // certified; certify_id 7 is checked later in the stored user bean.
            server.userById(2).addProperty("certify_one", 1);
            server.userById(2).addProperty("certify_two", 0);
            server.userById(2).addProperty("certify_id", 7);
        }
        signIn(2);
        center = open(PersonalCenterAty.class);
        assertEquals("未认证", text(center, R.id.realname_authentication_status));
        synchronized (server.state) {
            // Step two changes to 2 only after the center has loaded. The stored beans later hold
            // 2, which shows that the click fetched fresh states rather than reusing the ones from
            // sign-in.
            server.userById(2).addProperty("certify_two", 2);
        }
        center.findViewById(R.id.car_authentication_status).performClick();
        // Each poll takes one started intent, so the wait ends only when a poll sees the
        // reauthentication screen.
        assertTrue(Host.runUntil(5000, () -> ReauthenticationAty.class.getName().equals(next())));
        UserEntry.DataBean.UserBean stored = (UserEntry.DataBean.UserBean) SPUtils.getBean(center, "user");
        assertEquals(2, stored.getCertify_two());
        assertEquals(7, stored.getCertify_id());
        // A user with no profession is stored with an empty string rather than null.
        assertEquals("", stored.getProfession());
        assertEquals(2, ((CertificationstatusBean.DataBean.CertifyTwoBean) SPUtils.getBean(center, "beanTwo")).getState());
    }

    @Test
    public void profileEditsAreSavedAndABlockedNicknameIsRefused() throws Exception {
        signIn(1);
        final Activity edit = open(PersonnalMessageAty.class);
        assertEquals("李明", ((EditText) edit.findViewById(R.id.et_nickname)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("傻瓜李明");
        // The server's spam check refuses this nickname: the screen stays open and the server
        // record keeps the old name.
        edit.findViewById(R.id.btn_save).performClick();
        Host.run(500);
        assertEquals("提交失败,文本包含低俗辱骂内容", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("李明", user(1).get("nickname").getAsString());

        ((EditText) edit.findViewById(R.id.et_nickname)).setText("明哥");
        ((EditText) edit.findViewById(R.id.et_hometown)).setText("东莞");
        // The profession is chosen on a separate category screen and comes back as an activity
        // result.
        edit.findViewById(R.id.tv_profession).performClick();
        Intent pick = Host.nextStarted();
        assertEquals(CategoryAty.class.getName(), pick.getComponent().getClassName());
        Activity category = Host.launch(pick);
        // Touching row 0 picks that category and finishes the picker. receiveResult then hands the
        // picker's result code and intent to the edit screen, which fills in the profession before
        // saving.
        Host.touchRow(category, R.id.rv_order, 0);
        assertTrue(category.isFinishing());
        shadowOf(edit).receiveResult(pick, shadowOf(category).getResultCode(), shadowOf(category).getResultIntent());
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(Host.runUntil(5000, edit::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("明哥", user(1).get("nickname").getAsString());
        // This is the category in row 0 of the picker.
        assertEquals("软件/互联网", user(1).get("profession").getAsString());
        assertEquals("东莞", user(1).get("hometown").getAsString());

        // user 2 turns male and names a hobby; the personal center shows the saved profile
        signIn(2);
        Activity second = open(PersonnalMessageAty.class);
        ((TextView) second.findViewById(R.id.rb_male)).performClick();
        ((EditText) second.findViewById(R.id.et_hobby)).setText("跑步");
        second.findViewById(R.id.btn_save).performClick();
        assertTrue(Host.runUntil(5000, second::isFinishing));
        // Pressing the male button saves gender 1.
        assertEquals(1, user(2).get("gender").getAsInt());
        // The hobby is the last field in the remark, so the saved text ends with it.
        assertTrue(text(open(PersonalCenterAty.class), R.id.mycenter_remark).endsWith("跑步"));
    }

    @Test
    public void emergencyContactsAreAddedSharedAndDeleted() throws Exception {
        signIn(1);
        final EmergencyContactActivity screen = (EmergencyContactActivity) open(EmergencyContactActivity.class);
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13900001111");
        // Only the phone is filled, so the add is refused with a toast asking for both name and
        // phone.
        screen.findViewById(R.id.btn_add).performClick();
        assertEquals("请填写联系人姓名和电话", ShadowToast.getTextOfLatestToast());
        for (String[] contact : new String[][]{{"张三", "13900001111"}, {"李四", "13900002222"}}) {
            ((EditText) screen.findViewById(R.id.et_name)).setText(contact[0]);
            ((EditText) screen.findViewById(R.id.et_phone)).setText(contact[1]);
            screen.findViewById(R.id.btn_add).performClick();
            // Each add gets half a second so its request can finish before the fields are
            // overwritten.
            Host.run(500);
        }
        // Contacts are listed in the order they were added: row 1 holds the second one.
        assertTrue(Host.runUntil(5000, () -> count(screen, R.id.rv_contact) == 2));
        assertEquals("李四", Host.text(Host.row(screen, R.id.rv_contact, 1), R.id.tv_contact_name));

        Host.row(screen, R.id.rv_contact, 0).findViewById(R.id.tv_contact_name).performClick();
        // Item 0 of the row's dialog sets the contact's checked flag to 1 on the server.
        shadowOf((AlertDialog) Host.dialog()).clickOnItem(0);
        assertTrue(Host.runUntil(5000, () -> contacts(1).get(0).getAsJsonObject().get("checked").getAsInt() == 1));
        Host.row(screen, R.id.rv_contact, 1).findViewById(R.id.tv_contact_name).performClick();
        // Item 1 deletes the contact, which removes it from both the list and the server record.
        shadowOf((AlertDialog) Host.dialog()).clickOnItem(1);
        assertTrue(Host.runUntil(5000, () -> count(screen, R.id.rv_contact) == 1));
        assertEquals(1, contacts(1).size());
        assertEquals("张三", contacts(1).get(0).getAsJsonObject().get("contact_name").getAsString());

        signIn(2);
        Activity other = open(EmergencyContactActivity.class);
        // A fixed wait rather than runUntil, because the expected count of zero is also the count
        // before loading, so polling would pass at once.
        Host.run(1000);
        assertEquals(0, count(other, R.id.rv_contact));
    }

    private static int count(Activity screen, int listId) {
        // Counts the adapter's items, not the laid-out rows, so rows that are off screen still
        // count.
        return ((android.support.v7.widget.RecyclerView) screen.findViewById(listId)).getAdapter().getItemCount();
    }

    private JsonArray contacts(int uid) {
        JsonObject user = user(uid);
        // A user with no emergency_contacts field counts as having an empty list.
        return user.has("emergency_contacts") ? user.getAsJsonArray("emergency_contacts") : new JsonArray();
    }

    @Test
    public void feedbackFromTheSettingsIsSentAndAnEmptyOneIsNot() throws Exception {
        // One pass per user; the feedback array should end with one entry from each, in send
        // order.
        for (int uid = 1; uid <= 2; uid++) {
            signIn(uid);
            // Rearmed on each pass because each pass clicks through a fresh settings screen.
            Host.rearmClicks();
            open(SettingAty.class).findViewById(R.id.tv_feedback).performClick();
            Intent next = Host.nextStarted();
            assertEquals(FeedBackActivity.class.getName(), next.getComponent().getClassName());
            Activity screen = Host.launch(next);
            // An empty commit gets a toast asking for content, and the screen does not finish.
            screen.findViewById(R.id.btn_commit).performClick();
            assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
            ((EditText) screen.findViewById(R.id.et_content)).setText("司机很准时" + uid);
            screen.findViewById(R.id.btn_commit).performClick();
            assertTrue(Host.runUntil(5000, screen::isFinishing));
            assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        }
        JsonArray feedback = server.state.getAsJsonObject("profile").getAsJsonArray("feedback");
        // Two entries after two valid commits means the array started empty and each commit
        // appended one entry tagged with the sender's uid.
        assertEquals(2, feedback.size());
        assertEquals("司机很准时2", feedback.get(1).getAsJsonObject().get("content").getAsString());
        assertEquals(2, feedback.get(1).getAsJsonObject().get("uid").getAsInt());
    }

    @Test
    public void messagesAreListedReadAndDeleted() throws Exception {
        signIn(1);
        final Activity screen = open(MyMessageAty.class);
        // User 1 has two messages. Row 0 shows the newest, which is index 1 of the server's
        // messages array, as the read flag check below confirms.
        assertTrue(Host.runUntil(5000, () -> count(screen, R.id.rv_message) == 2));
        View newest = Host.row(screen, R.id.rv_message, 0);
        assertEquals("优惠活动", Host.text(newest, R.id.tv_msg_title));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.tv_msg_unread).getVisibility());

        Host.touchRow(screen, R.id.rv_message, 0);
        // Waits past the progress dialog until the dialog with the message body is showing.
        assertTrue(Host.runUntil(5000, () -> Host.dialog() != null && !(Host.dialog() instanceof ProgressDialog)));
        assertEquals("周末快车立减5元。", ((TextView) Host.dialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(1, user(1).getAsJsonArray("messages").get(1).getAsJsonObject().get("is_read").getAsInt());
        Host.dialog().dismiss();
        // After reading, the row's unread marker is hidden without reloading the list.
        assertEquals(View.GONE, Host.row(screen, R.id.rv_message, 0).findViewById(R.id.tv_msg_unread).getVisibility());
        Host.grantAll();
        final Activity main = open(MainActivity.class);
        // The main screen's unread badge counts what is left: two messages, one now read, gives
        // "1".
        assertTrue(Host.runUntil(5000, () -> "1".equals(text(main, R.id.tv_unread_msg_count))));

        // user 2 deletes both messages (a long press each): the list says it is empty
        signIn(2);
        final Activity other = open(MyMessageAty.class);
        // Each pass waits for the count to reach the number of messages left, then long-presses
        // row 0 and confirms the delete.
        for (int left = 2; left > 0; left--) {
            final int expected = left;
            assertTrue(Host.runUntil(5000, () -> count(other, R.id.rv_message) == expected));
            Host.touchRow(other, R.id.rv_message, 0, true);
            ((AlertDialog) Host.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        assertTrue(Host.runUntil(5000, () -> count(other, R.id.rv_message) == 0));
        assertEquals(View.VISIBLE, other.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(0, user(2).getAsJsonArray("messages").size());
        // User 2's deletions leave user 1's messages untouched.
        assertEquals(2, user(1).getAsJsonArray("messages").size());
    }

    @Test
    public void infoPagesLoadTheirPageUnderTheirTitle() throws Exception {
        String base = System.getProperty("bgcx.api.url");
        // Matched by index with titles: types[k] is shown under titles[k].
        int[] types = {1, 2, 3, 4, 5, 8, 9, 25, 29};
        String[] titles = {"关于我们", "招贤纳士", "乘车须知", "用户协议", "会员说明", "帮助", "取消规则", "提现规则", "开票说明"};
        for (int k = 0; k < types.length; k++) {
            // The router turns the string into an Intent for the info screen; only the type extra
            // changes between passes.
            Intent intent = (Intent) Router.invoke(RuntimeEnvironment.getApplication(), "activity://app.AboutAty");
            Activity page = Host.launch(intent.putExtra("type", types[k]));
            String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
            // Type 4 loads the fixed page id=32; every other type passes itself as the query, e.g.
            // type 9 gives base + "content/app/page?type=9".
            assertEquals(base + (types[k] == 4 ? "content/app/page?id=32" : "content/app/page?type=" + types[k]), url);
            // The same URL is fetched directly to check that the served page carries its title in
            // an h3.
            assertTrue(fetch(url).contains("<h3>" + titles[k] + "</h3>"));
            assertEquals(titles[k], text(page, R.id.tv_head_title));
        }
        // an advert's page, under its name
        Intent advert = new Intent(RuntimeEnvironment.getApplication(), AboutAty.class)
                .putExtra("type", -1).putExtra("name", "出行节").putExtra("url", "http://127.0.0.1/ad/1.html");
        // Type -1 with a name and url shows that url under the given name instead of a built page
        // URL.
        Activity page = Host.launch(advert);
        assertEquals("出行节", text(page, R.id.tv_head_title));
        assertEquals("http://127.0.0.1/ad/1.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // Opening these pages starts no other activity.
        assertNull(Host.nextStarted());
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole response and decodes it as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
