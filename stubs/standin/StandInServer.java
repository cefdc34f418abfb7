/*
 * Stand-in for the app's own server, which can't be had here: the HTTP API that ApiModel and RideModel call
 * (POST <base>/<call name> with a JSON body, AES-wrapped as RequestJsonUtil builds it when the app encrypts),
 * and the websocket server whose host and port getConfig hands out. Plain Java (JDK HttpServer, Gson,
 * Java-WebSocket); state in memory, seeded from data.json beside this file. Each call does its work from its
 * input; steps that other apps would make (a driver's app) are posted by a run to /admin/<step>.
 * Its host is also the address handed to the app for the websocket and Redis.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {

    /** One call of the API: answers the request's parameters with the reply's "data", or throws Failure. */
    public interface Call {
        Object answer(JsonObject req) throws Failure;
    }

    /** A reply with a status other than 200. */
    public static class Failure extends Exception {
        final int status;

        public Failure(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    static final Gson GSON = new Gson();
    /** How many entries a page of a paged list holds. */
    static final int PAGE = 10;
    /** The key RequestJsonUtil encrypts requests with. */
    private static final byte[] REQUEST_KEY = "YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8);

    /** The whole state, seeded from data.json; calls read and change it under its lock. */
    public final JsonObject state;
    public final String host;
    public final int port;
    public final int wsPort;
    private final Map<String, Call> calls = new HashMap<>();
    private HttpServer http;
    private Sockets sockets;

    public StandInServer(int port, int wsPort, String host) {
        this.port = port;
        this.wsPort = wsPort;
        this.host = host;
        InputStream in = StandInServer.class.getResourceAsStream("data.json");
        state = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        AppCalls.register(this);
        InvoiceCalls.register(this);
        LoginCalls.register(this);
        CancelCalls.register(this);
        MainCalls.register(this);
        WalletCalls.register(this);
        ExpressCalls.register(this);
        RideCalls.register(this);
        ProfileCalls.register(this);
    }

    public void on(String name, Call call) {
        calls.put(name, call);
    }

    /** A path outside the API's envelope (a web page, another service): answers the request's URI and body. */
    public interface Page {
        String answer(java.net.URI uri, String body) throws Failure;
    }

    private final Map<String, Object[]> pages = new HashMap<>();

    /** Serves the path (and below) with the page's answer, of the given content type; a Failure's status is the HTTP one. */
    public void page(String path, String type, Page page) {
        pages.put(path, new Object[]{type, page});
    }

    public Sockets sockets() {
        return sockets;
    }

    public StandInServer start() throws IOException {
        sockets = new Sockets(this, new InetSocketAddress(host, wsPort));
        sockets.setReuseAddr(true);
        sockets.start();
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/api/", this::api);
        http.createContext("/admin/", this::api);
        http.createContext("/files/", this::file);
        for (final Map.Entry<String, Object[]> page : pages.entrySet()) {
            http.createContext(page.getKey(), ex -> {
                int code = HttpURLConnection.HTTP_OK;
                String out;
                try {
                    String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                    synchronized (state) {
                        out = ((Page) page.getValue()[1]).answer(ex.getRequestURI(), body);
                    }
                } catch (Failure f) {
                    code = f.status;
                    out = f.getMessage();
                }
                log(ex.getRequestURI() + " -> " + code);
                send(ex, code, (String) page.getValue()[0], out.getBytes(StandardCharsets.UTF_8));
            });
        }
        http.start();
        log("listening on http://" + host + ":" + port + "/api/ and ws://" + host + ":" + wsPort);
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        try {
            if (sockets != null) {
                sockets.stop(500);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static void log(String line) {
        System.out.println("[stand-in] " + line);
    }

    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.startsWith("/admin/") ? path.substring(1) : path.substring(path.lastIndexOf('/') + 1);
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            JsonObject req = parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            Call call = calls.get(name);
            if (call == null) {
                throw new Failure(404, "no such call: " + name);
            }
            Object data;
            synchronized (state) {
                data = call.answer(req);
            }
            reply.put("status", 200);
            reply.put("msg", "success");
            reply.put("data", data);
            log(name + " " + req + " -> 200");
        } catch (Failure f) {
            reply.put("status", f.status);
            reply.put("msg", f.getMessage());
            log(name + " -> " + f.status + " " + f.getMessage());
        } catch (RuntimeException e) {
            reply.put("status", -1);
            reply.put("msg", String.valueOf(e));
            log(name + " -> error " + e);
        }
        send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** The request's parameters: the posted JSON, after unwrapping {"privDecrypts": base64({"iv","value"})}. */
    static JsonObject parse(String body) {
        if (body.trim().isEmpty()) {
            return new JsonObject();
        }
        JsonObject req = JsonParser.parseString(body).getAsJsonObject();
        if (req.has("privDecrypts")) {
            try {
                JsonObject wrapped = JsonParser.parseString(new String(
                        Base64.getMimeDecoder().decode(req.get("privDecrypts").getAsString()), StandardCharsets.UTF_8)).getAsJsonObject();
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(REQUEST_KEY, "AES"),
                        new IvParameterSpec(wrapped.get("iv").getAsString().getBytes(StandardCharsets.UTF_8)));
                byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(wrapped.get("value").getAsString()));
                req = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalArgumentException("undecryptable request: " + e);
            }
        }
        return req;
    }

    /** Serves the apk of an update: a small zip made here, as the update download saves it. */
    private void file(HttpExchange ex) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("version " + state.getAsJsonObject("version").get("version").getAsString()).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        log("download " + ex.getRequestURI().getPath());
        send(ex, HttpURLConnection.HTTP_OK, "application/vnd.android.package-archive", bytes.toByteArray());
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- helpers for the calls ----

    static int requiredInt(JsonObject req, String key) throws Failure {
        JsonElement e = req.get(key);
        if (e == null || e.isJsonNull() || e.getAsString().isEmpty()) {
            throw new Failure(-1, "missing " + key);
        }
        return (int) Double.parseDouble(e.getAsString());
    }

    static String textOf(JsonObject req, String key) {
        JsonElement e = req.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The user whose uid and token the request carries; status 16 (forced offline) when the token isn't the current one. */
    public JsonObject user(JsonObject req) throws Failure {
        JsonObject user = userById(requiredInt(req, "uid"));
        if (user == null || !user.has("token") || !user.get("token").getAsString().equals(textOf(req, "token"))) {
            throw new Failure(16, "账号已在其他设备登录");
        }
        return user;
    }

    public JsonObject userById(int uid) {
        for (JsonElement e : state.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("id").getAsInt() == uid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject userByPhone(String phone) {
        for (JsonElement e : state.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("mobile_phone").getAsString().equals(phone)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The order of the id (a number or its text); status 1 when there is none. */
    public static JsonObject order(JsonObject state, Object id) throws Failure {
        for (JsonElement e : state.getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("order_id").getAsString().equals(String.valueOf(id))) {
                return e.getAsJsonObject();
            }
        }
        throw new Failure(1, "该订单不存在");
    }

    /** Page number page (from 1) of the list, size entries a page. */
    static JsonArray page(List<JsonObject> all, int page, int size) {
        JsonArray list = new JsonArray();
        for (JsonObject o : all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size))) {
            list.add(o);
        }
        return list;
    }

    /** What a login answers (UserEntry.data), with a new token. */
    public JsonObject session(JsonObject user) {
        user.addProperty("token", java.util.UUID.randomUUID().toString());
        return userData(user);
    }

    /** UserEntry.data holding only the user, without its secrets and lists. */
    static JsonObject userOnly(JsonObject user) {
        JsonObject shown = user.deepCopy();
        for (String key : new String[]{"password", "token", "messages", "emergency_contacts"}) {
            shown.remove(key);
        }
        JsonObject data = new JsonObject();
        data.add("user", shown);
        return data;
    }

    /** UserEntry.data of a signed-in user: the user without its secrets and lists, its token, the IM signature. */
    public JsonObject userData(JsonObject user) {
        JsonObject data = userOnly(user);
        data.add("token", user.get("token"));
        data.addProperty("user_sig", "sig-" + user.get("id").getAsInt());
        data.addProperty("emergency_contacts_num", user.has("emergency_contacts") ? user.getAsJsonArray("emergency_contacts").size() : 0);
        return data;
    }
}
