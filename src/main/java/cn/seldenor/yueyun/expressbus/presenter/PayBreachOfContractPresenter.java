/*
 * Builds one request map from the stored uid and token plus the order id and pay code, then picks
 * an endpoint by pay code. Codes 2 and 4 share payLiquidatedDamagesAli, and code 1 uses
 * payLiquidatedDamagesWx. On status 200, code 2 passes the returned charge to the activity's
 * AliPay, code 4 goes straight to paySuccess, and code 1 hands the charge to PayUtil.WxPay.
 * Loading starts before the request and ends with onSucceed or onError.
 */
package cn.seldenor.yueyun.expressbus.presenter;

import cn.seldenor.yueyun.expressbus.activity.PayBreachOfContractActivity;

import java.util.HashMap;
import java.util.Map;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.AliPayBean;
import vellanix.ezcx.net.apublic.model.entity.WXPayBean;
import vellanix.ezcx.net.apublic.utils.PayUtil;
import vellanix.ezcx.net.apublic.utils.SPUtils;

import rx.Observer;

/**
 * 支付违约金
 */

public class PayBreachOfContractPresenter extends BasePresenter<PayBreachOfContractActivity> {
    public void pay(final int order_id, final int payCode) {
        // Values go into the map unconverted, so uid and token carry whatever SPUtils holds, with
        // 0 as the uid when none is saved.
        Map<String,Object> map=new HashMap<>();
        map.put("uid",SPUtils.get(mView,"uid",0));
        map.put("token",SPUtils.get(mView,"token",""));
        map.put("order_id",order_id);
        map.put("pay_code",payCode);
        mView.showLoading();
        if (payCode==2||payCode==4){
            compositeSubscription.add(ApiModel.getInstance().payLiquidatedDamagesAli(map).compose(new SchedulerMapTransformer<AliPayBean>(mView)).subscribe(new Observer<AliPayBean>() {
                @Override
                public void onCompleted() {
                    mView.onSucceed();
                }

                @Override
                public void onError(Throwable e) {
                    mView.onError();

                }

                @Override
                public void onNext(AliPayBean aliPayBean) {
                    if (aliPayBean.getStatus()==200){
                        // For code 4 the 200 response alone leads to paySuccess, while code 2
                        // still runs the returned charge through the activity's AliPay.
                        if (payCode==2){
                            mView.AliPay(aliPayBean.getData().getCharge());
                        }
                        if (payCode==4){
                            mView.paySuccess();
                        }
                    }
                }
            }));
        }
        if (payCode==1){
            compositeSubscription.add(ApiModel.getInstance().payLiquidatedDamagesWx(map).compose(new SchedulerMapTransformer<WXPayBean>(mView)).subscribe(new Observer<WXPayBean>() {
                @Override
                public void onCompleted() {
                        mView.onSucceed();
                }

                @Override
                public void onError(Throwable e) {
                    mView.onError();
                }

                @Override
                public void onNext(WXPayBean wxPayBean) {
                    if (wxPayBean.getStatus()==200){
                        // The payment result is not seen here; the activity receives it as a
                        // WxPayResult event in onWxPayEvent.
                        PayUtil.WxPay(wxPayBean.getData().getCharge(), mView);
                    }
                }
            }));
        }


    }
}
