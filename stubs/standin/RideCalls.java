/*
 * Part of the server stand-in (see StandInServer): the ride-sharing calls of RideModel (and ApiModel's recommend2)
 * on the strokes, common routes and invitations kept under the state's "ride" key; and the run inputs
 * /admin/ride_<step> for the other party's steps, each pushing the websocket event RidesharingOrderDataPresenter
 * handles. A stroke: {stroke_id, uid, is_driver, origin*, destination*, start_time (epoch s), seat_num (a driver's:
 * seats still free), status 0 open, 1 taken, 2 driver arrived, 3 on board; a passenger's sj_stroke_id: the driver's}.
 */
package standin;

import com.amap.api.services.core.PlacesData;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.PAGE;
import static standin.StandInServer.page;
import static standin.StandInServer.requiredInt;

final class RideCalls {
    /** How far (km) the ends of two trips may lie apart for one to be on the other's way. */
    private static final double NEAR_KM = 5;
    private static final String[] FIELDS = {"origin", "origin_lat", "origin_lon", "origin_city", "origin_citycode",
            "origin_district", "origin_adcode", "destination", "destination_lat", "destination_lon", "destination_city",
            "destination_citycode", "destination_district", "destination_adcode"};

    private RideCalls() {
    }

    static void register(final StandInServer server) {
        // the user's own strokes and common routes as a driver (is_driver 1) or a passenger, newest first
        server.on("getPublishStrokeList", req -> named("stroke", mine(server, req, "strokes", requiredInt(req, "limit"))));
        server.on("getCommonroute", req -> named("route", mine(server, req, "routes", PAGE)));

        // banners of the passenger (1) or driver (2) side
        server.on("getSlideshow", req -> {
            JsonArray slides = new JsonArray();
            for (JsonElement e : ride(server).getAsJsonArray("slideshow")) {
                if (intOf(e, "type") == requiredInt(req, "type")) {
                    slides.add(e);
                }
            }
            return slides;
        });

        server.on("systemconfiguration", req -> {
            server.user(req);
            return ride(server).get("config");
        });

        // the five places most strokes go to, most often first
        server.on("recommend2", req -> {
            Map<String, JsonObject> places = new LinkedHashMap<>();
            final Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonElement e : strokes(server)) {
                JsonObject s = e.getAsJsonObject(), place = new JsonObject();
                place.add("address", s.get("destination"));
                place.add("city", s.get("destination_city"));
                place.addProperty("lat", s.get("destination_lat").getAsString());
                place.addProperty("lon", s.get("destination_lon").getAsString());
                places.put(place.get("address").getAsString(), place);
                counts.merge(place.get("address").getAsString(), 1, Integer::sum);
            }
            List<String> names = new ArrayList<>(counts.keySet());
            names.sort((a, b) -> counts.get(b) - counts.get(a));
            JsonArray data = new JsonArray();
            for (String name : names.subList(0, Math.min(5, names.size()))) {
                data.add(places.get(name));
            }
            return data;
        });

        server.on("getcommonroutedrivertrokelist", req -> along(server, req, 1));
        server.on("getcommonroutepassengerstrokelist", req -> along(server, req, 0));

        // a driver invites a passenger's open stroke (ck) onto his own (sj), once
        server.on("getInvite", req -> {
            JsonObject sj = stroke(server, requiredInt(req, "sj_stroke_id"), 1), ck = stroke(server, requiredInt(req, "ck_stroke_id"), 0);
            if (intOf(sj, "uid") != server.user(req).get("id").getAsInt()) {
                throw new StandInServer.Failure(10, "没有权限");
            }
            if (invitation(server, ck, sj) != null) {
                throw new StandInServer.Failure(24, "已邀请过该乘客");
            }
            if (intOf(ck, "status") != 0 || requiredInt(req, "seat_num") < 1 || requiredInt(req, "seat_num") > intOf(sj, "seat_num")) {
                throw new StandInServer.Failure(24, "订单状态不符合");
            }
            JsonObject invitation = new JsonObject();
            invitation.add("ck_stroke_id", ck.get("stroke_id"));
            invitation.add("sj_stroke_id", sj.get("stroke_id"));
            invitation.addProperty("seat_num", requiredInt(req, "seat_num"));
            invitation.addProperty("status", 0);
            ride(server).getAsJsonArray("invitations").add(invitation);
            return new JsonObject();
        });

        // the open passenger strokes that fit a driver's stroke, the nearest to (lat, lon) first
        server.on("requestdesignatingdetail", req -> {
            JsonObject sj = stroke(server, requiredInt(req, "stroke_id"), 1);
            List<JsonObject> fit = new ArrayList<>();
            for (JsonElement e : strokes(server)) {
                if (fits(e.getAsJsonObject(), sj)) {
                    fit.add(e.getAsJsonObject());
                }
            }
            if (fit.isEmpty()) {
                throw new StandInServer.Failure(20, "附近没有顺路订单");
            }
            fit.sort(Comparator.comparingDouble(s -> km(s, "origin_", req, "")));
            return named("stroke", page(fit, 1, fit.size()));
        });

        server.on("publishStroke", req -> {
            JsonObject data = new JsonObject();
            data.add("stroke_id", publish(server, req, server.user(req).get("id").getAsInt(), requiredInt(req, "is_driver")).get("stroke_id"));
            return data;
        });

        // run input: another user {uid, origin*, destination*, start_time, seat_num} publishes a passenger stroke;
        // each driver whose open stroke it fits is told of the nearby order (event 20)
        server.on("admin/ride_nearby", req -> {
            JsonObject ck = publish(server, req, requiredInt(req, "uid"), 0), data = new JsonObject();
            JsonArray told = new JsonArray();
            for (JsonElement e : strokes(server)) {
                JsonObject info = new JsonObject();
                info.add("sj_stroke_id", e.getAsJsonObject().get("stroke_id"));
                info.add("ck_stroke_id", ck.get("stroke_id"));
                if (fits(ck, e.getAsJsonObject()) && push(server, intOf(e, "uid"), 20, intOf(ck, "stroke_id"), info.toString())) {
                    told.add(e.getAsJsonObject().get("uid"));
                }
            }
            data.add("stroke", ck);
            data.add("pushed", told);
            return data;
        });

        // run input {ck_stroke_id, sj_stroke_id}: the passenger's stroke is taken onto the driver's (an invitation
        // accepted or the driver's grab); the passenger's app opens the stroke detail (event 7)
        server.on("admin/ride_accept", req -> {
            JsonObject ck = stroke(server, requiredInt(req, "ck_stroke_id"), 0), sj = stroke(server, requiredInt(req, "sj_stroke_id"), 1);
            if (intOf(ck, "status") != 0 || intOf(ck, "seat_num") > intOf(sj, "seat_num")) {
                throw new StandInServer.Failure(24, "订单状态不符合");
            }
            ck.addProperty("status", 1);
            ck.add("sj_stroke_id", sj.get("stroke_id"));
            sj.addProperty("seat_num", intOf(sj, "seat_num") - intOf(ck, "seat_num"));
            if (invitation(server, ck, sj) != null) {
                invitation(server, ck, sj).addProperty("status", 1);
            }
            return stepped(server, ck, intOf(ck, "uid"), 7);
        });

        // run input {ck_stroke_id}: the driver has arrived at the passenger (event 3 to the passenger)
        server.on("admin/ride_arrive", req -> {
            JsonObject ck = taken(server, req, 2, 1);
            return stepped(server, ck, intOf(ck, "uid"), 3);
        });

        // run input {ck_stroke_id}: the passenger is on board (event 5 to the driver)
        server.on("admin/ride_geton", req -> {
            JsonObject ck = taken(server, req, 3, 1, 2);
            return stepped(server, ck, intOf(stroke(server, intOf(ck, "sj_stroke_id"), 1), "uid"), 5);
        });

        // run input {ck_stroke_id}: the driver cancels; the passenger's stroke is open again (event 4 to the passenger)
        server.on("admin/ride_cancel", req -> {
            JsonObject ck = taken(server, req, 0, 1, 2), sj = stroke(server, intOf(ck, "sj_stroke_id"), 1);
            sj.addProperty("seat_num", intOf(sj, "seat_num") + intOf(ck, "seat_num"));
            ck.remove("sj_stroke_id");
            return stepped(server, ck, intOf(ck, "uid"), 4);
        });
    }

    /** The state's ride-sharing part, looked up afresh (a run may put back a saved one). */
    private static JsonObject ride(StandInServer server) {
        return server.state.getAsJsonObject("ride");
    }

    private static JsonArray strokes(StandInServer server) {
        return ride(server).getAsJsonArray("strokes");
    }

    /** A page of the user's own entries of the list with the request's is_driver, newest first. */
    private static JsonArray mine(StandInServer server, JsonObject req, String list, int size) throws StandInServer.Failure {
        int uid = server.user(req).get("id").getAsInt();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : ride(server).getAsJsonArray(list)) {
            if (intOf(e, "uid") == uid && intOf(e, "is_driver") == requiredInt(req, "is_driver")) {
                mine.add(0, e.getAsJsonObject());
            }
        }
        return page(mine, requiredInt(req, "page"), size);
    }

    /** The other users' open strokes (of drivers or passengers) along the user's route, by date, sorted, paged. */
    private static Object along(StandInServer server, JsonObject req, int isDriver) throws StandInServer.Failure {
        int uid = server.user(req).get("id").getAsInt();
        JsonObject route = null;
        for (JsonElement e : ride(server).getAsJsonArray("routes")) {
            if (intOf(e, "id") == requiredInt(req, "route_id") && intOf(e, "uid") == uid) {
                route = e.getAsJsonObject();
            }
        }
        if (route == null) {
            throw new StandInServer.Failure(20, "路线不存在");
        }
        String date = StandInServer.textOf(req, "date");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : strokes(server)) {
            JsonObject s = e.getAsJsonObject();
            if (intOf(s, "is_driver") == isDriver && intOf(s, "uid") != uid && intOf(s, "status") == 0 && intOf(s, "seat_num") > 0
                    && near(s, route) && (date.isEmpty() || date.equals(Instant.ofEpochSecond(intOf(s, "start_time"))
                    .atZone(ZoneId.of("Asia/Shanghai")).toLocalDate().toString()))) {
                found.add(s);
            }
        }
        final JsonObject from = route;
        found.sort(requiredInt(req, "sort") == 1 ? Comparator.comparingInt(s -> intOf(s, "start_time"))
                : Comparator.comparingDouble(s -> km(s, "origin_", from, "origin_")));
        return named("stroke", page(found, requiredInt(req, "by_no"), PAGE));
    }

    /** A new open stroke of the user from the request's places, time (in the future) and seats. */
    private static JsonObject publish(StandInServer server, JsonObject req, int uid, int isDriver) throws StandInServer.Failure {
        int seats = requiredInt(req, "seat_num");
        if (requiredInt(req, "start_time") <= System.currentTimeMillis() / 1000) {
            throw new StandInServer.Failure(-1, "出发时间已过");
        }
        if (seats < 1 || seats > ride(server).getAsJsonObject("config").get("max_seat").getAsInt()) {
            throw new StandInServer.Failure(-1, "座位数不符合");
        }
        JsonObject s = new JsonObject();
        for (String key : FIELDS) {
            s.add(key, req.get(key));
        }
        if (StandInServer.textOf(req, "origin").isEmpty() || StandInServer.textOf(req, "destination").isEmpty()
                || km(s, "origin_", s, "destination_") < 0.1) {
            throw new StandInServer.Failure(-1, "起点或终点不符合");
        }
        int id = ride(server).get("next_stroke_id").getAsInt();
        ride(server).addProperty("next_stroke_id", id + 1);
        s.addProperty("stroke_id", id);
        s.addProperty("uid", uid);
        s.addProperty("is_driver", isDriver);
        s.addProperty("start_time", requiredInt(req, "start_time"));
        s.addProperty("seat_num", seats);
        s.addProperty("status", 0);
        strokes(server).add(s);
        return s;
    }

    /** Whether the passenger's open stroke fits the driver's open stroke: both ends near, seats enough. */
    private static boolean fits(JsonObject ck, JsonObject sj) {
        return intOf(ck, "is_driver") == 0 && intOf(sj, "is_driver") == 1 && intOf(ck, "status") == 0 && intOf(sj, "status") == 0
                && intOf(ck, "seat_num") <= intOf(sj, "seat_num") && near(ck, sj);
    }

    private static boolean near(JsonObject a, JsonObject b) {
        return km(a, "origin_", b, "origin_") <= NEAR_KM && km(a, "destination_", b, "destination_") <= NEAR_KM;
    }

    /** Distance in km between a's point (keys pa+"lat", pa+"lon") and b's. */
    private static double km(JsonObject a, String pa, JsonObject b, String pb) {
        return PlacesData.distance(a.get(pa + "lat").getAsDouble(), a.get(pa + "lon").getAsDouble(),
                b.get(pb + "lat").getAsDouble(), b.get(pb + "lon").getAsDouble()) / 1000;
    }

    private static JsonObject stroke(StandInServer server, int id, int isDriver) throws StandInServer.Failure {
        for (JsonElement e : strokes(server)) {
            if (intOf(e, "stroke_id") == id && intOf(e, "is_driver") == isDriver) {
                return e.getAsJsonObject();
            }
        }
        throw new StandInServer.Failure(20, "该行程不存在");
    }

    private static JsonObject invitation(StandInServer server, JsonObject ck, JsonObject sj) {
        for (JsonElement e : ride(server).getAsJsonArray("invitations")) {
            if (intOf(e, "ck_stroke_id") == intOf(ck, "stroke_id") && intOf(e, "sj_stroke_id") == intOf(sj, "stroke_id")) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The request's taken passenger stroke (ck_stroke_id) in one of the given states, moved to the new state. */
    private static JsonObject taken(StandInServer server, JsonObject req, int to, int... from) throws StandInServer.Failure {
        JsonObject ck = stroke(server, requiredInt(req, "ck_stroke_id"), 0);
        for (int state : from) {
            if (intOf(ck, "status") == state) {
                ck.addProperty("status", to);
                return ck;
            }
        }
        throw new StandInServer.Failure(24, "订单状态不符合");
    }

    private static JsonObject stepped(StandInServer server, JsonObject ck, int to, int event) {
        JsonObject data = new JsonObject();
        data.add("stroke", ck);
        data.addProperty("pushed", push(server, to, event, intOf(ck, "stroke_id"), ""));
        return data;
    }

    /** Sends the ride-sharing event about the order (a passenger's stroke) to the user's app. */
    private static boolean push(StandInServer server, int uid, int event, int orderId, String strokeInfo) {
        JsonObject data = new JsonObject(), message = new JsonObject();
        data.addProperty("event_type", event);
        data.addProperty("order_id", orderId);
        data.addProperty("stroke_info", strokeInfo);
        message.addProperty("service_type", 11);
        message.add("data", data);
        return server.sockets().push(uid, message.toString());
    }

    private static JsonObject named(String key, JsonArray list) {
        JsonObject data = new JsonObject();
        data.add(key, list);
        return data;
    }

    private static int intOf(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? 0 : (int) e.getAsDouble();
    }
}
