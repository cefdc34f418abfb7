package vellanix.ezcx.net.apublic.utils;

/**
 * Holds the callback of a socket connection that screens implement (the connection itself is
 * WebSocketUtils).
 */
public class WebSocketUtil {
    public interface ConnectSocketListener {
        void connectSuccess();
    }
}
