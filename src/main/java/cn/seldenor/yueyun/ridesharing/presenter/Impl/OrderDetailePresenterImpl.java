/*
 * Asks the shared ApiModel for one order's detail and keeps a progress dialog up while the request
 * runs. The bean reaches the OrderDetaileView only when its status equals Constant.STATUS_SUCCESS.
 * The subscription joins BasePresenter's compositeSubscription. The dialog closes in onCompleted
 * or onError, so each call should end in one of the two.
 */
package cn.seldenor.yueyun.ridesharing.presenter.Impl;

import android.content.Context;

import cn.seldenor.yueyun.ridesharing.presenter.InterfaceView.OrderDetaileView;
import cn.seldenor.yueyun.ridesharing.presenter.OrderDetailePresenter;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.OrderDetaileBean;
import vellanix.ezcx.net.apublic.widget.ProgressDialogs;

import rx.Observer;

/**
 * Fetches one order's detail and hands it to the view on status 200.
 */
public class OrderDetailePresenterImpl extends BasePresenter implements OrderDetailePresenter {
    Context context;
    OrderDetaileView orderDetaileView;
    /**
     * Made in the constructor and reused by every request of this presenter.
     */
    private final ProgressDialogs progressDialogs;

    public OrderDetailePresenterImpl(Context context, OrderDetaileView orderDetaileView) {
        this.context = context;
        this.orderDetaileView = orderDetaileView;
        progressDialogs = new ProgressDialogs(context);
    }

    @Override
    public void getOrderDetaile(int uid, String token, int order_id, int service_type) {
        // Shown before subscribing; only onCompleted or onError closes it.
        progressDialogs.showDialog();
        compositeSubscription.add(ApiModel.getInstance().getOrderDetaile(uid, token, order_id, service_type)
                .compose(new SchedulerMapTransformer<OrderDetaileBean>(context))
                .subscribe(new Observer<OrderDetaileBean>() {
                    @Override
                    public void onCompleted() {
                        progressDialogs.closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        progressDialogs.closeDialog();
                    }

                    @Override
                    public void onNext(OrderDetaileBean orderDetaileBean) {
                        // Any other status is dropped with no callback to the view and no message,
                        // though the dialog still closes when the stream completes.
                        if (orderDetaileBean.getStatus() == Constant.STATUS_SUCCESS) {
                            orderDetaileView.getOrderDetail(orderDetaileBean);
                        }
                    }
                }));
    }
}
