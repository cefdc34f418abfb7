/*
 * Stand-in for the Alipay SDK's AuthTask (com.alipay.sdk.app): a sign-in service, which can't be
 * had here. authV2 answers not authorised: resultStatus "6001" (user cancelled), no auth code.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    /** Runs off the main thread, as the SDK's does; nothing is authorised. */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "未授权：本机没有支付宝服务");
        return result;
    }
}
