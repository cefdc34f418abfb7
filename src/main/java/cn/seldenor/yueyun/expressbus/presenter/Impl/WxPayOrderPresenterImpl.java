/*
 * Starts a WeChat payment for an order. pay shows a progress dialog and sends uid, token,
 * order_id, pay_code and coupon_id to the server's WeChat endpoint through
 * SchedulerMapTransformer, keeping the subscription in compositeSubscription. On status 200 the
 * returned charge goes to PayUtil.WxPay with this presenter's context.
 */
package cn.seldenor.yueyun.expressbus.presenter.Impl;

import android.content.Context;

import cn.seldenor.yueyun.expressbus.presenter.PayOrderPresenter;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.PayOrderView;

import java.util.Map;
import java.util.TreeMap;

import vellanix.ezcx.net.apublic.base.BaseApplication;
import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.WXPayBean;
import vellanix.ezcx.net.apublic.utils.PayUtil;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;
import vellanix.ezcx.net.apublic.widget.ProgressDialogs;

import rx.Observer;

/**
 * Pays an order with WeChat: the server makes the WeChat order, PayUtil hands it to WeChat, and
 * the result comes back to the view as an EventBus WxPayResult.
 */
public class WxPayOrderPresenterImpl extends BasePresenter implements PayOrderPresenter {
    Context context;
    PayOrderView payOrderView;
    private final ProgressDialogs progressDialogs;

    public WxPayOrderPresenterImpl(Context context, PayOrderView payOrderView) {
        this.context = context;
        this.payOrderView = payOrderView;
        progressDialogs = new ProgressDialogs(context);
    }

    @Override
    public void pay(int uid, String token, int order_id, int pay_code, int coupon_id) {
        // The dialog is shown before the request; onNext, onError and onCompleted each close it.
        progressDialogs.showDialog();
        Map<String, Object> map = new TreeMap<>();
        map.put("uid", uid);
        map.put("token", token);
        map.put("order_id", order_id);
        // pay_code and coupon_id are passed through unchanged.
        map.put("pay_code", pay_code);
        map.put("coupon_id", coupon_id);
        compositeSubscription.add(ApiModel.getInstance().payWx(map).compose(new SchedulerMapTransformer<WXPayBean>(context)).subscribe(new Observer<WXPayBean>() {
            @Override
            public void onCompleted() {
                progressDialogs.closeDialog();
            }

            @Override
            public void onError(Throwable e) {
                progressDialogs.closeDialog();
                // The toast uses BaseApplication.context, not the screen's context.
                ToastSingleUtil.showShort(BaseApplication.context, "网络错误");
            }

            @Override
            public void onNext(WXPayBean wxPayBean) {
                progressDialogs.closeDialog();
                // The status is checked against the literal 200; any other status only closes the
                // dialog, with no toast.
                if (wxPayBean.getStatus() == 200) {
                    // The charge string from the server is handed to WeChat as is through PayUtil.
                    PayUtil.WxPay(wxPayBean.getData().getCharge(), context);
                }
            }
        }));
    }
}
