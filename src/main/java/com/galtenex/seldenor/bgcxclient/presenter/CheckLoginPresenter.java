package com.galtenex.seldenor.bgcxclient.presenter;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.ui.activity.login.LoginActivity;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.BaseBean;
import vellanix.ezcx.net.apublic.utils.StringUtils;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

import rx.Observer;

/**
 * Presenter of the phone number screen: asks the server how the number can log in.
 */
public class CheckLoginPresenter extends BasePresenter<LoginActivity> {

    /**
     * Status 200: the number is registered with a password, so it logs in with the password.
     * Status 7: the number is not registered (it registers by an SMS code login). Status 137: it
     * is registered without a password, which is set after an SMS code.
     */
    public void checkIsRegister(String phone) {
        if (!checkUserName(phone)) {
            return;
        }
        mView.showLoading();
        compositeSubscription.add(ApiModel.getInstance().checkIsRegister(phone)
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
                        if (baseBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.toLogin();
                        } else if (baseBean.getStatus() == 7 || baseBean.getStatus() == 137) {
                            mView.validationPhone(baseBean.getStatus());
                        }
                    }
                }));
    }

    /**
     * The number must be non-empty and 11 characters long.
     */
    public boolean checkUserName(String phone) {
        if (StringUtils.isEmpty(phone)) {
            ToastSingleUtil.showShort(mView, R.string.phone_not_empty);
            return false;
        } else if (phone.length() != 11) {
            ToastSingleUtil.showShort(mView, R.string.phone_right);
            return false;
        }
        return true;
    }
}
