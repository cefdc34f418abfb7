/*
 * Keeps one OkHttp WebSocket to a configured host and port, forwarding each received text frame to
 * EventBus as EventData and failures as EventError. Construction loads a self-signed certificate
 * from assets into a TLS context, which connect installs for wss hosts. Connecting is
 * asynchronous: connect stores the pending socket, the listener's onOpen creates the message
 * buffer, and only then does sendMessage transmit. close, which also runs from onClosing and
 * onFailure, clears both, so the next sendMessage reconnects.
 */
package vellanix.ezcx.net.apublic.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.greenrobot.eventbus.EventBus;

import vellanix.ezcx.net.apublic.common.constant.NetConfig;
import vellanix.ezcx.net.apublic.common.verifier.WebSocketHostnameVerifier;
import vellanix.ezcx.net.apublic.model.entity.EventData;
import vellanix.ezcx.net.apublic.model.entity.EventError;

/**
 * okhttp WebSocket 工具类
 */

public class OkhttpWebSocketUtil {
    /**
     * Lazy singleton holder; volatile so that the double-checked getInstance publishes a fully
     * built instance.
     */
    private static volatile OkhttpWebSocketUtil mInstance;
    public WebSocket mWebSocket;
    /**
     * Non-null only between onOpen and close(). sendMessage treats it with mWebSocket as a live
     * connection.
     */
    private StringBuilder mMsgBuilder;
    private String sendMsg="";
    /**
     * Context of the first getInstance call; used only to read the certificate asset.
     */
    private Context mContext;
    private OkhttpWebSocketUtil(Context context){
        this.mContext=context;
        iniData();
    }
    /**
     * Later calls ignore their context; the first one decides which assets are read.
     */
    public static OkhttpWebSocketUtil getInstance(Context context){
        if(mInstance==null){
            synchronized (OkhttpWebSocketUtil.class){
                if(mInstance==null){
                    mInstance=new OkhttpWebSocketUtil(context);
                }
            }
        }
        return mInstance;
    }

    public synchronized void connect(){
        OkHttpClient.Builder builder=new OkHttpClient.Builder();

        // The custom hostname verifier, and the trust store built in iniData, are installed only
        // for wss hosts.
        if(NetConfig.wokerman_host.startsWith("wss://")) {
//实现主机名校验逻辑
            builder.hostnameVerifier(new WebSocketHostnameVerifier());
            if(mSslContext!=null){
                // Uses the first trust manager from tmf, which trusts only the bundled
                // certificate; if iniData failed, mSslContext is null and the platform defaults
                // remain.
                builder.sslSocketFactory(mSslContext.getSocketFactory(),(X509TrustManager) tmf.getTrustManagers()[0]);
            }
        }
        OkHttpClient client=builder.build();
        MyWebSocketListener listener=new MyWebSocketListener();
        // The URL is the host, a colon and the port joined as strings, so wokerman_host must carry
        // the scheme and no port of its own.
        Request request=new Request.Builder().url(NetConfig.wokerman_host+":"+NetConfig.wokerman_port).build();
        // Asynchronous; the connection is usable for sendMessage only from onOpen on.
        mWebSocket=client.newWebSocket(request,listener);
    }

    /**
     * While not connected, msg is dropped and a connection is started unless one is already
     * opening; callers must resend after it opens.
     */
    public synchronized void  sendMessage(final String msg){
        if(mWebSocket!=null&&mMsgBuilder!=null){
            Log.e("WebSocketUtil", "msg = " + msg);
            // The buffer is cleared and refilled each time, so it holds only the current message.
            mMsgBuilder.delete(0, mMsgBuilder.length());
            mMsgBuilder.append(msg);
            mWebSocket.send(mMsgBuilder.toString());
        }else if(mWebSocket==null){
            connect();
        }
    }
    public synchronized void close(){
        if(mWebSocket!=null){
            // Code 1000 is a normal closure; nulling the field lets the next sendMessage start a
            // fresh connect.
            mWebSocket.close(1000,null);
            mWebSocket=null;
        }
        if (mMsgBuilder!=null){
            mMsgBuilder.delete(0, mMsgBuilder.length());
            mMsgBuilder=null;
        }
    }
    KeyStore keyStore;
    SSLContext mSslContext;
    TrustManagerFactory tmf;
    /**
     * Builds a trust store holding only the certificate in assets/seldenor.pem. On any failure the
     * fields stay null and only a log line is written.
     */
    void iniData(){
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // 从文件读取自签发证书
            InputStream caInput = mContext.getAssets().open("seldenor.pem");
            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
                System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                caInput.close();
            }
            String keyStoreType = KeyStore.getDefaultType();
            keyStore = KeyStore.getInstance(keyStoreType);
            // Create a KeyStore containing our trusted CAs
            keyStore.load(null, null);
            // Putting the one CA into an empty in-memory store means tmf accepts only chains that
            // end at that certificate.
            keyStore.setCertificateEntry("ca", ca);

            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            mSslContext = SSLContext.getInstance("TLS");
            // SSLContext初始化
            mSslContext.init(null, tmf.getTrustManagers(), null);
        }catch (Exception e){
            Log.e("","iniData error");
            e.printStackTrace();
        }
    }
    private final class MyWebSocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // Replaces the stored socket with the opened one and creates the buffer, which is what
            // marks the connection usable.
            mWebSocket=webSocket;
            if(mMsgBuilder==null){
                mMsgBuilder=new StringBuilder();
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Log.e("WebSocketUtil", "onMessage " + text);
            // Every text frame is posted as is, and subscribers parse it; binary frames are only
            // logged.
            EventBus.getDefault().post(new EventData(text));
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            Log.e("WebSocketUtil", "onMessage " + bytes);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // A server-initiated close clears state at once, so a send during the closing
            // handshake starts a reconnect.
            close();
            Log.e("WebSocketUtil", "onClosing code = " + code + " ,reason = " + reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            Log.e("WebSocketUtil", "onClosed code = " + code + " ,reason = " + reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            // Clears the socket so the next sendMessage reconnects; EventError is posted only when
            // the throwable has a message.
            close();
            Log.e("WebSocketUtil", "onFailure " + t.getMessage());
            if(!TextUtils.isEmpty(t.getMessage())){
                EventBus.getDefault().post(new EventError());
            }
            t.printStackTrace();
        }
    }
}
