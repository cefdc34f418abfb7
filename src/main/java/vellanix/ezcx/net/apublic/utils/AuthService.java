package vellanix.ezcx.net.apublic.utils;

import android.util.Log;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Gets the access token of the text check service (OAuth client credentials) for CheckTextUtil.
 * The token URL is the setting "bgcx.textcheck.auth.url".
 */
public class AuthService {
    private static final String API_KEY = "YOUR_TEXTCHECK_API_KEY";
    private static final String SECRET_KEY = "YOUR_TEXTCHECK_SECRET_KEY";

    /**
     * The access token, or "" when none could be had. Blocks: call it off the main thread.
     */
    public static String getAuth() {
        String authHost = System.getProperty("bgcx.textcheck.auth.url", "https://aip.baidubce.com/oauth/2.0/token");
        HttpUrl url = HttpUrl.get(authHost).newBuilder()
                .addQueryParameter("grant_type", "client_credentials")
                .addQueryParameter("client_id", API_KEY)
                .addQueryParameter("client_secret", SECRET_KEY)
                .build();
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            return JsonUtils.getFieldValue(response.body().string(), "access_token");
        } catch (Exception e) {
            Log.e("AuthService", "getAuth failed: " + e);
            return "";
        }
    }
}
