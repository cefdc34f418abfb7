/*
 * Drives a top-up in three server calls. getRechargeCount loads the amounts offered, recharge
 * creates a payment order whose charge is handed to mView.aliPay, and getPersonalinformation
 * refreshes the stored user afterwards. Each call shows the view's loading state, takes uid and
 * token from the private helpers, and ends with onSucceed or onError. Nothing here chains recharge
 * and getPersonalinformation; the caller decides when each runs.
 */
package com.galtenex.seldenor.bgcxclient.presenter;

import com.galtenex.seldenor.bgcxclient.ui.activity.RechargeActivity;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.AliPayBean;
import vellanix.ezcx.net.apublic.model.entity.RechargeCountBean;
import vellanix.ezcx.net.apublic.model.entity.UserEntry;
import vellanix.ezcx.net.apublic.utils.SPUtils;

import rx.Observer;

/**
 * Presenter of the recharge screen: the amounts on offer, the Alipay order of a top-up and, once
 * paid, the user with the new balance.
 */
public class RechargePresenter extends BasePresenter<RechargeActivity> {

    public void getRechargeCount() {
        mView.showLoading();
        compositeSubscription.add(ApiModel.getInstance().getRechargeCount(uid(), token())
                .compose(new SchedulerMapTransformer<RechargeCountBean>(mView.getApplicationContext()))
                .subscribe(new Observer<RechargeCountBean>() {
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
                    public void onNext(RechargeCountBean rechargeCountBean) {
                        if (rechargeCountBean.getStatus() == Constant.STATUS_SUCCESS) {
                            // data is read as a field rather than through a getter and is passed
                            // on as is.
                            mView.onGetRechargeCountSuccess(rechargeCountBean.data);
                        }
                    }
                }));
    }

    public void recharge(String amount) {
        mView.showLoading();
        // amount is a String passed through unchanged; no parsing or range check happens here.
        compositeSubscription.add(ApiModel.getInstance().recharge(uid(), token(), amount)
                .compose(new SchedulerMapTransformer<AliPayBean>(mView.getApplicationContext()))
                .subscribe(new Observer<AliPayBean>() {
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
                    public void onNext(AliPayBean aliPayBean) {
                        if (aliPayBean.getStatus() == Constant.STATUS_SUCCESS) {
                            // Only the charge from the reply reaches the view, through aliPay.
                            mView.aliPay(aliPayBean.getData().getCharge());
                        }
                    }
                }));
    }

    /**
     * Stores the user as the server now has it, so the wallet shows the new balance.
     */
    public void getPersonalinformation() {
        mView.showLoading();
        compositeSubscription.add(ApiModel.getInstance().getPersonalinformation(uid(), token())
                .compose(new SchedulerMapTransformer<UserEntry>(mView.getApplicationContext()))
                .subscribe(new Observer<UserEntry>() {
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
                    public void onNext(UserEntry userEntry) {
                        if (userEntry.getStatus() == Constant.STATUS_SUCCESS) {
                            // The user is written to preferences under "user" before
                            // onRechargeSuccess is called, so the view can read the new balance
                            // back from that entry when it is notified.
                            SPUtils.putBean(mView, "user", userEntry.getData().getUser());
                            mView.onRechargeSuccess();
                        }
                    }
                }));
    }

    /**
     * Read fresh on every call, so a uid changed in preferences between calls is picked up. The
     * (int) cast unboxes the stored Object.
     */
    private int uid() {
        return (int) SPUtils.get(mView.getApplicationContext(), "uid", 0);
    }

    /**
     * Falls back to an empty string when no token is stored, and the request is still sent with
     * it.
     */
    private String token() {
        return (String) SPUtils.get(mView.getApplicationContext(), "token", "");
    }
}
