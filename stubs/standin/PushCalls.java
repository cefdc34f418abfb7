/*
 * Part of the server stand-in (see StandInServer): the calls of the screens that the drawer starts without a
 * presenter of their own; here the user's trips (MyRouteAty): the orders of every service type, newest first.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class PushCalls {
    private static final int PAGE = 10;

    private PushCalls() {
    }

    static void register(final StandInServer server) {
        server.on("getMyOrderList", req -> {
            int uid = server.user(req).get("id").getAsInt();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : server.state.getAsJsonArray("orders")) {
                if (e.getAsJsonObject().get("uid").getAsInt() == uid) {
                    JsonObject order = e.getAsJsonObject().deepCopy();
                    order.add("location", order.get("origin"));
                    mine.add(order);
                }
            }
            mine.sort(Comparator.comparingLong((JsonObject o) -> o.get("created_at").getAsLong()).reversed());
            int from = (StandInServer.i(req, "page") - 1) * PAGE;
            JsonArray orders = new JsonArray();
            for (JsonObject order : mine.subList(Math.min(from, mine.size()), Math.min(from + PAGE, mine.size()))) {
                orders.add(order);
            }
            JsonObject data = new JsonObject();
            data.add("orders", orders);
            return data;
        });
    }
}
