/*
 * Stand-in for the app server's websocket side (see StandInServer): keeps each app's connection by the uid
 * that its messages carry ({"method": ..., "content": {"uid": ..., "token": ...}}) and pushes events to it.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Sockets extends WebSocketServer {

    private final StandInServer server;
    private final Map<Integer, WebSocket> byUid = new ConcurrentHashMap<>();

    Sockets(StandInServer server, InetSocketAddress address) {
        super(address);
        this.server = server;
    }

    /** Sends a message to the app of this user; false when it isn't connected. */
    public boolean push(int uid, String json) {
        WebSocket socket = byUid.get(uid);
        if (socket == null || !socket.isOpen()) {
            return false;
        }
        socket.send(json);
        StandInServer.log("ws push to " + uid + ": " + json);
        return true;
    }

    /** Whether the app of this user is connected (for runs that wait for it). */
    public boolean connected(int uid) {
        WebSocket socket = byUid.get(uid);
        return socket != null && socket.isOpen();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        StandInServer.log("ws open " + conn.getRemoteSocketAddress());
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject msg = JsonParser.parseString(message).getAsJsonObject();
        JsonObject content = msg.has("content") && msg.get("content").isJsonObject() ? msg.getAsJsonObject("content") : new JsonObject();
        if (content.has("uid")) {
            byUid.put(content.get("uid").getAsInt(), conn);
        }
        StandInServer.log("ws " + message);
        // a message whose method has an answer registered (Sockets.answer) is answered on its socket
        StandInServer.Call call = ANSWERS.get(msg.has("method") ? msg.get("method").getAsString() : "");
        if (call != null) {
            JsonObject reply = new JsonObject();
            try {
                synchronized (server.state) {
                    reply.add("data", StandInServer.GSON.toJsonTree(call.answer(content)));
                }
                reply.addProperty("status", 200);
            } catch (StandInServer.Failure f) {
                reply.addProperty("status", f.status);
                reply.addProperty("msg", f.getMessage());
            }
            reply.add("method", msg.get("method"));
            conn.send(reply.toString());
        }
    }

    private static final Map<String, StandInServer.Call> ANSWERS = new ConcurrentHashMap<>();

    /** Registers the answer to the app's messages of a method (from their content). */
    static void answer(String method, StandInServer.Call call) {
        ANSWERS.put(method, call);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        byUid.values().remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        StandInServer.log("ws error " + ex);
    }

    @Override
    public void onStart() {
    }
}
