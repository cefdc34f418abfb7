/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): a billing service, which can't be
 * had here. payV2 answers as the SDK does when the user leaves the payment without paying:
 * resultStatus "6001" (user cancelled), nothing paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Runs off the main thread, as the SDK's does; the payment stays unpaid. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付未完成：本机没有支付宝服务");
        return result;
    }
}
