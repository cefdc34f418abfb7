/*
 * Drives the login screens under Robolectric against the test server from Host.server(), repeating
 * each flow for two phone numbers. setUp snapshots the server's users array and NetConfig.carType
 * so tearDown can put them back, because tests change passwords, tokens and service types. Screens
 * advance by typing into EditTexts and clicking views, then reading the next started Intent and
 * launching it with Host.launch. slide solves the captcha, sms reads the code the server recorded,
 * and assertSignedIn compares the stored session with the server's user record.
 */
package com.galtenex.seldenor.bgcxclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.galtenex.seldenor.bgcxclient.base.App;
import com.galtenex.seldenor.bgcxclient.service.WebSocketService;
import com.galtenex.seldenor.bgcxclient.ui.activity.ForgetPasswordActivity;
import com.galtenex.seldenor.bgcxclient.ui.activity.MainActivity;
import com.galtenex.seldenor.bgcxclient.ui.activity.SettingAty;
import com.galtenex.seldenor.bgcxclient.ui.activity.login.CodeLoginActivity;
import com.galtenex.seldenor.bgcxclient.ui.activity.login.ForgetPwdActivity;
import com.galtenex.seldenor.bgcxclient.ui.activity.login.LoginActivity;
import com.galtenex.seldenor.bgcxclient.ui.activity.login.PwdLoginActivity;
import com.galtenex.seldenor.bgcxclient.ui.activity.login.SettingPwdActivity;
import com.galtenex.seldenor.bgcxclient.ui.activity.login.ValidationActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.constant.NetConfig;
import vellanix.ezcx.net.apublic.utils.ActivityController;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.widget.SwipeCaptchaView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in by SMS code or password, set or reset a password, forced offline, sign out: each for two numbers. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static final String USER1 = "13800000001";
    private static final String USER2 = "13800000002";
    private StandInServer server;
    private JsonArray users;
    private List<String> carType;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        // The copy must be deep because tests change the live user objects (passwords, tokens);
        // keeping a plain reference would restore the already-changed array.
        users = server.state.getAsJsonArray("users").deepCopy();
        carType = new ArrayList<>(NetConfig.carType);
        ActivityController.finishIgnoreTag();
    }

    @After
    public void tearDown() {
        // The snapshot replaces the live array. carType is refilled in place because
        // NetConfig.carType is a shared static list that other code holds.
        server.state.add("users", users);
        NetConfig.carType.clear();
        NetConfig.carType.addAll(carType);
    }

    @Test
    public void smsCodeLoginFromTheMainScreenRegistersANewNumberSignsInAKnownOneAndStaysSignedIn() throws Exception {
        Host.grantAll();
        // An unknown number and USER1 take the same path, so the SMS flow must sign up a new
        // number as well as sign in a known one.
        for (String phone : new String[]{"13912345678", USER1}) {
            // the main screen as the app launches it, signed out: its left menu opens the login for a result
            Host.rearmClicks();
            org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
            Host.run(500);
            // Drains the services the main screen started, so that assertSignedIn later reads the
            // socket service started by the login rather than one left from this launch.
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
                continue;
            }
            main.get().findViewById(R.id.title_bar_left_menu).performClick();
            ShadowActivity.IntentForResult opened = shadowOf(main.get()).getNextStartedActivityForResult();
            assertEquals(Constant.TOLOGIN, opened.requestCode);
            // Paused and stopped as when the login covers it; it is restarted only after the
            // login's result is delivered.
            main.pause().stop();
            LoginActivity login = (LoginActivity) Host.launch(opened.intent);
            // Dropping the first digit leaves 10 digits, which must be refused with the
            // phone_right toast.
            type(login, R.id.ed_phone, phone.substring(1));
            click(login, R.id.phonelogin);
            assertEquals(login.getString(R.string.phone_right), ShadowToast.getTextOfLatestToast());
            type(login, R.id.ed_phone, phone);
            click(login, R.id.phonelogin);
            // Status 7 is the captcha status the SMS-login path passes on; slide asserts it.
            CodeLoginActivity code = (CodeLoginActivity) Host.launch(slide(next(), 7));
            // A 5-digit code is refused at once with write_right_code, so the toast is read
            // without waiting.
            type(code, R.id.pwdview, "12345");
            click(code, R.id.usertlogin_commit);
            assertEquals(code.getString(R.string.write_right_code), ShadowToast.getTextOfLatestToast());
            // after 60 s a new code can be asked for; the first one then no longer counts
            final JsonObject first = server.state.getAsJsonObject("sms_codes").getAsJsonObject(phone);
            assertEquals(View.INVISIBLE, code.findViewById(R.id.tv_sendcode).getVisibility());
            // Moves the main looper's clock 60 s forward so the countdown ends and the resend view
            // can be clicked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            click(code, R.id.tv_sendcode);
            assertTrue(Host.runUntil(5000, () -> server.state.getAsJsonObject("sms_codes").get(phone) != first));
            assertEquals(View.VISIBLE, code.findViewById(R.id.tv_time).getVisibility());
            // The superseded code must get the server's error toast, and the input field must be
            // emptied.
            type(code, R.id.pwdview, first.get("code").getAsString());
            click(code, R.id.usertlogin_commit);
            assertTrue(Host.runUntil(5000, () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
            assertEquals("", text(code, R.id.pwdview));
            type(code, R.id.pwdview, sms(phone));
            click(code, R.id.usertlogin_commit);
            assertTrue(Host.runUntil(5000, code::isFinishing));
            assertSignedIn(phone, login);
            // back on the main screen with the login's result: the session stays
            shadowOf(main.get()).receiveResult(opened.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
            main.restart().resume();
            Host.run(2000);
            assertTrue((Boolean) SPUtils.get(login, "isLogin", false));
            assertEquals(server.userByPhone(phone).get("token").getAsString(), SPUtils.get(login, "token", ""));
            // No force-offline broadcast may have been sent during the restart, because one would
            // end the session just checked.
            for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                assertFalse(Constant.ACTION_FORCE_OFFLINE.equals(broadcast.getAction()));
            }
            main.pause().stop().destroy();
            // Only the local flag is cleared, so the next number starts signed out; the server's
            // token for this user is left in place.
            SPUtils.put(login, "isLogin", false);   // signed out again for the next number
        }
    }

    @Test
    public void passwordLoginAndAWrongPasswordGetsTheServersStatus() throws Exception {
        // User 2 gets a known password. USER1 is expected to sign in with abc12345 from the
        // server's initial data.
        server.userById(2).addProperty("password", "wang2024");
        for (String phone : new String[]{USER1, USER2}) {
            // With an empty number, the first click must be refused with phone_not_empty.
            LoginActivity login = phoneScreen("");
            click(login, R.id.usertlogin_commit);
            assertEquals(login.getString(R.string.phone_not_empty), ShadowToast.getTextOfLatestToast());
            type(login, R.id.ed_phone, phone);
            click(login, R.id.usertlogin_commit);
            Intent intent = next();
            assertEquals(PwdLoginActivity.class.getName(), intent.getComponent().getClassName());
            PwdLoginActivity pwd = (PwdLoginActivity) Host.launch(intent);
            // The password screen reuses the id ed_phone for its password field.
            type(pwd, R.id.ed_phone, "wrong123");
            click(pwd, R.id.login_commit);
            assertTrue(Host.runUntil(5000, () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
            // The forgot link must open the captcha with status 1, the same status the reset flow
            // solves. Taking the intent here keeps it from being read as a later screen.
            click(pwd, R.id.tv_forget);
            assertEquals(1, Host.nextStarted().getIntExtra("status", 0));
            type(pwd, R.id.ed_phone, phone.equals(USER1) ? "abc12345" : "wang2024");
            click(pwd, R.id.login_commit);
            assertTrue(Host.runUntil(5000, pwd::isFinishing));
            // A successful password login finishes with TO_MAINACTIVITY as its result code.
            assertEquals(Constant.TO_MAINACTIVITY, shadowOf(pwd).getResultCode());
            assertSignedIn(phone, login);
        }
    }

    @Test
    public void aUserWithoutPasswordSetsOneAfterTheCode() throws Exception {
        // With USER1's password cleared, both numbers are expected to reach SettingPwdActivity
        // after the code instead of signing straight in.
        server.userById(1).addProperty("password", "");
        for (String phone : new String[]{USER1, USER2}) {
            LoginActivity login = phoneScreen(phone);
            click(login, R.id.usertlogin_commit);
            // Status 137 is the captcha status for this path. An empty code must then be refused
            // with code_can_not_null.
            CodeLoginActivity code = (CodeLoginActivity) Host.launch(slide(next(), 137));
            click(code, R.id.usertlogin_commit);
            assertEquals(code.getString(R.string.code_can_not_null), ShadowToast.getTextOfLatestToast());
            type(code, R.id.pwdview, sms(phone));
            click(code, R.id.usertlogin_commit);
            Intent intent = next();
            assertEquals(SettingPwdActivity.class.getName(), intent.getComponent().getClassName());
            SettingPwdActivity setting = (SettingPwdActivity) Host.launch(intent);
            // Six characters fall short of the 8 to 16 the rule asks for. The toast is polled,
            // then an 8-letter-and-digit password is accepted and saved on the server.
            type(setting, R.id.ed_phone, "short1");
            click(setting, R.id.login_commit);
            assertTrue(Host.runUntil(5000, () -> "密码须为8-16位字母和数字的组合".equals(ShadowToast.getTextOfLatestToast())));
            type(setting, R.id.ed_phone, "newpass99");
            click(setting, R.id.login_commit);
            assertTrue(Host.runUntil(5000, setting::isFinishing));
            assertSignedIn(phone, login);
            assertEquals("newpass99", server.userByPhone(phone).get("password").getAsString());
        }
    }

    @Test
    public void aForgottenPasswordIsResetAfterTheCode() throws Exception {
        for (String phone : new String[]{USER1, USER2}) {
            LoginActivity login = phoneScreen(phone);
            click(login, R.id.tv_forgetpwd);
            // Built through Robolectric's controller instead of Host.launch so the test can drive
            // this screen's lifecycle down to destroy.
            org.robolectric.android.controller.ActivityController<CodeLoginActivity> codeScreen =
                    Robolectric.buildActivity(CodeLoginActivity.class, slide(next(), 1)).setup();
            CodeLoginActivity code = codeScreen.get();
            type(code, R.id.pwdview, sms(phone));
            click(code, R.id.usertlogin_commit);
            // The reset screen's intent is taken before the code screen is torn down.
            Intent toForget = next();
            // the code screen closes; once it is destroyed its countdown no longer runs
            assertTrue(code.isFinishing());
            codeScreen.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            // Still INVISIBLE after the 60 s above: the countdown that would have shown the resend
            // view stopped with the screen.
            assertEquals(View.INVISIBLE, code.findViewById(R.id.tv_sendcode).getVisibility());
            ForgetPwdActivity forget = (ForgetPwdActivity) Host.launch(toForget);
            // Three passwords trace the checks. abc123 has 6 characters and fails checkpwdlength;
            // abcdefghij is long enough but has no digit and fails checkpwdregular; reset2025x
            // passes both and is stored.
            type(forget, R.id.ed_phone, "abc123");
            click(forget, R.id.login_commit);
            assertEquals(forget.getString(R.string.checkpwdlength), ShadowToast.getTextOfLatestToast());
            type(forget, R.id.ed_phone, "abcdefghij");
            click(forget, R.id.login_commit);
            assertEquals(forget.getString(R.string.checkpwdregular), ShadowToast.getTextOfLatestToast());
            type(forget, R.id.ed_phone, "reset2025x");
            click(forget, R.id.login_commit);
            assertTrue(Host.runUntil(5000, forget::isFinishing));
            assertSignedIn(phone, login);
            assertEquals("reset2025x", server.userByPhone(phone).get("password").getAsString());
        }
    }

    @Test
    public void theOtherResetScreenSendsTheCodeAndSetsTheNewPassword() throws Exception {
        for (String phone : new String[]{USER1, USER2}) {
            ForgetPasswordActivity forget = (ForgetPasswordActivity) Host.launch(
                    new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class));
            // Asking for a code with an empty number is refused with phone_not_empty.
            click(forget, R.id.tv_get_code);
            assertEquals(forget.getString(R.string.phone_not_empty), ShadowToast.getTextOfLatestToast());
            type(forget, R.id.et_phone, phone);
            click(forget, R.id.tv_get_code);
            // The get-code view turns disabled once the send went through; only then can sms find
            // a code for the number.
            assertTrue(Host.runUntil(5000, () -> !forget.findViewById(R.id.tv_get_code).isEnabled()));
            type(forget, R.id.et_code, sms(phone));
            type(forget, R.id.et_new_pwd, "other2025");
            // The confirm field differs from the new password in its last digit, so the server's
            // mismatch toast must appear. Only the matching pair is then stored.
            type(forget, R.id.et_confirm_pwd, "other2026");
            click(forget, R.id.btn_commit);
            assertTrue(Host.runUntil(5000, () -> "两次输入的密码不一致".equals(ShadowToast.getTextOfLatestToast())));
            type(forget, R.id.et_confirm_pwd, "other2025");
            click(forget, R.id.btn_commit);
            assertTrue(Host.runUntil(5000, forget::isFinishing));
            assertEquals(forget.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());
            assertEquals("other2025", server.userByPhone(phone).get("password").getAsString());
        }
    }

    @Test
    public void aLoginElsewhereForcesThisOneOffline() throws Exception {
        for (int uid = 1; uid <= 2; uid++) {
            // Each user is signed in on this device first, and the server then makes a newer
            // session for the same user as a login elsewhere would.
            Host.signIn(uid);
            // the first service type picks where the app lands: ride sharing (for user 2 here) opens the login
            NetConfig.carType.clear();
            // The first carType entry decides where the app lands after being forced offline:
            // express bus for user 1 and ride sharing for user 2.
            NetConfig.carType.add(RuntimeEnvironment.getApplication().getString(uid == 1 ? R.string.expressbus : R.string.ridesharing));
            Activity main = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            SettingAty settings = (SettingAty) Host.launch(new Intent(main, SettingAty.class));
            // Holding the monitor of server.state keeps the new session from interleaving with any
            // code that also synchronizes on that object.
            synchronized (server.state) {
                server.session(server.userById(uid));
            }
            click(settings, R.id.tv_sign_out);
            assertTrue(Host.runUntil(5000, settings::isFinishing));
            assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
            assertFalse((Boolean) SPUtils.get(settings, "isLogin", true));
            assertEquals("", SPUtils.get(settings, "token", "x"));
            // User 1 lands on MainActivity and user 2 on LoginActivity. lastStarted drains every
            // started intent and keeps the final one.
            assertEquals((uid == 1 ? MainActivity.class : LoginActivity.class).getName(), lastStarted().getComponent().getClassName());
            assertEquals(WebSocketService.class.getName(), lastStopped().getComponent().getClassName());
            // The server still holds a token for the user, the newer session, while the device's
            // copy has been cleared.
            assertNotNull(server.userById(uid).get("token"));
        }
    }

    @Test
    public void settingsCheckForAnUpdateAndSignOut() throws Exception {
        for (int uid = 1; uid <= 2; uid++) {
            Host.signIn(uid);
            SettingAty settings = (SettingAty) Host.launch(new Intent(RuntimeEnvironment.getApplication(), SettingAty.class));
            click(settings, R.id.tv_check_update);
            assertTrue(Host.runUntil(5000, () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
            // Raising version_code to 99 makes the check find an update and show a dialog. finally
            // puts back 1 so later checks, and later tests, see no update.
            server.state.getAsJsonObject("version").addProperty("version_code", 99);
            try {
                click(settings, R.id.tv_check_update);
                assertTrue(Host.runUntil(5000, () -> Host.dialog() != null));
                Host.dialog().dismiss();
            } finally {
                server.state.getAsJsonObject("version").addProperty("version_code", 1);
            }
            click(settings, R.id.tv_sign_out);
            assertTrue(Host.runUntil(5000, settings::isFinishing));
            assertFalse((Boolean) SPUtils.get(settings, "isLogin", true));
            // A normal sign-out resets uid to 0, clears the current user and removes the token on
            // the server, unlike the forced-offline case where the server keeps one.
            assertEquals(0, SPUtils.get(settings, "uid", -1));
            assertEquals(null, App.getCurrentUser());
            assertFalse(server.userById(uid).has("token"));
            assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        }
    }

    // ---- driving the screens ----

    private static LoginActivity phoneScreen(String phone) throws Exception {
        LoginActivity login = (LoginActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.ed_phone, phone);
        return login;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The next screen the app starts (within 5 s). */
    private static Intent next() {
        // The one-element array lets the lambda keep the intent it polled. Polling stops at the
        // first non-null, and the assert fails with a message after 5 s.
        final Intent[] next = new Intent[1];
        Host.runUntil(5000, () -> (next[0] = Host.nextStarted()) != null);
        assertNotNull("no next screen", next[0]);
        return next[0];
    }

    private static Intent lastStarted() {
        Intent last = null;
        // Calls Host.nextStarted until it returns null and keeps the last intent returned.
        for (Intent i; (i = Host.nextStarted()) != null; ) {
            last = i;
        }
        return last;
    }

    private static Intent lastStopped() {
        Intent last = null;
        // Each call takes the oldest stopped-service intent off Robolectric's queue, so the loop
        // ends holding the most recent one.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
            last = i;
        }
        return last;
    }

    /**
     * On the captcha screen of that status: drops the piece at the left edge (no match: a toast), then
     * moves it along until it sits on the hole; returns the code screen it opens.
     */
    private static Intent slide(Intent intent, int status) throws Exception {
        // Checks the captcha was opened for the expected flow before solving it.
        assertEquals(ValidationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(status, intent.getIntExtra("status", 0));
        ValidationActivity validation = (ValidationActivity) Host.launch(intent);
        SwipeCaptchaView captcha = (SwipeCaptchaView) validation.findViewById(R.id.swipecapt);
        SeekBar seekBar = (SeekBar) validation.findViewById(R.id.seekbar);
        // Glide closes a file descriptor: Robolectric needs the JVM flag --add-opens java.base/java.io=ALL-UNNAMED
        assertTrue("the captcha's picture did not load", Host.runUntil(5000, () -> captcha.getDrawable() != null));
        Host.run(200);
        // Tries x = 0, 4, 8 and so on up to getMaxSwipeValue, dropping the piece at each by a
        // start-track, progress, stop-track sequence. ShadowToast.reset makes shownToastCount
        // reflect only this drop. x = 0 must fail; at any later x, no toast means the drop was
        // accepted, so the loop waits for the screen to finish, and that ends the loop.
        for (int x = 0; x <= captcha.getMaxSwipeValue() && !validation.isFinishing(); x += 4) {
            ShadowToast.reset();
            validation.onStartTrackingTouch(seekBar);
            seekBar.setProgress(x);
            validation.onStopTrackingTouch(seekBar);
            if (x == 0) {
                assertEquals(validation.getString(R.string.validation_fail), ShadowToast.getTextOfLatestToast());
            } else if (ShadowToast.shownToastCount() == 0) {
                Host.runUntil(5000, validation::isFinishing);
            }
        }
        // The code screen's intent is what the validation screen started on success.
        Intent code = next();
        assertEquals(CodeLoginActivity.class.getName(), code.getComponent().getClassName());
        return code;
    }

    /** The code the stand-in sent to the number. */
    private String sms(String phone) {
        // If no code was ever sent to the number, the lookup yields null and this throws a
        // NullPointerException.
        return server.state.getAsJsonObject("sms_codes").getAsJsonObject(phone).get("code").getAsString();
    }

    /** The stored session is the stand-in's for that number, and the socket service was started. */
    private void assertSignedIn(String phone, LoginActivity login) {
        // The login screen must have finished as well, not only the screen that completed the
        // sign-in.
        assertTrue(login.isFinishing());
        JsonObject user = server.userByPhone(phone);
        assertNotNull(user);
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(ctx.getString(R.string.loging_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue((Boolean) SPUtils.get(ctx, "isLogin", false));
        assertEquals(user.get("id").getAsInt(), SPUtils.get(ctx, "uid", 0));
        assertEquals(user.get("token").getAsString(), SPUtils.get(ctx, "token", ""));
        assertEquals(phone, App.getCurrentUser().getMobile_phone());
        // Takes the next started service off the queue, so callers must have drained earlier ones,
        // as the SMS test does after launching the main screen.
        assertEquals(WebSocketService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
