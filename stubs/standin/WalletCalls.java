/*
 * Part of the server stand-in (see StandInServer): the wallet calls. The user's balance, account records
 * ("transactions"), bank card ("bank_card") and Alipay/WeChat accounts are kept on the user; recharge offers and
 * exchange codes under "wallet"; coupons under "coupons" ("owned" per uid). A recharge is an Alipay order left
 * unpaid until Alipay confirms it (which the billing stand-in never does); a withdrawal takes the amount off the
 * balance at once and stays under review.
 * Statuses (R.array.status): 10 not the user's account or card, 40 balance too low, 41 unknown or used exchange code.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class WalletCalls {

    private WalletCalls() {
    }

    static void register(final StandInServer server) {
        final JsonObject state = server.state;
        final JsonObject wallet = state.getAsJsonObject("wallet");

        // one month's records (status 1 income, 2 spending, 3 all), a page (by_no) at a time, with the summary
        server.on("gettransactionrecordlist", req -> {
            JsonObject user = server.user(req);
            int status = StandInServer.requiredInt(req, "status");
            String month = StandInServer.textOf(req, "time");
            List<JsonObject> records = new ArrayList<>();
            BigDecimal income = BigDecimal.ZERO;
            for (JsonElement e : list(user, "transactions")) {
                JsonObject r = e.getAsJsonObject();
                int type = r.get("type").getAsInt();
                if (type == 1 && r.get("state").getAsInt() == 1) {
                    income = income.add(new BigDecimal(r.get("amount").getAsString()));
                }
                if ((status == 3 || (status == 1) == (type == 1))
                        && new SimpleDateFormat("yyyy-MM").format(new Date(r.get("created_at").getAsLong() * 1000)).equals(month)) {
                    records.add(0, r);
                }
            }
            JsonArray accounts = StandInServer.page(records, Math.max(1, StandInServer.requiredInt(req, "by_no")), StandInServer.PAGE);
            JsonObject card = user.has("bank_card") && user.get("bank_card").isJsonObject() ? user.getAsJsonObject("bank_card") : null;
            JsonObject data = new JsonObject();
            data.addProperty("balance", balance(user).toPlainString());
            data.addProperty("put_balance", balance(user).toPlainString());
            data.addProperty("accruing_amounts", income.setScale(2).toPlainString());
            data.addProperty("bank_card_num", card == null ? 0 : 1);
            data.addProperty("coupon_num", owned(state, user).size());
            data.addProperty("bank_card_type", card == null ? "" : card.get("bank_name").getAsString());
            data.addProperty("bank_card_id", card == null ? 0 : card.get("id").getAsInt());
            data.addProperty("bank_card", card == null ? "" : card.get("card_number").getAsString());
            data.add("accounts", accounts);
            return data;
        });

        server.on("getRechargeCount", req -> {
            server.user(req);
            return wallet.get("recharge");
        });

        // an Alipay order for one of the offered amounts; the record stays pending (state 0) until it is paid
        server.on("recharge", req -> {
            JsonObject user = server.user(req);
            String amount = StandInServer.textOf(req, "amount");
            for (JsonElement e : wallet.getAsJsonObject("recharge").getAsJsonArray("datas")) {
                JsonObject offer = e.getAsJsonObject();
                if (offer.get("max_recharge").getAsString().equals(amount)) {
                    JsonObject r = record(user, 1, "充值", new BigDecimal(amount), "R");
                    JsonObject data = new JsonObject();
                    data.addProperty("type", "1");
                    data.addProperty("charge", "method=alipay.trade.app.pay&out_trade_no=" + r.get("order_sn").getAsString()
                            + "&total_amount=" + offer.get("real_money").getAsString() + "&subject=余额充值");
                    return data;
                }
            }
            throw new StandInServer.Failure(-1, "没有这个充值金额");
        });

        server.on("getWithdraw", req -> {
            JsonObject user = server.user(req);
            JsonElement card = user.get("bank_card");
            if (card == null || !card.isJsonObject() || card.getAsJsonObject().get("id").getAsInt() != StandInServer.requiredInt(req, "bankcard_id")) {
                throw new StandInServer.Failure(10, "不是本人的银行卡");
            }
            return withdraw(user, req, "提现到银行卡");
        });
        server.on("withDrawToAli", req -> withdraw(accountOwner(server.user(req), req, "ali_userid"), req, "提现到支付宝"));
        server.on("withDrawToWX", req -> withdraw(accountOwner(server.user(req), req, "wx_openid"), req, "提现到微信"));

        // the signed request that the Alipay SDK's authorisation takes
        server.on("getAliAuthInfo", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("auth_info", "apiname=com.alipay.account.auth&method=alipay.open.auth.sdk.code.get&target_id="
                    + server.user(req).get("id").getAsInt() + "-" + System.currentTimeMillis() + "&scope=kuaijie");
            return data;
        });

        // type "wx" (account = openid) or "ali" (account = Alipay user id); answers the user (UserEntry.data.user)
        server.on("bindAccount", req -> {
            JsonObject user = server.user(req);
            String account = StandInServer.textOf(req, "account");
            String prefix = prefix(StandInServer.textOf(req, "type"));
            if (account.isEmpty() || StandInServer.textOf(req, "access_token").isEmpty()) {
                throw new StandInServer.Failure(-1, "授权信息不全");
            }
            user.addProperty(prefix + (prefix.equals("wx") ? "_openid" : "_userid"), account);
            user.addProperty(prefix + "_nickname", user.get("nickname").getAsString());
            return StandInServer.userOnly(user);
        });

        server.on("deleteBind", req -> {
            JsonObject user = server.user(req);
            String prefix = prefix(StandInServer.textOf(req, "type"));
            user.addProperty(prefix + (prefix.equals("wx") ? "_openid" : "_userid"), "");
            user.addProperty(prefix + "_nickname", "");
            return null;
        });

        // the user's one withdrawal card, replacing the one before
        server.on("bindBankCard", req -> {
            JsonObject user = server.user(req);
            JsonObject card = new JsonObject();
            card.addProperty("id", wallet.get("next_card_id").getAsInt());
            card.addProperty("bank_name", StandInServer.textOf(req, "bank_name"));
            card.addProperty("card_number", StandInServer.textOf(req, "card_number"));
            wallet.addProperty("next_card_id", card.get("id").getAsInt() + 1);
            user.add("bank_card", card);
            return card;
        });

        // all the user's coupons (service_type -1), or those usable for an order of the service type and price
        server.on("getCouponList", req -> {
            JsonObject user = server.user(req);
            int serviceType = StandInServer.requiredInt(req, "service_type");
            BigDecimal price = StandInServer.textOf(req, "price").isEmpty() ? BigDecimal.ZERO : new BigDecimal(StandInServer.textOf(req, "price"));
            JsonArray coupons = new JsonArray();
            if (serviceType == -1) {
                owned(state, user).forEach(coupons::add);
            } else {
                usable(state, user, serviceType, price.doubleValue()).forEach(coupons::add);
            }
            JsonObject data = new JsonObject();
            data.add("my_coupon", coupons);
            return data;
        });

        // a code of "wallet"."exchange_codes" gives the user its coupon, once per user, valid use_date days from now
        server.on("exchangeCoupon", req -> {
            JsonObject user = server.user(req);
            JsonObject code = wallet.getAsJsonObject("exchange_codes").getAsJsonObject(StandInServer.textOf(req, "exchange_code"));
            if (code == null || code.getAsJsonArray("used_by").contains(user.get("id"))) {
                throw new StandInServer.Failure(41, "兑换码无效或已使用");
            }
            // a new id, taken by no offer (an owned offer keeps the offer's id) and no coupon
            JsonObject coupons = state.getAsJsonObject("coupons");
            JsonArray all = coupons.getAsJsonArray("offers").deepCopy();
            coupons.getAsJsonObject("owned").entrySet().forEach(uid -> all.addAll(uid.getValue().getAsJsonArray()));
            int id = 0;
            for (JsonElement e : all) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
            }
            JsonObject coupon = code.getAsJsonObject("coupon").deepCopy();
            long now = System.currentTimeMillis() / 1000;
            coupon.addProperty("id", id + 1);
            coupon.addProperty("start_at", now);
            coupon.addProperty("end_at", now + Long.parseLong(coupon.get("use_date").getAsString()) * 86400);
            owned(state, user).add(coupon);
            code.getAsJsonArray("used_by").add(user.get("id"));
            user.addProperty("mycoupon_num", owned(state, user).size());
            return null;
        });
    }

    private static JsonArray list(JsonObject owner, String key) {
        if (!owner.has(key)) {
            owner.add(key, new JsonArray());
        }
        return owner.getAsJsonArray(key);
    }

    /** The user's coupons (state "coupons"."owned"). */
    static JsonArray owned(JsonObject state, JsonObject user) {
        return list(state.getAsJsonObject("coupons").getAsJsonObject("owned"), user.get("id").getAsString());
    }

    /** The user's coupons usable now for an order of the service type and price: unused, valid, the price reaching use_limit. */
    static List<JsonObject> usable(JsonObject state, JsonObject user, int serviceType, double price) {
        List<JsonObject> usable = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : owned(state, user)) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("service_type").getAsInt() == serviceType && !c.has("used") && price >= c.get("use_limit").getAsDouble()
                    && c.get("start_at").getAsLong() <= now && now <= c.get("end_at").getAsLong()) {
                usable.add(c);
            }
        }
        return usable;
    }

    private static BigDecimal balance(JsonObject user) {
        return new BigDecimal(user.has("balance") ? user.get("balance").getAsString() : "0").setScale(2);
    }

    private static String prefix(String type) throws StandInServer.Failure {
        if (!type.equals("wx") && !type.equals("ali")) {
            throw new StandInServer.Failure(-1, "未知的账号类型");
        }
        return type;
    }

    /** The user, when the account the request names (key ali_userid or wx_openid) is the one the user bound. */
    private static JsonObject accountOwner(JsonObject user, JsonObject req, String key) throws StandInServer.Failure {
        String bound = StandInServer.textOf(user, key);
        if (bound.isEmpty() || !bound.equals(StandInServer.textOf(req, key))) {
            throw new StandInServer.Failure(10, "不是本人绑定的账号");
        }
        return user;
    }

    /** Takes the amount off the balance and records the withdrawal, under review (state 0). */
    private static Object withdraw(JsonObject user, JsonObject req, String title) throws StandInServer.Failure {
        BigDecimal amount = new BigDecimal(StandInServer.textOf(req, "amount"));
        if (amount.signum() <= 0 || amount.compareTo(balance(user)) > 0) {
            throw new StandInServer.Failure(40, "余额不足");
        }
        user.addProperty("balance", balance(user).subtract(amount).toPlainString());
        record(user, 3, title, amount, "W");
        return null;
    }

    private static JsonObject record(JsonObject user, int type, String title, BigDecimal amount, String sn) {
        long now = System.currentTimeMillis();
        JsonObject r = new JsonObject();
        r.addProperty("title", title);
        r.addProperty("created_at", now / 1000);
        r.addProperty("type", type);
        r.addProperty("state", 0);
        r.addProperty("amount", amount.setScale(2).toPlainString());
        r.addProperty("details", "");
        r.addProperty("order_sn", sn + now + user.get("id").getAsInt());
        list(user, "transactions").add(r);
        return r;
    }
}
