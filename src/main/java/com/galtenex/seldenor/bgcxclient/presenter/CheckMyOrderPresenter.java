/*
 * The constructor attaches the view, so checkOrder can run right away. checkOrder sends one
 * request. The answer reaches the view only on success with data and while a view is set. Errors
 * are only logged, and completion does nothing, so the view hears nothing when there is no order.
 */
package com.galtenex.seldenor.bgcxclient.presenter;

import android.content.Context;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.MyOrderBean;

import rx.Observer;

/**
 * Asks the server whether the user has an order under way and hands the answer to the view.
 */
public class CheckMyOrderPresenter extends BasePresenter<OrderView> {

    /**
     * Only used to build the transformer for the request.
     */
    private Context mContext;

    public CheckMyOrderPresenter(Context context, OrderView view) {
        this.mContext = context;
        // Attaching here sets mView before any checkOrder call can use it.
        attach(view);
    }

    public void checkOrder(int uid, String token) {
        compositeSubscription.add(ApiModel.getInstance().checkMyOrder(uid, token)
                .compose(new SchedulerMapTransformer<MyOrderBean>(mContext))
                .subscribe(new Observer<MyOrderBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(MyOrderBean myOrderBean) {
                        // mView is checked because the view may no longer be set when the answer
                        // arrives.
                        if (myOrderBean.getStatus() == Constant.STATUS_SUCCESS && myOrderBean.data != null && mView != null) {
                            mView.getOrderInfo(myOrderBean);
                        }
                    }
                }));
    }
}
