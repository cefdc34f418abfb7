/*
 * Fetches the transaction record list for IncomeAndExpensesAty through ApiModel, using uid and
 * token from SPUtils plus the caller's byNo, status and time. The view gets
 * GettransactionrecordListSuccess only for a success status, and onSucceed or onError ends every
 * call.
 */
package com.galtenex.seldenor.bgcxclient.presenter;

import com.galtenex.seldenor.bgcxclient.ui.activity.IncomeAndExpensesAty;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.TransactionRecordBean;
import vellanix.ezcx.net.apublic.utils.SPUtils;

import rx.Observer;

public class TransactionRecordPresenter extends BasePresenter<IncomeAndExpensesAty> {

    /**
     * status is final because the observer passes it back with the result, so the view can match
     * the response to the status that was requested.
     */
    public void GettransactionrecordList(int byNo,
                                         final int status,
                                         String time) {
        mView.showLoading();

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
                    public void onNext(TransactionRecordBean recordBean) {
                        // Non-success statuses give no list callback; onCompleted still calls
                        // onSucceed.
                        if (recordBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.GettransactionrecordListSuccess(recordBean, status);
                        }
                    }
                }));
    }
}
