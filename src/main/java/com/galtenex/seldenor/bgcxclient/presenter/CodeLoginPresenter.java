/*
 * Sends the SMS code, logs in with it, or checks it. login and checkCode call showLoading, then
 * onSucceed when the request completes or onError when it fails. A non-success status clears the
 * typed code so it can be entered again. sendCode shows no loading and only reports failures.
 */
package com.galtenex.seldenor.bgcxclient.presenter;

import com.galtenex.seldenor.bgcxclient.ui.activity.login.CodeLoginActivity;

import java.util.Map;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.BaseBean;
import vellanix.ezcx.net.apublic.model.entity.UserEntry;

import rx.Observer;

/**
 * Presenter of the SMS code screen. State 0 logs in with the code (code type 5); states 1 (set a
 * password) and 2 (forgotten password) check the code (code type 3) before the password screen.
 */
public class CodeLoginPresenter extends BasePresenter<CodeLoginActivity> {

    /**
     * State 0 gives 5; states 1 and 2, and any other value, give 3. sendCode and checkCode both
     * use this, so a code is checked with the same type it was sent with.
     */
    private static int codeType(int state) {
        return state == 0 ? 5 : 3;
    }

    public void sendCode(String phone, int state) {
        // The response body is not looked at; only a failed request reaches the view, through
        // onError.
        compositeSubscription.add(ApiModel.getInstance().ObtainCode(phone, codeType(state))
                .compose(new SchedulerMapTransformer<BaseBean>(mView))
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.onError();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                    }
                }));
    }

    public void login(String phone, String code) {
        // Built by the same helper as the password login, so both logins send the same fields,
        // plus the code here.
        Map<String, Object> map = PwdLoginPersenter.loginMap(mView, phone);
        map.put("verify_code", code);
        mView.showLoading();
        compositeSubscription.add(ApiModel.getInstance().codeLogin(map)
                .compose(new SchedulerMapTransformer<UserEntry>(mView))
                .subscribe(new Observer<UserEntry>() {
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
                        // Any other status clears the typed code; onCompleted still follows with
                        // onSucceed.
                        if (userEntry.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.LoginSuccess(userEntry);
                        } else {
                            mView.cleanCodeText();
                        }
                    }
                }));
    }

    public void checkCode(String phone, String code, int state) {
        mView.showLoading();
        // The same state must be passed as to sendCode, or the code type differs from the one
        // sent.
        compositeSubscription.add(ApiModel.getInstance().checkCode(phone, code, codeType(state))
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
                        // Only success moves on to the password screen; otherwise the code is
                        // cleared.
                        if (baseBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.toSettingPwd();
                        } else {
                            mView.cleanCodeText();
                        }
                    }
                }));
    }
}
