/*
 * Hostname check for TLS connections: accepts a session only when its peer host equals the
 * configured wss host with the scheme prefix removed and the leaf certificate's subject starts
 * with a common name equal to that host.
 */
package vellanix.ezcx.net.apublic.common.verifier;

import android.text.TextUtils;
import android.util.Log;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import vellanix.ezcx.net.apublic.common.constant.NetConfig;

public class WebSocketHostnameVerifier implements HostnameVerifier
{
    /**
     * Keeps its last value between calls; if the configured host lacks the wss prefix it is not
     * reassigned.
     */
    String host = "";

    @Override
    public boolean verify(String hostname, SSLSession sslSession)
    {
        String peerHost = sslSession.getPeerHost();
        Log.e("peerHost", peerHost);

        if (NetConfig.wokerman_host.startsWith("wss://"))
        {
            host = NetConfig.wokerman_host.replace("wss://", "");
            Log.e("host", host);
        }

        if (!peerHost.equals(host))
        {
            return false;
        }
        try
        {
            X509Certificate[] x509Certificate = (X509Certificate[]) sslSession.getPeerCertificates();
            // getName gives the RFC 2253 form; the trailing comma in the check rules out longer
            // names, e.g. host a.example accepts CN=a.example,O=X but rejects CN=a.example.net.
            String name = x509Certificate[0].getSubjectX500Principal().getName();
            Log.e("---3", name);
            // The common name, first in the subject, must be the host itself.
            if (name.equals("CN=" + host) || name.startsWith("CN=" + host + ","))
            {
                return true;
            } else
            {
                return false;
            }
        } catch (SSLPeerUnverifiedException e)
        {
            Log.e("Exception" , !TextUtils.isEmpty(e.getMessage())?e.getMessage():"error" );
            e.printStackTrace();
        }

        return false;
    }
}
