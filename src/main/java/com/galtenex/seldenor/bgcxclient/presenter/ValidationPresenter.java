/*
 * Asks the server to send an SMS code to a phone number and tells ValidationActivity when that
 * request succeeded. The view's loading state is shown before the call and ended by onSucceed or
 * onError. The subscription is kept in compositeSubscription.
 */
package com.galtenex.seldenor.bgcxclient.presenter;

import com.galtenex.seldenor.bgcxclient.ui.activity.login.ValidationActivity;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.BaseBean;

import rx.Observer;

/**
 * Sends the SMS code once the slide captcha matched (type 5 for a code login, 3 otherwise).
 */
public class ValidationPresenter extends BasePresenter<ValidationActivity> {

    public void sendCode(String phone, int type) {
        mView.showLoading();
        // Unlike the other presenters, no uid or token is sent; phone and type go to ObtainCode as
        // given.
        compositeSubscription.add(ApiModel.getInstance().ObtainCode(phone, type)
                .compose(new SchedulerMapTransformer<BaseBean>(mView))
                .subscribe(new Observer<BaseBean>() {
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
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus() == Constant.STATUS_SUCCESS) {
                            // sendCodeFinish fires only on a success status, while onSucceed still
                            // runs after any completed reply.
                            mView.sendCodeFinish();
                        }
                    }
                }));
    }
}
