/*
 * Handles the password reset screen in two steps: requesting a verification code for a phone
 * number, then submitting that code with a new password. Each method checks its inputs in a fixed
 * order and shows a toast for the first rule that fails, sending no request. Only when every check
 * passes does it show loading and call ApiModel. It then reports ObtainSuccess or FindSuccess on a
 * success status, onSucceed on completion and onError on failure.
 */
package com.galtenex.seldenor.bgcxclient.presenter;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.ui.activity.ForgetPasswordActivity;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.BaseBean;
import vellanix.ezcx.net.apublic.model.entity.UserEntry;
import vellanix.ezcx.net.apublic.utils.RegularUtil;
import vellanix.ezcx.net.apublic.utils.StringUtils;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

import rx.Observer;

public class ForgetPasswordPresenter extends BasePresenter<ForgetPasswordActivity> {

    /**
     * Only emptiness and a length of exactly 11 characters are checked. For example, "1380013800"
     * has 10 characters and is rejected, while any 11 characters pass, digits or not.
     */
    public void ObtainVerificationCode(String username) {
        if (StringUtils.isEmpty(username)) {
            ToastSingleUtil.showShort(mView, R.string.phone_not_empty);
        } else if (username.length() != 11) {
            ToastSingleUtil.showShort(mView, R.string.phone_right);
        } else {
            mView.showLoading();
            // The second argument, 3, is passed to ObtainCode unchanged.
            compositeSubscription.add(ApiModel.getInstance().ObtainCode(username, 3).
                    compose(new SchedulerMapTransformer<BaseBean>(mView)).subscribe(new Observer<BaseBean>() {
                        @Override
                        public void onCompleted() {
                            mView.onSucceed();
                        }

                        @Override
                        public void onError(Throwable e) {
                            mView.onError();
                        }

                        @Override
                        public void onNext(BaseBean baseBean) {
                            if (baseBean.getStatus() == Constant.STATUS_SUCCESS) {
                                mView.ObtainSuccess();
                            }
                        }
                    }));
        }

    }

    /**
     * Checks run in this order: username empty, username length, new password empty, confirmation
     * empty, new password length, password rule, then code empty. confirm is tested only for
     * emptiness and is sent as given.
     */
    public void ForgetPassword(final String username, String yzm, String newPwd, String confirm) {
        if (StringUtils.isEmpty(username)) {
            ToastSingleUtil.showShort(mView, R.string.user_not_empty);
        } else if (username.length() != 11) {
            ToastSingleUtil.showShort(mView, R.string.phone_right);
        } else {
            if (StringUtils.isEmpty(newPwd)) {
                ToastSingleUtil.showShort(mView, R.string.newpass_not_empty);
            } else if (StringUtils.isEmpty(confirm)) {
                ToastSingleUtil.showShort(mView, R.string.newpass_not_empty);
            } else if (newPwd.length() < 8 || newPwd.length() > 16) {
                ToastSingleUtil.showShort(mView, mView.getString(R.string.checkpwdlength));
            } else {
                if (!RegularUtil.checkPwd(newPwd)) {
                    ToastSingleUtil.showShort(mView, mView.getString(R.string.checkpwdregular));
                } else {
                    // The code is checked last, so a missing code is reported only after the
                    // password has passed every rule.
                    if (StringUtils.isEmpty(yzm)) {
                        ToastSingleUtil.showShort(mView, R.string.yzm_not_empty);
                    } else {
                        mView.showLoading();
                        compositeSubscription.add(ApiModel.getInstance().ForgetPassword(username, yzm, newPwd, confirm).
                                compose(new SchedulerMapTransformer<UserEntry>(mView.getApplicationContext())).subscribe(new Observer<UserEntry>() {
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
                                            mView.FindSuccess();
                                        }
                                    }
                                }));
                    }

                }

            }
        }
    }
}
