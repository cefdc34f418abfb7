package vellanix.ezcx.net.apublic.utils;

import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import vellanix.ezcx.net.apublic.common.constant.NetConfig;
import vellanix.ezcx.net.apublic.common.verifier.WebSocketHostnameVerifier;
import vellanix.ezcx.net.apublic.model.entity.EventData;
import vellanix.ezcx.net.apublic.model.entity.EventError;

/**
 * The one websocket to the server at NetConfig.wokerman_host:wokerman_port (the host carries the
 * scheme, e.g. "ws://127.0.0.1"). Each text message is posted on EventBus as EventData, a failure as
 * EventError; the listener hears when the connection is open.
 */
public class WebSocketUtils {
    private static WebSocketUtils mInstance;
    private WebSocket mWebSocket;
    private WebSocketConnectListener mListener;

    public interface WebSocketConnectListener {
        void connectSuccess();
    }

    public static synchronized WebSocketUtils getInstance() {
        if (mInstance == null) {
            mInstance = new WebSocketUtils();
        }
        return mInstance;
    }

    /**
     * Opens a new connection (closing one still open); messages sent before it opens are queued.
     */
    public synchronized void connect(WebSocketConnectListener listener) {
        mListener = listener;
        close();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (NetConfig.wokerman_host.startsWith("wss://")) {
            builder.hostnameVerifier(new WebSocketHostnameVerifier());
        }
        if (TextUtils.isEmpty(NetConfig.wokerman_host)) {
            // getConfig has not told the host yet: nothing to connect to
            Log.e("WebSocketUtils", "no websocket host configured");
            return;
        }
        Request request = new Request.Builder().url(NetConfig.wokerman_host + ":" + NetConfig.wokerman_port).build();
        mWebSocket = builder.build().newWebSocket(request, new SocketListener());
    }

    /**
     * Sends the text; with no connection it connects again (with the last listener) and the text is
     * sent once it opens (dropped while no host is configured).
     */
    public synchronized void sendMsg(String msg) {
        if (mWebSocket == null) {
            connect(mListener);
        }
        Log.e("WebSocketUtils", "msg = " + msg);
        if (mWebSocket != null) {
            mWebSocket.send(msg);
        }
    }

    public synchronized void close() {
        if (mWebSocket != null) {
            mWebSocket.close(1000, null);
            mWebSocket = null;
        }
    }

    private synchronized void lost(WebSocket webSocket) {
        if (mWebSocket == webSocket) {
            mWebSocket = null;
        }
    }

    private final class SocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            WebSocketConnectListener listener = mListener;
            if (listener != null) {
                listener.connectSuccess();
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Log.e("WebSocketUtils", "onMessage " + text);
            EventBus.getDefault().post(new EventData(text));
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            lost(webSocket);
            webSocket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            lost(webSocket);
            Log.e("WebSocketUtils", "onFailure " + t);
            if (!TextUtils.isEmpty(t.getMessage())) {
                EventBus.getDefault().post(new EventError());
            }
        }
    }
}
