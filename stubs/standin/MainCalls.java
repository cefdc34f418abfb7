/*
 * Part of the server stand-in (see StandInServer): the calls of the main screen and of picking places — the
 * profile, the unread count (the user's "messages", is_read 0), the advert (coupon offers the user hasn't taken,
 * else the advert pictures), taking a coupon (into "coupons".owned), the order under way, an order's detail and
 * the user's trips (from "orders"), the pick-up fences ("places"), the destination history and the home/company
 * addresses.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class MainCalls {

    private MainCalls() {
    }

    static void register(final StandInServer server) {
        final JsonObject state = server.state;

        server.on("getPersonalinformation", req -> server.userData(server.user(req)));

        server.on("getUnreadMsgCount", req -> {
            JsonObject user = server.user(req);
            int count = 0;
            for (JsonElement m : array(user, "messages")) {
                if (!m.getAsJsonObject().has("is_read") || m.getAsJsonObject().get("is_read").getAsInt() == 0) {
                    count++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", count);
            return data;
        });

        server.on("getAdvert", req -> {
            JsonArray owned = WalletCalls.owned(state, server.user(req));
            JsonArray offers = new JsonArray();
            for (JsonElement e : state.getAsJsonObject("coupons").getAsJsonArray("offers")) {
                JsonObject offer = e.getAsJsonObject();
                if (find(owned, "id", offer.get("id").getAsInt()) == null) {
                    JsonObject shown = new JsonObject();
                    for (String key : new String[]{"id", "name", "value", "type"}) {
                        shown.add(key, offer.get(key));
                    }
                    shown.add("limit", offer.get("use_limit"));
                    shown.addProperty("state", false);
                    offers.add(shown);
                }
            }
            JsonObject data = new JsonObject();
            data.add("coupon_data", offers);
            data.add("ad_data", state.getAsJsonArray("adverts"));
            return data;
        });

        // the offer becomes the user's coupon, valid from now for its use_date days
        server.on("obtainCoupon", req -> {
            JsonObject user = server.user(req);
            JsonArray owned = WalletCalls.owned(state, user);
            int id = StandInServer.requiredInt(req, "coupon_id");
            JsonObject offer = find(state.getAsJsonObject("coupons").getAsJsonArray("offers"), "id", id);
            if (offer == null || find(owned, "id", id) != null) {
                throw new StandInServer.Failure(2, offer == null ? "no such coupon" : "coupon already taken");
            }
            JsonObject coupon = offer.deepCopy();
            long now = System.currentTimeMillis() / 1000;
            coupon.addProperty("start_at", now);
            coupon.addProperty("end_at", now + 86400L * Integer.parseInt(offer.get("use_date").getAsString()));
            owned.add(coupon);
            user.addProperty("mycoupon_num", owned.size());
            return null;
        });

        // the user's latest order that is waiting, assigned, on board or arrived (statuses 0-3)
        server.on("checkMyOrder", req -> {
            JsonObject user = server.user(req);
            JsonObject data = new JsonObject();
            data.addProperty("is_underway", 0);
            for (JsonElement e : state.getAsJsonArray("orders")) {
                JsonObject order = e.getAsJsonObject();
                int status = order.get("order_status").getAsInt();
                if (order.get("uid").getAsInt() == user.get("id").getAsInt() && status <= 3) {
                    data.addProperty("is_underway", 1);
                    data.add("order_id", order.get("order_id"));
                    data.add("order_status", order.get("order_status"));
                    data.add("service_type", order.get("service_type"));
                }
            }
            return data;
        });

        server.on("getOrderDetaile", req -> {
            JsonObject user = server.user(req);
            JsonObject order = find(state.getAsJsonArray("orders"), "order_id", StandInServer.requiredInt(req, "order_id"));
            if (order == null || order.get("uid").getAsInt() != user.get("id").getAsInt()) {
                throw new StandInServer.Failure(1, "该订单不存在");
            }
            JsonObject shown = order.deepCopy();
            shown.add("location", order.get("origin"));
            JsonArray orders = new JsonArray();
            orders.add(shown);
            JsonObject data = new JsonObject();
            data.add("orders", orders);
            return data;
        });

        // the user's trips (MyRouteAty): the orders of every service type, newest first, a page at a time
        server.on("getMyOrderList", req -> {
            int uid = server.user(req).get("id").getAsInt();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : state.getAsJsonArray("orders")) {
                if (e.getAsJsonObject().get("uid").getAsInt() == uid) {
                    JsonObject order = e.getAsJsonObject().deepCopy();
                    order.add("location", order.get("origin"));
                    mine.add(order);
                }
            }
            mine.sort(Comparator.comparingLong((JsonObject o) -> o.get("created_at").getAsLong()).reversed());
            JsonObject data = new JsonObject();
            data.add("orders", StandInServer.page(mine, StandInServer.requiredInt(req, "page"), StandInServer.PAGE));
            return data;
        });

        // pick-up fences: {formatted_address, location "lon,lat", range in km}
        server.on("getPlace", req -> state.getAsJsonArray("places"));

        // the destinations of the user's orders, newest first, each once
        server.on("getdestinationRecord", req -> {
            JsonObject user = server.user(req);
            JsonArray list = new JsonArray();
            JsonArray orders = state.getAsJsonArray("orders");
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject order = orders.get(i).getAsJsonObject();
                JsonObject to = order.getAsJsonObject("destination");
                if (order.get("uid").getAsInt() != user.get("id").getAsInt()
                        || find(list, "destination", to.get("address").getAsString()) != null) {
                    continue;
                }
                JsonObject entry = new JsonObject();
                entry.add("destination", to.get("address"));
                entry.addProperty("destination_city", StandInServer.textOf(to, "city"));
                entry.addProperty("destination_city_code", StandInServer.textOf(to, "city_code"));
                entry.addProperty("destination_adname", StandInServer.textOf(to, "district"));
                entry.addProperty("destination_adcode", StandInServer.textOf(to, "adcode"));
                entry.add("lat", to.get("lat"));
                entry.add("lon", to.get("lon"));
                list.add(entry);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });

        // home (address_code 0) or company (1): replaces the user's address of that code
        server.on("setCommonAddress", req -> {
            JsonObject user = server.user(req);
            if (StandInServer.textOf(req, "address").isEmpty()) {
                throw new StandInServer.Failure(-1, "missing address");
            }
            JsonObject address = new JsonObject();
            address.addProperty("address_code", StandInServer.requiredInt(req, "address_code"));
            for (String key : new String[]{"address", "city", "city_code", "district", "lat", "lon", "adCode"}) {
                address.addProperty(key, StandInServer.textOf(req, key));
            }
            JsonArray common = array(user, "common_address");
            JsonObject old = find(common, "address_code", address.get("address_code").getAsInt());
            if (old != null) {
                common.remove(old);
            }
            common.add(address);
            user.add("common_address", common);
            return null;
        });
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject find(JsonArray list, String key, Object value) {
        for (JsonElement e : list) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && v.getAsString().equals(String.valueOf(value))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
