/*
 * Requests how much an order costs to pay and passes the result to PayMentAmountView.
 * paymentamount shows a progress dialog and sends uid, token, order_id and coupon_id through
 * SchedulerMapTransformer, keeping the subscription in compositeSubscription. Each callback closes
 * the dialog, errors show a toast, and only a success status with data reaches the view.
 */
package cn.seldenor.yueyun.expressbus.presenter.Impl;

import android.content.Context;

import cn.seldenor.yueyun.expressbus.presenter.GetpaymentamountPresenter;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.PayMentAmountView;

import java.util.Map;
import java.util.TreeMap;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.PayMentAmountBean;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;
import vellanix.ezcx.net.apublic.widget.ProgressDialogs;

import rx.Observer;

/**
 * Fetches the amount to pay for a finished order with the given coupon (0 = let the server pick).
 */
public class GetpaymentamountPresenterImpl extends BasePresenter implements GetpaymentamountPresenter {
    Context context;
    PayMentAmountView payMentAmountView;
    private final ProgressDialogs progressDialogs;

    public GetpaymentamountPresenterImpl(Context context, PayMentAmountView payMentAmountView) {
        this.context = context;
        this.payMentAmountView = payMentAmountView;
        // Built with the given context, so the dialog belongs to the screen that created this
        // presenter.
        progressDialogs = new ProgressDialogs(context);
    }

    @Override
    public void paymentamount(int uid, String token, int order_id, int coupon_id) {
        progressDialogs.showDialog();
        Map<String, Object> map = new TreeMap<>();
        map.put("uid", uid);
        map.put("token", token);
        map.put("order_id", order_id);
        // coupon_id is sent unchanged, including 0.
        map.put("coupon_id", coupon_id);
        compositeSubscription.add(ApiModel.getInstance().paymentamount(map).compose(new SchedulerMapTransformer<PayMentAmountBean>(context)).subscribe(new Observer<PayMentAmountBean>() {
            @Override
            public void onCompleted() {
                // Closes the dialog again after onNext has already done so.
                progressDialogs.closeDialog();
            }

            @Override
            public void onError(Throwable e) {
                progressDialogs.closeDialog();
                ToastSingleUtil.showShort(context, "网络错误");
            }

            @Override
            public void onNext(PayMentAmountBean payMentAmountBean) {
                progressDialogs.closeDialog();
                // Any other status, or success without data, just closes the dialog, with no toast
                // and no view call.
                if (payMentAmountBean.getStatus() == Constant.STATUS_SUCCESS && payMentAmountBean.data != null) {
                    payMentAmountView.getPayMentAmount(payMentAmountBean);
                }
            }
        }));
    }
}
