/*
 * Thin wrappers over UMShareAPI and ShareAction, each of which needs the calling Activity. Results
 * come back later through UMAuthListener callbacks. auth passes a successful result to the caller
 * as JSON and shows a toast on error or cancel; deleteAuth only logs errors. sharePlane3 starts
 * the share without listening for its outcome.
 */
package vellanix.ezcx.net.apublic.utils;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.Map;

/**
 * Third-party sign-in (for binding a withdrawal account) and sharing a trip link, through Umeng.
 */
public class UmengUtil {

    /**
     * Called only on success; on error or cancel the user sees a toast and the caller is not told.
     */
    public interface AuthLisenter {
        /**
         * The user's data from the platform (openid, access_token, name...) as a JSON object.
         */
        void getAuthData(String json);
    }

    public static void auth(final Activity activity, SHARE_MEDIA platform, final AuthLisenter lisenter) {
        // Fetches the user's data for the platform; the callbacks below report the outcome.
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
                // The map of platform fields becomes JSON through JsonUtils.parseMapToJson;
                // lisenter is not checked, so it must be non-null.
                lisenter.getAuthData(JsonUtils.parseMapToJson(data));
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                // The throwable is logged and the user gets a toast; the listener is not called.
                ToastSingleUtil.showShort(activity, "授权失败");
                Log.e("UmengUtil", "auth failed: " + throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
                ToastSingleUtil.showShort(activity, "授权已取消");
            }
        });
    }

    public static void deleteAuth(final Activity activity, SHARE_MEDIA platform) {
        // Removes the platform authorization; success and cancel are silent, and an error is only
        // logged.
        UMShareAPI.get(activity).deleteOauth(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                Log.e("UmengUtil", "deleteAuth failed: " + throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
            }
        });
    }

    /**
     * Shares a web link with title and description to WeChat.
     */
    public static void sharePlane3(Activity activity, String title, String text, String url) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(text);
        // The platform is always WEIXIN, and no callback is passed, so the result of the share is
        // not reported.
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).share();
    }
}
