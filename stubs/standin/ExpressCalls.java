/*
 * Part of the server stand-in (see StandInServer): the express car's calls (price, call, cancel while waiting,
 * tip, driver, amount to pay, payment, rating, emergency, share); the driver's steps that a run posts
 * (/admin/accept, arrive, pickup, finish), which change the order, put the driver's position into Redis
 * (DB 3, <prefix>stroke_location_<stroke id>) and push the event the trip screen listens for; and the answers
 * to the trip screen's websocket messages isReceiving and strokeData.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import redis.clients.jedis.Jedis;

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
                    * metres(d(req, "origin_lat"), d(req, "origin_lon"), d(req, "destination_lat"), d(req, "destination_lon")) / 1000
                    + (StandInServer.i(req, "is_appointment") == 1 ? fare.get("booking").getAsDouble() : 0);
            JsonObject data = new JsonObject();
            data.addProperty("price", money(price));
            data.addProperty("pinche_price", money(price * fare.get("pool").getAsDouble()));
            return data;
        });

        // a new order waiting for a driver; a scanned driver's order is his at once
        server.on("callCar", req -> {
            JsonObject user = server.user(req);
            int id = state.get("next_order_id").getAsInt();
            state.addProperty("next_order_id", id + 1);
            JsonObject order = new JsonObject();
            order.addProperty("order_id", id);
            order.add("uid", user.get("id"));
            order.addProperty("service_type", 2);
            for (String key : new String[]{"is_pooling", "seat_num", "is_appointment", "car_type", "is_inform", "start_time"}) {
                order.addProperty(key, StandInServer.i(req, key));
            }
            order.add("origin", place(req, "origin_"));
            order.getAsJsonObject("origin").addProperty("city_code", StandInServer.s(req, "city_code"));
            order.add("destination", place(req, "destination_"));
            order.addProperty("price", StandInServer.s(req, "price"));
            order.addProperty("change_name", StandInServer.s(req, "change_name"));
            order.addProperty("change_mobile", StandInServer.s(req, "change_mobile"));
            order.addProperty("created_at", System.currentTimeMillis() / 1000);
            boolean scanned = "true".equals(StandInServer.s(req, "is_scan"));
            order.addProperty("order_status", scanned ? 1 : 0);
            order.addProperty("stroke_status", 0);
            order.addProperty("driver_id", scanned ? StandInServer.i(req, "driver_id") : 0);
            order.addProperty("thank", 0);
            order.addProperty("coupon_id", 0);
            order.addProperty("paid", false);
            order.addProperty("invoiced", false);
            state.getAsJsonArray("orders").add(order);
            JsonObject data = new JsonObject();
            data.addProperty("order_id", id);
            data.add("state", order.get("order_status"));
            return data;
        });

        server.on("cancelOrder", req -> {
            JsonObject order = waiting(own(server, req));
            order.addProperty("order_status", 8);
            order.addProperty("who_cancel_order", 1);
            return null;
        });

        server.on("addThank", req -> {
            JsonObject order = waiting(own(server, req));
            order.addProperty("thank", order.get("thank").getAsDouble() + d(req, "money"));
            return null;
        });

        server.on("getDriverInfo", req -> {
            JsonObject order = own(server, req);
            JsonObject driver = driver(state, intOf(order, "driver_id"));
            JsonObject info = new JsonObject();
            info.addProperty("driver_avatar", driver.get("avatar").getAsString());
            info.addProperty("driver_nickname", driver.get("nickname").getAsString());
            info.add("driver_uid", driver.get("user_id"));
            info.add("order_num", driver.get("order_num"));
            for (String key : new String[]{"license_plate", "car_color", "car_version", "driver_mobile", "axb_mobile"}) {
                info.add(key, driver.get(key));
            }
            info.add("driver_gender", driver.get("gender"));
            JsonArray riders = new JsonArray();
            for (JsonObject other : onBoard(state, order)) {
                if (other != order) {
                    JsonObject rider = new JsonObject();
                    rider.add("avatar", server.userById(intOf(other, "uid")).get("avatar"));
                    riders.add(rider);
                }
            }
            JsonObject data = new JsonObject();
            data.add("driver_info", info);
            data.add("ck_info", riders);
            return data;
        });

        // the fare (price + tip), the user's usable coupons, the chosen (or else the best) one and the fare after it
        server.on("paymentamount", req -> {
            JsonObject order = own(server, req);
            double fare = fare(order);
            int count = 0;
            JsonObject best = null;
            for (JsonObject coupon : usable(state, server.user(req), fare)) {
                count++;
                if (best == null || (StandInServer.i(req, "coupon_id") == 0 ? off(coupon, fare) > off(best, fare)
                        : intOf(coupon, "id") == StandInServer.i(req, "coupon_id"))) {
                    best = coupon;
                }
            }
            double off = best == null ? 0 : off(best, fare);
            JsonObject data = new JsonObject();
            data.addProperty("price", money(fare));
            data.addProperty("coupon_num", String.valueOf(count));
            data.addProperty("coupon_id", best == null ? 0 : intOf(best, "id"));
            data.addProperty("coupon_value", money(off));
            data.addProperty("discount_price", money(fare - off));
            return data;
        });

        // 4: from the balance; 6: a coupon covers it all; 2: an Alipay order string (the Alipay stand-in leaves it unpaid)
        server.on("pay", req -> {
            JsonObject order = payable(own(server, req));
            JsonObject user = server.user(req);
            JsonObject coupon = null;
            for (JsonObject c : usable(state, user, fare(order))) {
                if (intOf(c, "id") == StandInServer.i(req, "coupon_id")) {
                    coupon = c;
                }
            }
            double amount = Math.round((fare(order) - (coupon == null ? 0 : off(coupon, fare(order)))) * 100) / 100.0;
            int code = StandInServer.i(req, "pay_code");
            JsonObject data = new JsonObject();
            if (code == 2) {
                data.addProperty("type", "1");
                data.addProperty("charge", "out_trade_no=express" + order.get("order_id") + "&total_amount=" + money(amount));
                return data;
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
            data.addProperty("type", "0");
            data.addProperty("charge", "");
            return data;
        });

        // a WeChat prepay order; the WeChat SDK finds no WeChat app here, so it stays unpaid
        server.on("payWx", req -> {
            JsonObject order = payable(own(server, req));
            JsonObject datas = new JsonObject();
            datas.addProperty("appid", "wx-standin");
            datas.addProperty("partnerid", "standin");
            datas.addProperty("prepayid", "express" + order.get("order_id"));
            datas.addProperty("noncestr", Long.toHexString(System.nanoTime()));
            datas.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            datas.addProperty("package", "Sign=WXPay");
            datas.addProperty("sign", "");
            JsonObject charge = new JsonObject();
            charge.add("datas", datas);
            JsonObject data = new JsonObject();
            data.add("charge", charge);
            return data;
        });

        server.on("comment", req -> {
            JsonObject order = own(server, req);
            if (intOf(order, "order_status") != 4) {
                throw new StandInServer.Failure(24, "订单状态不符合");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("rank", StandInServer.i(req, "rank"));
            comment.addProperty("label", StandInServer.s(req, "label"));
            comment.addProperty("content", StandInServer.s(req, "content"));
            order.add("comment", comment);
            order.addProperty("order_status", 7);
            return null;
        });

        server.on("getEvaluate", req -> {
            JsonObject order = own(server, req);
            if (!order.has("comment")) {
                throw new StandInServer.Failure(24, "订单状态不符合");
            }
            JsonObject data = new JsonObject();
            data.add("my_comment", order.get("comment"));
            return data;
        });

        server.on("getEmergencycalle", req -> {
            JsonObject data = new JsonObject();
            data.add("emergency_calling", express.get("emergency_calling"));
            return data;
        });

        server.on("callPolice", req -> {
            JsonObject order = own(server, req);
            JsonObject alarm = new JsonObject();
            for (String key : new String[]{"driver_id", "place", "current_lon", "current_lat"}) {
                alarm.addProperty(key, StandInServer.s(req, key));
            }
            order.add("police", alarm);
            return null;
        });

        server.on("getStrokeshare", req -> {
            JsonObject order = own(server, req);
            JsonObject data = new JsonObject();
            data.addProperty("url", "http://" + server.host + ":" + server.port + "/share/express/" + order.get("order_id"));
            return data;
        });

        // the driver's app: {order_id, driver_id} takes the order
        server.on("admin/accept", req -> {
            JsonObject order = waiting(order(state, StandInServer.i(req, "order_id")));
            JsonObject driver = driver(state, StandInServer.i(req, "driver_id"));
            order.add("driver_id", driver.get("id"));
            order.add("stroke_id", order.get("order_id"));
            order.addProperty("accepted_at", System.currentTimeMillis() / 1000); // the free cancel time runs from here
            return step(server, order, 1, 110, driver.get("lat").getAsDouble(), driver.get("lon").getAsDouble(), true);
        });
        // {order_id}: at the passenger's start; on board; at the destination (the fare can be paid)
        server.on("admin/arrive", req -> {
            JsonObject order = atStatus(order(state, StandInServer.i(req, "order_id")), 1);
            return step(server, order, 1, 120, d(order.getAsJsonObject("origin"), "lat"), d(order.getAsJsonObject("origin"), "lon"), false);
        });
        server.on("admin/pickup", req -> {
            JsonObject order = atStatus(order(state, StandInServer.i(req, "order_id")), 1);
            return step(server, order, 2, 125, d(order.getAsJsonObject("origin"), "lat"), d(order.getAsJsonObject("origin"), "lon"), false);
        });
        server.on("admin/finish", req -> {
            JsonObject order = atStatus(order(state, StandInServer.i(req, "order_id")), 2);
            return step(server, order, 3, 133, d(order.getAsJsonObject("destination"), "lat"), d(order.getAsJsonObject("destination"), "lon"), false);
        });

        // the trip screen's websocket messages, answered from the order's state
        Sockets.answer("isReceiving", content -> waitInfo(own(server, content)));
        Sockets.answer("strokeData", content -> strokeData(state, own(server, content)));
    }

    /** Moves the order on, records the driver's position (driver, Redis) and pushes the screen's event. */
    private static JsonObject step(StandInServer server, JsonObject order, int status, int strokeStatus,
                                   double lat, double lon, boolean accepted) throws StandInServer.Failure {
        order.addProperty("order_status", status);
        order.addProperty("stroke_status", strokeStatus);
        JsonObject driver = driver(server.state, intOf(order, "driver_id"));
        driver.addProperty("lat", lat);
        driver.addProperty("lon", lon);
        JsonObject target = order.getAsJsonObject(status == 1 ? "origin" : "destination");
        double left = metres(lat, lon, d(target, "lat"), d(target, "lon"));
        JsonObject point = new JsonObject();
        point.addProperty("lat", lat);
        point.addProperty("lon", lon);
        point.addProperty("tvDistance", money(left / 1000) + "公里");
        point.addProperty("tvDuration", Math.round(left / 500) + "分钟");
        JsonObject config = server.state.getAsJsonObject("config");
        try (Jedis jedis = new Jedis(server.host, config.get("redis_port").getAsInt())) {
            jedis.auth(server.state.getAsJsonObject("express").get("redis_password").getAsString());
            jedis.select(3);
            String key = config.get("redis_perfix").getAsString() + "stroke_location_" + order.get("stroke_id").getAsString();
            if (accepted) {
                jedis.del(key);
            }
            jedis.rpush(key, point.toString());
        }
        JsonObject event = new JsonObject();
        event.addProperty("status", 200);
        event.addProperty("method", accepted ? "isReceiving" : "strokeData");
        event.add("data", accepted ? waitInfo(order) : strokeData(server.state, order));
        server.sockets().push(intOf(order, "uid"), event.toString());
        return order;
    }

    /** WaitInfoBean's data. */
    private static JsonObject waitInfo(JsonObject order) {
        JsonObject data = new JsonObject();
        data.add("order_status", order.get("order_status"));
        data.addProperty("who_cancel_order", order.has("who_cancel_order") ? intOf(order, "who_cancel_order") : 0);
        return data;
    }

    /** DriverLocationBeans' data: where the driver is, the order's state, metres left to the next point, the fare. */
    private static JsonObject strokeData(JsonObject state, JsonObject order) throws StandInServer.Failure {
        JsonObject info = new JsonObject();
        int seats = 0;
        for (JsonObject other : onBoard(state, order)) {
            seats += intOf(other, "seat_num");
        }
        info.addProperty("passengers_num", Math.max(seats, intOf(order, "seat_num")));
        info.add("order_status", order.get("order_status"));
        info.add("stroke_status", order.get("stroke_status"));
        info.addProperty("stroke_id", order.has("stroke_id") ? intOf(order, "stroke_id") : 0);
        JsonObject data = new JsonObject();
        data.add("order_info", info);
        data.addProperty("price", money(fare(order)));
        if (intOf(order, "driver_id") != 0) {
            JsonObject driver = driver(state, intOf(order, "driver_id"));
            JsonObject location = new JsonObject();
            location.addProperty("lat", driver.get("lat").getAsString());
            location.addProperty("lon", driver.get("lon").getAsString());
            data.add("driver_location", location);
            JsonObject target = order.getAsJsonObject(intOf(order, "order_status") <= 1 ? "origin" : "destination");
            data.addProperty("distance", Math.round(metres(driver.get("lat").getAsDouble(), driver.get("lon").getAsDouble(),
                    d(target, "lat"), d(target, "lon"))));
        }
        return data;
    }

    /** The express orders on the same driver's car (driver assigned, not yet arrived). */
    private static java.util.List<JsonObject> onBoard(JsonObject state, JsonObject order) {
        java.util.List<JsonObject> all = new java.util.ArrayList<>();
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
        JsonObject order = order(server.state, StandInServer.i(req, "order_id"));
        if (intOf(order, "uid") != user.get("id").getAsInt()) {
            throw new StandInServer.Failure(10, "没有权限");
        }
        return order;
    }

    private static JsonObject order(JsonObject state, int id) throws StandInServer.Failure {
        for (JsonElement e : state.getAsJsonArray("orders")) {
            if (intOf(e.getAsJsonObject(), "order_id") == id) {
                return e.getAsJsonObject();
            }
        }
        throw new StandInServer.Failure(1, "该订单不存在");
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

    private static JsonObject waiting(JsonObject order) throws StandInServer.Failure {
        return atStatus(order, 0);
    }

    /** Arrived, the fare confirmed by the driver (stroke 133/134), not yet paid. */
    private static JsonObject payable(JsonObject order) throws StandInServer.Failure {
        int stroke = intOf(order, "stroke_status");
        if (intOf(order, "order_status") != 3 || (stroke != 133 && stroke != 134) || order.get("paid").getAsBoolean()) {
            throw new StandInServer.Failure(24, "订单状态不符合");
        }
        return order;
    }

    private static double fare(JsonObject order) {
        return order.get("price").getAsDouble() + order.get("thank").getAsDouble();
    }

    /** The user's coupons (state "coupons"."owned") usable now for an express fare: unused, valid, the fare reaching use_limit. */
    private static java.util.List<JsonObject> usable(JsonObject state, JsonObject user, double fare) {
        java.util.List<JsonObject> usable = new java.util.ArrayList<>();
        JsonElement owned = state.getAsJsonObject("coupons").getAsJsonObject("owned").get(user.get("id").getAsString());
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : owned == null ? new JsonArray() : owned.getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (intOf(c, "service_type") == 2 && !c.has("used") && fare >= c.get("use_limit").getAsDouble()
                    && c.get("start_at").getAsLong() <= now && now <= c.get("end_at").getAsLong()) {
                usable.add(c);
            }
        }
        return usable;
    }

    /** What a coupon takes off the fare: type 5 is a discount (value 8 = 80%), others money off. */
    private static double off(JsonObject coupon, double fare) {
        double value = coupon.get("value").getAsDouble();
        return Math.min(fare, intOf(coupon, "type") == 5 ? fare * (1 - value / 10) : value);
    }

    private static JsonObject place(JsonObject req, String prefix) throws StandInServer.Failure {
        JsonObject place = new JsonObject();
        place.addProperty("address", StandInServer.s(req, prefix + "address"));
        place.addProperty("lat", String.valueOf(d(req, prefix + "lat")));
        place.addProperty("lon", String.valueOf(d(req, prefix + "lon")));
        return place;
    }

    private static int intOf(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static double d(JsonObject o, String key) throws StandInServer.Failure {
        String value = StandInServer.s(o, key);
        if (value.isEmpty()) {
            throw new StandInServer.Failure(-1, "missing " + key);
        }
        return Double.parseDouble(value);
    }

    static String money(double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }

    /** Straight-line distance on the earth's surface. */
    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
