/*
 * Starts payment for an order and routes the reply to the PayOrderView according to its type. pay
 * shows a progress dialog, sends order_id, pay_code and coupon_id with uid and token to ApiModel's
 * pay, and keeps the subscription in the inherited compositeSubscription. On a 200 status, the
 * view either receives the returned charge through getPayOrder or is told through paySuccess that
 * the payment is already done.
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
import vellanix.ezcx.net.apublic.model.entity.AliPayBean;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;
import vellanix.ezcx.net.apublic.widget.ProgressDialogs;

import rx.Observer;

public class PayOrderPresenterImpl extends BasePresenter implements PayOrderPresenter {
    Context context;
    PayOrderView payOrderView;
    private final ProgressDialogs progressDialogs;

    public PayOrderPresenterImpl(Context context, PayOrderView payOrderView) {
        this.context = context;
        this.payOrderView = payOrderView;
        progressDialogs = new ProgressDialogs(context);
    }


    @Override
    public void pay(int uid, String token, int order_id, int pay_code, int coupon_id) {
        progressDialogs.showDialog();
        Map<String, Object> map = new TreeMap<>();
        map.put("uid", uid);
        map.put("token", token);
        map.put("order_id", order_id);
        map.put("pay_code", pay_code);
        map.put("coupon_id", coupon_id);
        compositeSubscription.add(ApiModel.getInstance().pay(map).compose(new SchedulerMapTransformer<AliPayBean>(context)).subscribe(new Observer<AliPayBean>() {
            @Override
            public void onCompleted() {
                progressDialogs.closeDialog();
            }

            @Override
            public void onError(Throwable e) {
                progressDialogs.closeDialog();
                // The network-error toast uses BaseApplication.context rather than the presenter's
                // own context.
                ToastSingleUtil.showShort(BaseApplication.context,"网络错误");
            }

            @Override
            public void onNext(AliPayBean baseBean) {
                progressDialogs.closeDialog();
                // Success is tested against the literal 200 here, not Constant.STATUS_SUCCESS.
                if (baseBean.getStatus() == 200) {
                    // Type "1" passes getCharge() to getPayOrder and "0" calls paySuccess. Any
                    // other type, or any non-200 status, gives the view no callback.
                    if (baseBean.getData().type.equals("1") ) {
                        payOrderView.getPayOrder(baseBean.getData().getCharge());
                    }else if (baseBean.getData().type.equals("0")){
                        payOrderView.paySuccess();
                    }
                }
            }
        }));
    }
}
