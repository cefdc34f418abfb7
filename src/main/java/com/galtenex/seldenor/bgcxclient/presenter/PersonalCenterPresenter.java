/*
 * Fetches the signed-in user's certification status through RideModel instead of ApiModel and
 * hands the data part to PersonalCenterAty. It follows the same steps as the other presenters
 * here: show loading, read uid and token from shared preferences, run the call through
 * SchedulerMapTransformer, and add the subscription to compositeSubscription.
 */
package com.galtenex.seldenor.bgcxclient.presenter;

import cn.seldenor.yueyun.ridesharing.bean.CertificationstatusBean;
import cn.seldenor.yueyun.ridesharing.model.RideModel;

import com.galtenex.seldenor.bgcxclient.ui.activity.PersonalCenterAty;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.utils.SPUtils;

import rx.Observer;

/**
 * Presenter of the profile screen: fetches the car certification states.
 */
public class PersonalCenterPresenter extends BasePresenter<PersonalCenterAty> {

    public void getAuthStatus() {
        mView.showLoading();
        compositeSubscription.add(RideModel.getInstance().Authstatus(
                (int) SPUtils.get(mView.getApplicationContext(), "uid", 0),
                (String) SPUtils.get(mView.getApplicationContext(), "token", ""))
                .compose(new SchedulerMapTransformer<CertificationstatusBean>(mView.getApplicationContext()))
                .subscribe(new Observer<CertificationstatusBean>() {
                    @Override
                    public void onCompleted() {
                        // Called on completion whatever status the reply had, so the view's
                        // loading ends even when onGetAuthStatusSuccess is skipped.
                        mView.onSucceed();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the stream without onCompleted, so this callback has to
                        // clear the loading state on its own.
                        mView.onError();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(CertificationstatusBean certificationstatusBean) {
                        if (certificationstatusBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.onGetAuthStatusSuccess(certificationstatusBean.getData());
                        }
                    }
                }));
    }
}
