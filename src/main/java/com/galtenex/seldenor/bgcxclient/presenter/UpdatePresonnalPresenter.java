/*
 * Submits profile edits for PersonnalMessageAty. The nickname is checked locally first, then uid,
 * token and all profile fields go to ApiModel.getUpdatepresonnal. On success a toast is shown and
 * the updated user data goes to the view along with the caller's type, and onCompleted or onError
 * ends the call.
 */
package com.galtenex.seldenor.bgcxclient.presenter;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.ui.activity.PersonnalMessageAty;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.UserEntry;
import vellanix.ezcx.net.apublic.utils.CheckTextUtil;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

import rx.Observer;

public class UpdatePresonnalPresenter extends BasePresenter<PersonnalMessageAty> {


    /**
     * type is not sent; it is only passed back to onGetpersonalinformationSuccess.
     */
    public void getPersonalinformation(final int type, String nickname, int gender, String age, String signature,
                                       String profession, String hometown, String hobby, String image_url) {
        // Loading starts before the nickname check, so the rejected path must call hideLoading
        // before returning, and no request is made then.
        mView.showLoading();
        if (!CheckTextUtil.getInstance(mView).check(nickname)) {
            mView.hideLoading();
            return;
        }
        compositeSubscription.add(ApiModel.getInstance().getUpdatepresonnal(
                (int) SPUtils.get(mView.getApplicationContext(), "uid", 0)
                , (String) SPUtils.get(mView.getApplicationContext(), "token", ""), nickname, gender, age, signature,
                profession, hometown, hobby, image_url)
                .compose(new SchedulerMapTransformer<UserEntry>(mView.getApplicationContext()))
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
                        // Other statuses produce neither the toast nor the callback.
                        if (userEntry.getStatus() == Constant.STATUS_SUCCESS) {
                            ToastSingleUtil.showShort(mView, mView.getString(R.string.update_success));
                            mView.onGetpersonalinformationSuccess(type, userEntry.getData());
                        }
                    }
                }));
    }
}
