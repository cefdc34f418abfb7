/*
 * Part of the server stand-in (see StandInServer): the login calls. Registration check, SMS codes (kept per
 * phone under "sms_codes" and printed to the log as an SMS gateway would deliver them), code and password
 * login (a new phone registers), setting and resetting a password, signing out. Each login hands out a new
 * token, so the one used before gets status 16.
 * Statuses (R.array.status): 3 wrong code, 4 wrong password, 5 passwords differ, 6 bad password, 11 no such user.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

final class LoginCalls {

    private static final Random RANDOM = new Random();

    private LoginCalls() {
    }

    static void register(final StandInServer server) {
        final JsonObject state = server.state;

        // 200 registered with a password, 7 not registered, 137 registered without a password
        server.on("checkIsRegister", req -> {
            JsonObject user = server.userByPhone(StandInServer.textOf(req, "mobile_phone"));
            if (user == null) {
                throw new StandInServer.Failure(7, "未注册");
            }
            if (user.get("password").getAsString().isEmpty()) {
                throw new StandInServer.Failure(137, "未设置密码");
            }
            return null;
        });

        // type 5: a code login (any number); type 3: a password is set or reset (a registered number)
        server.on("ObtainCode", req -> {
            String phone = StandInServer.textOf(req, "mobile_phone");
            int type = StandInServer.requiredInt(req, "type");
            if (type != 5 && server.userByPhone(phone) == null) {
                throw new StandInServer.Failure(11, "用户不存在");
            }
            JsonObject sent = new JsonObject();
            sent.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            sent.addProperty("type", type);
            state.getAsJsonObject("sms_codes").add(phone, sent);
            StandInServer.log("SMS to " + phone + ": 验证码 " + sent.get("code").getAsString());
            return null;
        });

        server.on("checkCode", req -> {
            code(state, req, StandInServer.requiredInt(req, "type"), false);
            return null;
        });

        server.on("codeLogin", req -> {
            String phone = code(state, req, 5, true);
            JsonObject user = server.userByPhone(phone);
            if (user == null) {
                user = new JsonObject();
                int id = 0;
                for (JsonElement e : state.getAsJsonArray("users")) {
                    id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
                }
                user.addProperty("id", id + 1);
                user.addProperty("mobile_phone", phone);
                user.addProperty("password", "");
                user.addProperty("nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
                user.addProperty("avatar", "");
                user.addProperty("balance", "0.00");
                user.add("common_address", new JsonArray());
                state.getAsJsonArray("users").add(user);
            }
            return server.session(user);
        });

        server.on("login", req -> {
            JsonObject user = server.userByPhone(StandInServer.textOf(req, "mobile_phone"));
            if (user == null) {
                throw new StandInServer.Failure(11, "用户不存在");
            }
            String password = user.get("password").getAsString();
            if (password.isEmpty() || !password.equals(StandInServer.textOf(req, "password"))) {
                throw new StandInServer.Failure(4, "手机号或密码错误");
            }
            return server.session(user);
        });

        server.on("settingPwd", req -> newPassword(server, req, "mobile", "password"));

        // both forms (the map of ForgetPwdPersenter, the four strings of ForgetPasswordPresenter)
        server.on("ForgetPassword", req -> newPassword(server, req, "mobile_phone", "new_password"));

        server.on("signOut", req -> {
            server.user(req).remove("token");
            return null;
        });
    }

    /** Checks the code last sent to the request's number with that type (and uses it up); returns the number. */
    private static String code(JsonObject state, JsonObject req, int type, boolean useUp) throws StandInServer.Failure {
        String phone = StandInServer.textOf(req, req.has("mobile") ? "mobile" : "mobile_phone");
        JsonObject codes = state.getAsJsonObject("sms_codes");
        JsonObject sent = codes.has(phone) ? codes.getAsJsonObject(phone) : null;
        if (sent == null || sent.get("type").getAsInt() != type
                || !sent.get("code").getAsString().equals(StandInServer.textOf(req, "verify_code"))) {
            throw new StandInServer.Failure(3, "验证码错误");
        }
        if (useUp) {
            codes.remove(phone);
        }
        return phone;
    }

    /** Sets the password of a registered number after its code (type 3); the user is signed in. */
    private static JsonObject newPassword(StandInServer server, JsonObject req, String phoneKey, String passwordKey)
            throws StandInServer.Failure {
        String password = StandInServer.textOf(req, passwordKey);
        if (!password.equals(StandInServer.textOf(req, "confirm_password"))) {
            throw new StandInServer.Failure(5, "两次输入的密码不一致");
        }
        if (!password.matches("(?=.*[0-9])(?=.*[a-zA-Z])[0-9A-Za-z]{8,16}")) {
            throw new StandInServer.Failure(6, "密码须为8-16位字母和数字的组合");
        }
        JsonObject user = server.userByPhone(StandInServer.textOf(req, phoneKey));
        if (user == null) {
            throw new StandInServer.Failure(11, "用户不存在");
        }
        code(server.state, req, 3, true);
        user.addProperty("password", password);
        return server.session(user);
    }
}
