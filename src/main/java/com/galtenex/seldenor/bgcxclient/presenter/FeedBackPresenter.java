/*
 * Sends the user's feedback text through ApiModel, along with the uid and token read via SPUtils.
 * It shows loading, calls onFeedbackSuccess only for a success status, calls onSucceed on
 * completion and onError on failure.
 */
package com.galtenex.seldenor.bgcxclient.presenter;

import com.galtenex.seldenor.bgcxclient.ui.activity.FeedBackActivity;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.BaseBean;
import vellanix.ezcx.net.apublic.utils.SPUtils;

import rx.Observer;

public class FeedBackPresenter extends BasePresenter<FeedBackActivity> {

    /**
     * content is sent unchanged; this method does not reject empty text.
     */
    public void feedback(String content) {
        mView.showLoading();
        compositeSubscription.add(ApiModel.getInstance().feedback(
                (Integer) SPUtils.get(mView.getApplicationContext(), "uid", 0),
                (String) SPUtils.get(mView.getApplicationContext(), "token", ""),
                content)
                .compose(new SchedulerMapTransformer<BaseBean>(mView.getApplicationContext())).subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        // Runs on completion whatever status onNext saw.
                        mView.onSucceed();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.onError();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // A non-success status gives the user no message from this presenter.
                        if (baseBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.onFeedbackSuccess();
                        }
                    }
                }));
    }
}
