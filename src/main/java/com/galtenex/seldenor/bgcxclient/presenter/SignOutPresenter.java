/*
 * Runs two requests for SettingAty: signing out the stored user and checking for an app update.
 * Each one shows loading, calls ApiModel through SchedulerMapTransformer with the application
 * context, and adds its subscription to compositeSubscription. onCompleted or onError ends each
 * call with onSucceed or onError, and onNext turns a success status into the matching view
 * callback.
 */
package com.galtenex.seldenor.bgcxclient.presenter;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.ui.activity.SettingAty;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.BaseBean;
import vellanix.ezcx.net.apublic.model.entity.UpdateInfoBean;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

import rx.Observer;

public class SignOutPresenter extends BasePresenter<SettingAty> {

    public void SignOut() {
        mView.showLoading();
        // uid and token come from SPUtils with defaults 0 and empty string. The int cast needs the
        // stored uid to be an Integer, or it throws ClassCastException.
        compositeSubscription.add(ApiModel.getInstance().signOut(
                (int) SPUtils.get(mView, "uid", 0), (String) SPUtils.get(mView, "token", ""))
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
                        // Non-success statuses give no sign-out callback and no message;
                        // onCompleted still calls onSucceed.
                        if (baseBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.SignOutSuccess();
                        }
                    }
                }));
    }


    public void checkUpdateInfo(int versionCode) {
        mView.showLoading();
        // The first two arguments are fixed at 1 and 0; only versionCode varies between calls.
        compositeSubscription.add(ApiModel.getInstance().checkUpdateInfo(1, 0, versionCode)
                .compose(new SchedulerMapTransformer<UpdateInfoBean>(mView.getApplicationContext()))
                .subscribe(new Observer<UpdateInfoBean>() {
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
                    public void onNext(UpdateInfoBean updateInfoBean) {
                        if (updateInfoBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.onCheckUpdateInfoSuccess(updateInfoBean.getData());
                        } else if (updateInfoBean.getStatus() == 53) {
                            ToastSingleUtil.showShort(mView.getApplicationContext(),
                                    mView.getApplicationContext().getResources().getStringArray(R.array.status)[updateInfoBean.getStatus()]);
                        }
                    }
                }));
    }
}
