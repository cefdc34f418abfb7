/*
 * Runs an Alipay authorization off the main thread and reports the outcome through a callback.
 * zhifubao starts a new thread that calls AuthTask.authV2 with the given auth info. The raw result
 * map goes to getResult, which posts to the class-wide handler so that AuthView.getRusult runs on
 * that handler's looper. Success requires result status 9000 and result code 200; anything else
 * reports false with empty strings.
 */
package vellanix.ezcx.net.apublic.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.AuthTask;

import java.util.Map;

public class AuthUtil {

    /**
     * Callback receiving the success flag, the Alipay user id and the auth code; on failure both
     * strings are empty.
     */
    public interface AuthView{
        void getRusult(boolean success,String userid,String authcode);
    }
    /**
     * 授权
     * @param activity
     * @param authInfo
     */
    public static void zhifubao(final Activity activity,final String authInfo, final AuthView authView) {
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                AuthTask authTask = new AuthTask(activity);
                Map<String, String> result = authTask.authV2(authInfo, true);
                getResult(authView,result);
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }
    /**
     * Bound to the looper of the thread that initializes this class, which is where every callback
     * is delivered.
     */
    static Handler handler=new Handler(Looper.myLooper());
    private static void getResult(final AuthView authView, final Map<String, String> result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AuthResult authResult = new AuthResult(result, true);
                String resultStatus = authResult.getResultStatus();
                String resultCode = authResult.getResultCode();
                // 判断resultStatus 为“9000”且result_code
                // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                if (resultStatus.equals("9000") && resultCode.equals("200")) {
                    // 获取alipay_open_id（支付宝的用户ID）和auth_code（作为换取access_token的票据）
                    String userId = authResult.getUserId();
                    String authCode = authResult.getAuthCode();
                    authView.getRusult(true,userId,authCode);
                } else {
                    // 其他状态值则为授权失败
                    authView.getRusult(false,"","");
                }
            }
        });
    }
}
