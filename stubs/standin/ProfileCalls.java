/*
 * Part of the server stand-in (see StandInServer): the profile and its certification states, the emergency
 * contacts (the user's "emergency_contacts"), feedback, the system messages (the user's "messages", which
 * MainCalls' unread count reads), customer service, complaints and appeals ("profile" keeps what is sent),
 * the text check service that CheckTextUtil and AuthService call (paths /textcheck/token and /textcheck/spam,
 * words of "profile".textcheck) and the info pages that AboutAty loads (content/app/page?type=N or ?id=N).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class ProfileCalls {

    private ProfileCalls() {
    }

    static void register(final StandInServer server) {
        final JsonObject profile = server.state.getAsJsonObject("profile");
        final String[] edits = {"nickname", "age", "signature", "profession", "hometown", "hobby"};

        server.on("getUpdatepresonnal", req -> {
            JsonObject user = server.user(req);
            for (String key : edits) {
                user.addProperty(key, StandInServer.textOf(req, key));
            }
            user.addProperty("gender", StandInServer.requiredInt(req, "gender"));
            if (!StandInServer.textOf(req, "image_url").isEmpty()) {
                user.addProperty("avatar", StandInServer.textOf(req, "image_url"));
            }
            return StandInServer.userOnly(user);
        });

        // the car certification's two steps: 3 not sent, 0 under review, 1 passed, 2 refused
        server.on("Authstatus", req -> {
            JsonObject user = server.user(req);
            JsonObject one = new JsonObject();
            one.addProperty("state", user.has("certify_one") ? user.get("certify_one").getAsInt() : 3);
            one.addProperty("certify_id", user.has("certify_id") ? user.get("certify_id").getAsInt() : 0);
            JsonObject two = new JsonObject();
            two.addProperty("state", user.has("certify_two") ? user.get("certify_two").getAsInt() : 3);
            JsonObject data = new JsonObject();
            data.add("certify_one", one);
            data.add("certify_two", two);
            return data;
        });

        server.on("getEmergencyContactList", req -> {
            JsonObject data = new JsonObject();
            data.add("emergency_contact", list(server.user(req), "emergency_contacts"));
            return data;
        });

        server.on("addEmergencyContact", req -> {
            JsonObject contact = new JsonObject();
            contact.addProperty("id", next(profile, "next_contact_id"));
            contact.addProperty("contact_name", StandInServer.textOf(req, "contact_name"));
            contact.addProperty("contact_phone", StandInServer.textOf(req, "contact_phone"));
            contact.addProperty("checked", 0);
            list(server.user(req), "emergency_contacts").add(contact);
            return contact;
        });

        server.on("deleteEmergencyContact", req -> {
            JsonArray contacts = list(server.user(req), "emergency_contacts");
            return contacts.remove(find(contacts, StandInServer.requiredInt(req, "id")));
        });

        // whether the contact is told of the user's trips
        server.on("addEmergency", req -> {
            JsonObject contact = find(list(server.user(req), "emergency_contacts"), StandInServer.requiredInt(req, "id"));
            contact.addProperty("checked", StandInServer.requiredInt(req, "checked"));
            return contact;
        });

        server.on("feedback", req -> keep(profile, "feedback", server.user(req), req, "content"));
        server.on("contact", req -> keep(profile, "contact", server.user(req), req, "content", "label", "email"));
        server.on("complain", req -> keep(profile, "complain", orderOwner(server, req), req,
                "user_id", "order_id", "content", "is_driver", "label"));
        server.on("appeal", req -> keep(profile, "appeal", orderOwner(server, req), req, "user_id", "order_id", "is_driver", "label"));

        // one page of the user's messages, the newest first
        server.on("Message", req -> {
            List<JsonObject> newest = new ArrayList<>();
            for (JsonElement m : list(server.user(req), "messages")) {
                newest.add(0, m.getAsJsonObject());
            }
            return StandInServer.page(newest, StandInServer.requiredInt(req, "page"), StandInServer.PAGE);
        });

        server.on("readmessage", req -> {
            JsonObject message = find(list(server.user(req), "messages"), StandInServer.requiredInt(req, "id"));
            message.addProperty("is_read", 1);
            return message;
        });

        server.on("deleteMessage", req -> {
            JsonArray messages = list(server.user(req), "messages");
            return messages.remove(find(messages, StandInServer.requiredInt(req, "message_id")));
        });

        // the text check service: a token for the client's credentials, then the content against the word list
        final JsonObject check = profile.getAsJsonObject("textcheck");
        server.page("/textcheck/token", "application/json", (uri, body) -> {
            // Only the presence of client_id is checked here, and any client_secret or grant_type
            // is ignored. An OAuth 2.0 token endpoint would authenticate the client instead. The
            // token issued is also never dropped from the list, even though expires_in announces a
            // limited lifetime.
            if (form(uri.getRawQuery()).get("client_id") == null) {
                throw new StandInServer.Failure(HttpURLConnection.HTTP_UNAUTHORIZED, "{\"error\":\"invalid_client\"}");
            }
            String token = "tc-" + UUID.randomUUID();
            check.getAsJsonArray("tokens").add(token);
            return "{\"access_token\":\"" + token + "\",\"expires_in\":2592000}";
        });
        server.page("/textcheck/spam", "application/json", (uri, body) -> {
            JsonObject reply = new JsonObject();
            if (!check.getAsJsonArray("tokens").contains(new com.google.gson.JsonPrimitive(
                    String.valueOf(form(uri.getRawQuery()).get("access_token"))))) {
                reply.addProperty("error_code", 110);
                reply.addProperty("error_msg", "Access token invalid or no longer valid");
                return reply.toString();
            }
            String content = String.valueOf(form(body).get("content"));
            JsonArray labels = new JsonArray();
            for (Map.Entry<String, JsonElement> word : check.getAsJsonObject("words").entrySet()) {
                if (content.contains(word.getKey()) && !labels.contains(word.getValue())) {
                    labels.add(word.getValue());
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("spam", labels.size() == 0 ? 0 : 1);
            result.add("labels", labels);
            reply.addProperty("log_id", System.nanoTime());
            reply.add("result", result);
            return reply.toString();
        });

        // the info pages, by the query AboutAty (or Constant's URL) asks for; the online service is one of them
        final JsonObject pages = profile.getAsJsonObject("pages");
        server.page("/api/content/", "text/html; charset=utf-8", (uri, body) -> {
            JsonArray page = pages.getAsJsonArray(uri.getQuery());
            if (page == null) {
                throw new StandInServer.Failure(HttpURLConnection.HTTP_NOT_FOUND, "<html><body>no such page</body></html>");
            }
            String title = page.get(0).getAsString();
            return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                    + "</h3><p>" + page.get(1).getAsString() + "</p></body></html>";
        });
        server.state.getAsJsonObject("settings").addProperty("customer_service_site",
                "http://" + server.host + ":" + server.port + "/api/content/app/page?id=service");
    }

    private static JsonArray list(JsonObject user, String key) {
        if (!user.has(key)) {
            user.add(key, new JsonArray());
        }
        return user.getAsJsonArray(key);
    }

    private static JsonObject find(JsonArray list, int id) throws StandInServer.Failure {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new StandInServer.Failure(2, "no such item: " + id);
    }

    private static int next(JsonObject counters, String key) {
        int id = counters.get(key).getAsInt();
        counters.addProperty(key, id + 1);
        return id;
    }

    /** The user who complains or appeals, when the order is theirs; status 1 (no such order) otherwise. */
    private static JsonObject orderOwner(StandInServer server, JsonObject req) throws StandInServer.Failure {
        JsonObject user = server.user(req);
        if (StandInServer.order(server.state, StandInServer.requiredInt(req, "order_id")).get("uid").getAsInt() != user.get("id").getAsInt()) {
            throw new StandInServer.Failure(1, "该订单不存在");
        }
        return user;
    }

    /** Keeps what the user sent (the given keys) under profile.<kind>, with the uid and the time. */
    private static JsonObject keep(JsonObject profile, String kind, JsonObject user, JsonObject req, String... keys) {
        JsonObject sent = new JsonObject();
        sent.add("uid", user.get("id"));
        for (String key : keys) {
            sent.addProperty(key, StandInServer.textOf(req, key));
        }
        sent.addProperty("created_at", System.currentTimeMillis() / 1000);
        profile.getAsJsonArray(kind).add(sent);
        return sent;
    }

    /** The parameters of a query string or a form body. */
    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
