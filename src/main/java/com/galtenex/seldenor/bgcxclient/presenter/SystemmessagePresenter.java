/*
 * Loads paged system messages, marks one as read and deletes one, all for SystemMessageFragment.
 * Each method reads uid and token from SPUtils through the fragment's activity, shows loading and
 * adds its subscription to compositeSubscription, and onCompleted or onError calls onSucceed or
 * onError. Listing and reading go through ApiModel, while deletion goes through RideModel.
 * Arguments the request does not carry are captured and handed back to the view on success.
 */
package com.galtenex.seldenor.bgcxclient.presenter;

import cn.seldenor.yueyun.ridesharing.model.RideModel;

import com.galtenex.seldenor.bgcxclient.ui.fragment.SystemMessageFragment;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.BaseBean;
import vellanix.ezcx.net.apublic.model.entity.MessagessBean;
import vellanix.ezcx.net.apublic.utils.SPUtils;

import rx.Observer;

public class SystemmessagePresenter extends BasePresenter<SystemMessageFragment> {

    public void Systemmessage(int page) {
        mView.showLoading();
        // mView.getActivity() is called several times here, so the fragment must be attached; a
        // detached fragment returns null and the call throws NullPointerException.
        compositeSubscription.add(ApiModel.getInstance().Message(
                (int) SPUtils.get(mView.getActivity(), "uid", 0), (String) SPUtils.get(mView.getActivity(), "token", ""), page)
                .compose(new SchedulerMapTransformer<MessagessBean>(mView.getActivity().getApplicationContext()))
                .subscribe(new Observer<MessagessBean>() {
                    @Override
                    public void onCompleted() {
                        mView.onSucceed();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport failure calls both onError and getErrorInfo, so the view
                        // gets the same error call as for a non-success status.
                        mView.onError();
                        mView.getErrorInfo();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(MessagessBean messagessBean) {
                        if (messagessBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.onMessageSuccess(messagessBean.getData());
                        } else {
                            // Every non-success status ends here.
                            mView.getErrorInfo();
                        }
                    }
                }));
    }


    /**
     * Only id is sent; position, content, createtime and type are handed unchanged to
     * onReadMessageSuccess.
     */
    public void readmessage(final int position, int id, final String content, final long createtime, final int type) {
        mView.showLoading();
        compositeSubscription.add(ApiModel.getInstance().readmessage(
                (int) SPUtils.get(mView.getActivity(), "uid", 0), (String) SPUtils.get(mView.getActivity(), "token", ""), id)
                .compose(new SchedulerMapTransformer<BaseBean>(mView.getActivity().getApplicationContext()))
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
                            mView.onReadMessageSuccess(position, content, createtime, type);
                        }
                    }
                }));
    }


    public void deleteMessage(int message_id, final int position) {
        mView.showLoading();
        // Unlike the other two calls, this one uses RideModel and passes the activity itself, not
        // its application context, to the transformer.
        compositeSubscription.add(RideModel.getInstance().deleteMessage(
                (int) SPUtils.get(mView.getActivity(), "uid", 0), (String) SPUtils.get(mView.getActivity(), "token", ""),
                message_id)
                .compose(new SchedulerMapTransformer<BaseBean>(mView.getActivity()))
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
                            // The list index given by the caller comes back untouched; the request
                            // carries only message_id.
                            mView.deleteMessageSuccess(position);
                        }
                    }
                }));

    }
}
