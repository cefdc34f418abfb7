/*
 * Loads the coupons for a given service type and price into VailableCouponActivity. It calls the
 * same getCouponList endpoint as MyCouponPresenter, but with the caller's filters instead of -1
 * and an empty price. It drives the view's loading, success and error callbacks and keeps the
 * subscription in compositeSubscription.
 */
package com.galtenex.seldenor.bgcxclient.presenter;

import com.galtenex.seldenor.bgcxclient.ui.activity.VailableCouponActivity;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.CouponBean;
import vellanix.ezcx.net.apublic.utils.SPUtils;

import rx.Observer;

/**
 * Presenter of the coupon picker: the coupons usable for a service type and an order price.
 */
public class VailableCouponPresenter extends BasePresenter<VailableCouponActivity> {

    public void getCouponList(int serviceType, String price) {
        mView.showLoading();
        // price stays a String all the way to the API. Nothing here checks its format or whether
        // serviceType is in range.
        compositeSubscription.add(ApiModel.getInstance().getCouponList(
                (int) SPUtils.get(mView.getApplicationContext(), "uid", 0),
                (String) SPUtils.get(mView.getApplicationContext(), "token", ""), serviceType, price)
                .compose(new SchedulerMapTransformer<CouponBean>(mView.getApplicationContext()))
                .subscribe(new Observer<CouponBean>() {
                    @Override
                    public void onCompleted() {
                        mView.onSucceed();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.onError();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(CouponBean couponBean) {
                        // A non-success reply gives the view no list, only the onSucceed from
                        // completion.
                        if (couponBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.onGetCouponListSuccess(couponBean.getData());
                        }
                    }
                }));
    }
}
