/*
 * Requests the balance summary and transaction records for the signed-in user and passes the whole
 * reply to BalenceAty. The caller's byNo, status and time are forwarded unchanged, and the
 * presenter adds uid and token. It drives the view's loading, success and error callbacks and
 * keeps the subscription in compositeSubscription.
 */
package com.galtenex.seldenor.bgcxclient.presenter;

import com.galtenex.seldenor.bgcxclient.ui.activity.BalenceAty;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.TransactionRecordBean;
import vellanix.ezcx.net.apublic.utils.SPUtils;

import rx.Observer;

/**
 * Presenter of the balance screen: loads the balance summary with its record list.
 */
public class MyWalltePresenter extends BasePresenter<BalenceAty> {

    public void GettransactionrecordList(int byNo, int status, String time) {
        mView.showLoading();
        // byNo, status and time are sent as given, with no range or empty checks here. Preferences
        // are read through mView directly, not its application context.
        compositeSubscription.add(ApiModel.getInstance().gettransactionrecordlist(
                (int) SPUtils.get(mView, "uid", 0),
                (String) SPUtils.get(mView, "token", ""), byNo, status, time)
                .compose(new SchedulerMapTransformer<TransactionRecordBean>(mView.getApplicationContext()))
                .subscribe(new Observer<TransactionRecordBean>() {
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
                    public void onNext(TransactionRecordBean transactionRecordBean) {
                        if (transactionRecordBean.getStatus() == Constant.STATUS_SUCCESS) {
                            // The full bean is passed, not getData(), so the view reads both the
                            // summary and the record list from it.
                            mView.GettransactionrecordListSuccess(transactionRecordBean);
                        }
                    }
                }));
    }
}
