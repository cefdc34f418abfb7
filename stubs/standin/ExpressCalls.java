/*
 * Part of the server stand-in (see StandInServer): the express car's calls (price, call, cancel while waiting,
 * tip, driver, amount to pay, payment, rating, emergency); the driver's steps that a run posts
 * (/admin/accept, arrive, pickup, finish), which change the order, put the driver's position into Redis
 * (DB 3, <prefix>stroke_location_<stroke id>) and push the event the trip screen listens for; and the answers
 * to the trip screen's websocket messages isReceiving and strokeData.
 */
package standin;

import com.amap.api.services.core.PlacesData;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import redis.clients.jedis.Jedis;

import static standin.StandInServer.order;

final class ExpressCalls {

    private ExpressCalls() {
    }

    static void register(final StandInServer server) {
        final JsonObject state = server.state;
        final JsonObject express = state.getAsJsonObject("express");

        // start fee + per km of the straight distance (+ the booking fee); pooling pays a share of it
        server.on("getCarPrice", req -> {
            JsonObject fare = express.getAsJsonObject("fare");
            double price = fare.get("start").getAsDouble() + fare.get("per_km").getAsDouble()
                    * PlacesData.distance(requiredDouble(req, "origin_lat"), requiredDouble(req, "origin_lon"),
                    requiredDouble(req, "destination_lat"), requiredDouble(req, "destination_lon")) / 1000
                    + (StandInServer.requiredInt(req, "is_appointment") == 1 ? fare.get("booking").getAsDouble() : 0);
            return obj("price", money(price), "pinche_price", money(price * fare.get("pool").getAsDouble()));
        });

        // a new order waiting for a driver; a scanned driver's order is his at once
        server.on("callCar", req -> {
            JsonObject user = server.user(req);
            int id = state.get("next_order_id").getAsInt();
            state.addProperty("next_order_id", id + 1);
            boolean scanned = "true".equals(StandInServer.textOf(req, "is_scan"));
            JsonObject order = obj("order_id", id, "uid", user.get("id"), "service_type", 2,
                    "origin", place(req, "origin_"), "destination", place(req, "destination_"), "price", StandInServer.textOf(req, "price"),
                    "change_name", StandInServer.textOf(req, "change_name"), "change_mobile", StandInServer.textOf(req, "change_mobile"),
                    "created_at", System.currentTimeMillis() / 1000, "order_status", scanned ? 1 : 0, "stroke_status", 0,
                    "driver_id", scanned ? StandInServer.requiredInt(req, "driver_id") : 0, "thank", 0, "coupon_id", 0, "paid", false, "invoiced", false);
            for (String key : new String[]{"is_pooling", "seat_num", "is_appointment", "car_type", "is_inform", "start_time"}) {
                order.addProperty(key, StandInServer.requiredInt(req, key));
            }
            order.getAsJsonObject("origin").addProperty("city_code", StandInServer.textOf(req, "city_code"));
            state.getAsJsonArray("orders").add(order);
            return obj("order_id", id, "state", order.get("order_status"));
        });

        server.on("cancelOrder", req -> {
            JsonObject order = atStatus(own(server, req), 0);
            order.addProperty("order_status", 8);
            order.addProperty("who_cancel_order", 1);
            return null;
        });

        server.on("addThank", req -> {
            JsonObject order = atStatus(own(server, req), 0);
            order.addProperty("thank", order.get("thank").getAsDouble() + requiredDouble(req, "money"));
            return null;
        });

        // the driver and car; ck_info: the other passengers in the car (pooling)
        server.on("getDriverInfo", req -> {
            JsonObject order = own(server, req);
            JsonObject driver = driver(state, intOf(order, "driver_id"));
            JsonObject info = obj("driver_avatar", driver.get("avatar"), "driver_nickname", driver.get("nickname"),
                    "driver_uid", driver.get("user_id"), "driver_gender", driver.get("gender"));
            for (String key : new String[]{"order_num", "license_plate", "car_color", "car_version", "driver_mobile", "axb_mobile"}) {
                info.add(key, driver.get(key));
            }
            JsonArray riders = new JsonArray();
            for (JsonObject other : inCar(state, order)) {
                if (other != order) {
                    riders.add(obj("avatar", server.userById(intOf(other, "uid")).get("avatar")));
                }
            }
            return obj("driver_info", info, "ck_info", riders);
        });

        // the fare (price + tip), the user's usable coupons, the chosen (or else the best) one and the fare after it
        server.on("paymentamount", req -> {
            double fare = fare(own(server, req));
            int chosen = StandInServer.requiredInt(req, "coupon_id");
            List<JsonObject> coupons = WalletCalls.usable(state, server.user(req), 2, fare);
            JsonObject best = null;
            for (JsonObject coupon : coupons) {
                if (best == null || (chosen == 0 ? off(coupon, fare) > off(best, fare) : intOf(coupon, "id") == chosen)) {
                    best = coupon;
                }
            }
            double off = best == null ? 0 : off(best, fare);
            return obj("price", money(fare), "coupon_num", String.valueOf(coupons.size()), "coupon_id", best == null ? 0 : intOf(best, "id"),
                    "coupon_value", money(off), "discount_price", money(fare - off));
        });

        // 4: from the balance; 6: a coupon covers it all; 2: an Alipay order string (the Alipay stand-in leaves it unpaid)
        server.on("pay", req -> {
            JsonObject order = payable(own(server, req));
            JsonObject user = server.user(req);
            JsonObject coupon = null;
            for (JsonObject c : WalletCalls.usable(state, user, 2, fare(order))) {
                coupon = intOf(c, "id") == StandInServer.requiredInt(req, "coupon_id") ? c : coupon;
            }
            double amount = Math.round((fare(order) - (coupon == null ? 0 : off(coupon, fare(order)))) * 100) / 100.0;
            int code = StandInServer.requiredInt(req, "pay_code");
            if (code == 2) {
                // The charge holds only out_trade_no and total_amount, unlike the order string of
                // Alipay's app payment, which also carries app_id, method, biz_content and a sign
                // that Alipay checks before it takes any payment.
                return obj("type", "1", "charge", "out_trade_no=express" + order.get("order_id") + "&total_amount=" + money(amount));
            }
            if (code == 4) {
                double balance = user.get("balance").getAsDouble();
                if (balance < amount) {
                    throw new StandInServer.Failure(40, "余额不足");
                }
                user.addProperty("balance", money(balance - amount));
            } else if (code != 6 || amount > 0) {
                throw new StandInServer.Failure(-1, "支付方式不可用");
            }
            if (coupon != null) {
                coupon.addProperty("used", true);
                order.add("coupon_id", coupon.get("id"));
            }
            order.addProperty("paid", true);
            order.addProperty("pay_code", code);
            order.addProperty("order_status", 4);
            return obj("type", "0", "charge", "");
        });

        server.on("payWx", req -> wxPrepay("express" + payable(own(server, req)).get("order_id")));

        server.on("comment", req -> {
            JsonObject order = atStatus(own(server, req), 4);
            order.add("comment", obj("rank", StandInServer.requiredInt(req, "rank"), "label", StandInServer.textOf(req, "label"),
                    "content", StandInServer.textOf(req, "content")));
            order.addProperty("order_status", 7);
            return null;
        });

        server.on("getEvaluate", req -> {
            JsonObject order = own(server, req);
            if (!order.has("comment")) {
                throw new StandInServer.Failure(24, "订单状态不符合");
            }
            return obj("my_comment", order.get("comment"));
        });

        server.on("getEmergencycalle", req -> obj("emergency_calling", express.get("emergency_calling")));

        server.on("callPolice", req -> {
            own(server, req).add("police", obj("driver_id", StandInServer.textOf(req, "driver_id"), "place", StandInServer.textOf(req, "place"),
                    "current_lon", StandInServer.textOf(req, "current_lon"), "current_lat", StandInServer.textOf(req, "current_lat")));
            return null;
        });

        // the driver's app: {order_id, driver_id} takes the order
        server.on("admin/accept", req -> {
            JsonObject order = atStatus(order(state, StandInServer.requiredInt(req, "order_id")), 0);
            JsonObject driver = driver(state, StandInServer.requiredInt(req, "driver_id"));
            order.add("driver_id", driver.get("id"));
            order.add("stroke_id", order.get("order_id"));
            order.addProperty("accepted_at", System.currentTimeMillis() / 1000); // the free cancel time runs from here
            return step(server, order, 1, 110, driver.get("lat").getAsDouble(), driver.get("lon").getAsDouble());
        });
        // {order_id}: at the passenger's start; on board; at the destination (the fare can be paid)
        server.on("admin/arrive", req -> step(server, atStatus(order(state, StandInServer.requiredInt(req, "order_id")), 1), 1, 120, 0, 0));
        server.on("admin/pickup", req -> step(server, atStatus(order(state, StandInServer.requiredInt(req, "order_id")), 1), 2, 125, 0, 0));
        server.on("admin/finish", req -> step(server, atStatus(order(state, StandInServer.requiredInt(req, "order_id")), 2), 3, 133, 0, 0));

        // the trip screen's websocket messages, answered from the order's state
        Sockets.answer("isReceiving", content -> waitInfo(own(server, content)));
        Sockets.answer("strokeData", content -> strokeData(state, own(server, content)));
    }

    /**
     * Moves the order on; the driver is then at (lat, lon) when accepting, else at the passenger's start
     * (status 1, 2) or the destination (3): kept on the driver, put into Redis, pushed to the passenger's screen.
     */
    private static JsonObject step(StandInServer server, JsonObject order, int status, int strokeStatus, double lat, double lon)
            throws StandInServer.Failure {
        boolean accepted = strokeStatus == 110;
        order.addProperty("order_status", status);
        order.addProperty("stroke_status", strokeStatus);
        JsonObject target = order.getAsJsonObject(status == 1 ? "origin" : "destination");
        if (!accepted) {
            JsonObject at = order.getAsJsonObject(status == 3 ? "destination" : "origin");
            lat = requiredDouble(at, "lat");
            lon = requiredDouble(at, "lon");
        }
        JsonObject driver = driver(server.state, intOf(order, "driver_id"));
        driver.addProperty("lat", lat);
        driver.addProperty("lon", lon);
        double left = PlacesData.distance(lat, lon, requiredDouble(target, "lat"), requiredDouble(target, "lon"));
        JsonObject config = server.state.getAsJsonObject("config");
        try (Jedis jedis = new Jedis(server.host, config.get("redis_port").getAsInt())) {
            jedis.auth(server.state.getAsJsonObject("express").get("redis_password").getAsString());
            jedis.select(3);
            String key = config.get("redis_perfix").getAsString() + "stroke_location_" + order.get("stroke_id").getAsString();
            if (accepted) {
                jedis.del(key);
            }
            jedis.rpush(key, obj("lat", lat, "lon", lon, "tvDistance", money(left / 1000) + "公里",
                    "tvDuration", Math.round(left / 500) + "分钟").toString());
        }
        server.sockets().push(intOf(order, "uid"), obj("status", 200, "method", accepted ? "isReceiving" : "strokeData",
                "data", accepted ? waitInfo(order) : strokeData(server.state, order)).toString());
        return order;
    }

    /** WaitInfoBean's data. */
    private static JsonObject waitInfo(JsonObject order) {
        return obj("order_status", order.get("order_status"), "who_cancel_order", intOf(order, "who_cancel_order"));
    }

    /** DriverLocationBeans' data: where the driver is, the order's state, metres left to the next point, the fare. */
    private static JsonObject strokeData(JsonObject state, JsonObject order) throws StandInServer.Failure {
        int seats = intOf(order, "seat_num");
        for (JsonObject other : inCar(state, order)) {
            seats += other != order ? intOf(other, "seat_num") : 0;
        }
        JsonObject data = obj("order_info", obj("passengers_num", seats, "order_status", order.get("order_status"),
                "stroke_status", order.get("stroke_status"), "stroke_id", intOf(order, "stroke_id")), "price", money(fare(order)));
        if (intOf(order, "driver_id") != 0) {
            JsonObject driver = driver(state, intOf(order, "driver_id"));
            data.add("driver_location", obj("lat", driver.get("lat").getAsString(), "lon", driver.get("lon").getAsString()));
            JsonObject target = order.getAsJsonObject(intOf(order, "order_status") <= 1 ? "origin" : "destination");
            if (target != null) {
                data.addProperty("distance", Math.round(PlacesData.distance(driver.get("lat").getAsDouble(), driver.get("lon").getAsDouble(),
                        requiredDouble(target, "lat"), requiredDouble(target, "lon"))));
            }
        }
        return data;
    }

    /** The orders in the same driver's car (assigned, not yet arrived). */
    private static List<JsonObject> inCar(JsonObject state, JsonObject order) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("orders")) {
            JsonObject other = e.getAsJsonObject();
            if (intOf(other, "driver_id") == intOf(order, "driver_id") && intOf(other, "driver_id") != 0
                    && intOf(other, "order_status") >= 1 && intOf(other, "order_status") <= 3) {
                all.add(other);
            }
        }
        return all;
    }

    /** The order of the request's order_id, which must be the requesting user's. */
    static JsonObject own(StandInServer server, JsonObject req) throws StandInServer.Failure {
        JsonObject user = server.user(req);
        JsonObject order = order(server.state, StandInServer.requiredInt(req, "order_id"));
        if (intOf(order, "uid") != user.get("id").getAsInt()) {
            throw new StandInServer.Failure(10, "没有权限");
        }
        return order;
    }

    private static JsonObject driver(JsonObject state, int id) throws StandInServer.Failure {
        for (JsonElement e : state.getAsJsonArray("drivers")) {
            if (intOf(e.getAsJsonObject(), "id") == id) {
                return e.getAsJsonObject();
            }
        }
        throw new StandInServer.Failure(20, "该行程不存在");
    }

    private static JsonObject atStatus(JsonObject order, int status) throws StandInServer.Failure {
        if (intOf(order, "order_status") != status) {
            throw new StandInServer.Failure(24, "订单状态不符合");
        }
        return order;
    }

    /** Arrived, the fare confirmed by the driver (stroke 133/134), not yet paid. */
    private static JsonObject payable(JsonObject order) throws StandInServer.Failure {
        int stroke = intOf(order, "stroke_status");
        if (stroke != 133 && stroke != 134 || order.get("paid").getAsBoolean()) {
            throw new StandInServer.Failure(24, "订单状态不符合");
        }
        return atStatus(order, 3);
    }

    private static double fare(JsonObject order) {
        return order.get("price").getAsDouble() + order.get("thank").getAsDouble();
    }

    /** What a coupon takes off the fare: type 5 is a discount (value 8 = 80%), others money off. */
    private static double off(JsonObject coupon, double fare) {
        double value = coupon.get("value").getAsDouble();
        return Math.min(fare, intOf(coupon, "type") == 5 ? fare * (1 - value / 10) : value);
    }

    /** A WeChat payment's answer: the fields of the app's PayReq for a prepay order (no WeChat app is here: it stays unpaid). */
    static JsonObject wxPrepay(String prepayId) {
        JsonObject datas = obj("appid", "YOUR_WX_APP_ID", "partnerid", "standin", "prepayid", prepayId,
                "noncestr", Long.toHexString(System.nanoTime()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "package", "Sign=WXPay");
        // The sign is only the hex hash code of the fields' JSON text, unlike WeChat Pay, which
        // needs an MD5 or HMAC-SHA256 signature over the sorted fields made with the merchant key,
        // so a real WeChat app would refuse this PayReq.
        datas.addProperty("sign", Integer.toHexString(datas.toString().hashCode()).toUpperCase());
        return obj("charge", obj("datas", datas));
    }

    private static JsonObject place(JsonObject req, String prefix) throws StandInServer.Failure {
        return obj("address", StandInServer.textOf(req, prefix + "address"), "lat", String.valueOf(requiredDouble(req, prefix + "lat")),
                "lon", String.valueOf(requiredDouble(req, prefix + "lon")));
    }

    /** A JSON object of the keys and values. */
    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], StandInServer.GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    private static int intOf(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static double requiredDouble(JsonObject o, String key) throws StandInServer.Failure {
        String value = StandInServer.textOf(o, key);
        if (value.isEmpty()) {
            throw new StandInServer.Failure(-1, "missing " + key);
        }
        return Double.parseDouble(value);
    }

    static String money(double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }
}
