/*
 * Sends a bank name and card number for the signed-in user and reports the outcome to
 * MyBankCardAty. The view serves as the context for shared preferences and for the transformer. It
 * also receives the loading, success and error callbacks. Because of this, mView must be attached
 * before bindBankCard runs, or the first line throws NullPointerException.
 */
package com.galtenex.seldenor.bgcxclient.presenter;

import com.galtenex.seldenor.bgcxclient.ui.activity.MyBankCardAty;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.BankCardBean;
import vellanix.ezcx.net.apublic.utils.SPUtils;

import rx.Observer;

/**
 * Presenter of the bank card screen: binds the card that withdrawals go to.
 */
public class MyBankCardPresenter extends BasePresenter<MyBankCardAty> {

    public void bindBankCard(String bankName, String cardNumber) {
        mView.showLoading();
        compositeSubscription.add(ApiModel.getInstance().bindBankCard(
                (int) SPUtils.get(mView.getApplicationContext(), "uid", 0),
                (String) SPUtils.get(mView.getApplicationContext(), "token", ""), bankName, cardNumber)
                .compose(new SchedulerMapTransformer<BankCardBean>(mView.getApplicationContext()))
                .subscribe(new Observer<BankCardBean>() {
                    @Override
                    public void onCompleted() {
                        // onSucceed fires when the stream completes, even if onNext saw a
                        // non-success status. onBindBankCardSuccess is the only signal that the
                        // card was actually bound.
                        mView.onSucceed();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.onError();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(BankCardBean bankCardBean) {
                        if (bankCardBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.onBindBankCardSuccess(bankCardBean.getData());
                        }
                    }
                }));
    }
}
