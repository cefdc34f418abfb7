/*
 * Starts two in-app payment flows. zhifubao runs an Alipay PayTask on a new thread, because payV2
 * blocks until the user finishes. getResult then posts the result map onto the handler's thread
 * and reports success to the PayView as a boolean. WxPay copies server-issued charge fields into a
 * WeChat PayReq and sends it through an IWXAPI; this class does not receive that payment's
 * outcome.
 */
package vellanix.ezcx.net.apublic.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import vellanix.ezcx.net.apublic.model.entity.PayResult;
import vellanix.ezcx.net.apublic.model.entity.WXPayBean;
import vellanix.ezcx.net.apublic.presenter.view.PayView;

public class PayUtil {
    /**
     * Bound to the looper of the thread that first loads this class, so getResult's callbacks run
     * on that thread.
     */
    static Handler handler = new Handler(Looper.myLooper());

    public static  void zhifubao(final Activity activity, final String orderInfo, final PayView payView){
        currentPayView=payView;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // The call blocks this worker thread until the payment flow returns its result
                // map; true asks the SDK to show its loading UI.
                Map<String, String> result = alipay.payV2(orderInfo,true);

                getResult(payView,result);

            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    private static PayView currentPayView;
    private static void getResult(final PayView payView, final Map<String, String> map) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                PayResult payResult = new PayResult(map);
                String resultStatus = payResult.getResultStatus();
                String resultInfo = payResult.getResult();
                LUtil.e("resultStatus = "+resultStatus+" ,resultInfo = "+resultInfo);
                // Only the exact status string "9000" reports true; any other status reports
                // false.
                if(resultStatus.equals("9000")){
                    payView.getRusult(true);
                }else {
                    payView.getRusult(false);
                }
            }
        });
    }

    /**
     * Every signing field comes from the server's charge data and is copied as is, so the WeChat
     * client receives whatever the server sent. sendReq only hands the request off and returns
     * nothing about the payment.
     */
    public static void WxPay(WXPayBean.DataBean.ChargeBean charge, Context context) {
        IWXAPI api= WXAPIFactory.createWXAPI(context,"YOUR_WX_APP_ID");
        WXPayBean.DataBean.ChargeBean.DatasBean datasBean = charge.getDatas();
        Log.e("---",datasBean.toString());
        PayReq req = new PayReq();
        req.appId = datasBean.getAppid();
        req.partnerId = datasBean.getPartnerid();
        req.prepayId = datasBean.getPrepayid();
        req.nonceStr = datasBean.getNoncestr();
        req.timeStamp = datasBean.getTimestamp();
        req.packageValue = datasBean.getPackageX();
        req.sign = datasBean.getSign();
        req.extData= "app data";
        api.sendReq(req);
    }
}
