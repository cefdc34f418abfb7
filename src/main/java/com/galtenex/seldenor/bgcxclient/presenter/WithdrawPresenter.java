/*
 * Sends a withdrawal of an amount to one of three destinations: a bank card, an Alipay account or
 * a WeChat account. Each public method only builds its ApiModel request from the stored uid and
 * token and hands it to withdraw. withdraw shows loading, subscribes through
 * SchedulerMapTransformer and reports GetwithdrawSuccess on a success status. The amount is passed
 * on as the string it arrives as.
 */
package com.galtenex.seldenor.bgcxclient.presenter;

import com.galtenex.seldenor.bgcxclient.ui.activity.WithdrawAty;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.BaseBean;
import vellanix.ezcx.net.apublic.utils.SPUtils;

import rx.Observable;
import rx.Observer;

/**
 * Presenter of the withdrawal screen: withdraws an amount to a bank card, an Alipay account or a
 * WeChat account.
 */
public class WithdrawPresenter extends BasePresenter<WithdrawAty> {

    /**
     * The bank card call takes the amount before the card id, while the Alipay and WeChat calls
     * take the account id first; keep each order when editing.
     */
    public void GetWithdraw(String amount, int bankcardId) {
        withdraw(ApiModel.getInstance().getWithdraw(uid(), token(), amount, bankcardId));
    }

    public void withDrawToAli(String aliUserId, String amount) {
        withdraw(ApiModel.getInstance().withDrawToAli(uid(), token(), aliUserId, amount));
    }

    public void withDrawToWX(String openid, String amount) {
        withdraw(ApiModel.getInstance().withDrawToWX(uid(), token(), openid, amount));
    }

    private int uid() {
        return (int) SPUtils.get(mView.getApplicationContext(), "uid", 0);
    }

    private String token() {
        return (String) SPUtils.get(mView.getApplicationContext(), "token", "");
    }

    /**
     * Shared by all three destinations, so loading, error and success handling stay identical for
     * each of them.
     */
    private void withdraw(Observable<BaseBean> request) {
        mView.showLoading();
        compositeSubscription.add(request
                .compose(new SchedulerMapTransformer<BaseBean>(mView.getApplicationContext()))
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
                        // Only a success status counts as a done withdrawal; a reply with any
                        // other status is ignored here.
                        if (baseBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.GetwithdrawSuccess();
                        }
                    }
                }));
    }
}
