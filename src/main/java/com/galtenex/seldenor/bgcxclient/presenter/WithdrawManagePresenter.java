/*
 * Drives the withdrawal account screen through three server calls that share one pattern. Each
 * call shows the view's loading state, sends the stored uid and token, passes the reply through
 * SchedulerMapTransformer and adds the subscription to compositeSubscription. Alipay binding is a
 * chain: AuthZhb fetches the signed auth info and hands it to AuthUtil.zhifubao, which on a
 * successful result leads to bindAccount with the returned user id and auth code. bindAccount and
 * deleteBind report back through bindSuccess and unbindSuccess, and every call ends in onSucceed
 * or onError on the view.
 */
package com.galtenex.seldenor.bgcxclient.presenter;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.ui.activity.WithdrawManageAty;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.AliAuthBean;
import vellanix.ezcx.net.apublic.model.entity.BaseBean;
import vellanix.ezcx.net.apublic.model.entity.UserEntry;
import vellanix.ezcx.net.apublic.utils.AuthUtil;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

import rx.Observer;

/**
 * Presenter of the withdrawal account screen: Alipay authorisation, binding and unbinding of the
 * Alipay and WeChat accounts.
 */
public class WithdrawManagePresenter extends BasePresenter<WithdrawManageAty> {

    /**
     * Gets the signed authorisation request from the server, runs the Alipay authorisation with it
     * and binds the Alipay user id it returns.
     */
    public void AuthZhb() {
        // Loading is shown here and again inside bindAccount when the authorisation succeeds, so a
        // full binding chain calls showLoading twice.
        mView.showLoading();
        compositeSubscription.add(ApiModel.getInstance().getAliAuthInfo(uid(), token())
                .compose(new SchedulerMapTransformer<AliAuthBean>(mView.getApplicationContext()))
                .subscribe(new Observer<AliAuthBean>() {
                    // Calls onSucceed whatever status the auth-info reply carried; it is not tied
                    // to the outcome of the Alipay authorisation started in onNext.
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
                    public void onNext(AliAuthBean aliAuthBean) {
                        // Only a success status starts the authorisation; a reply with any other
                        // status is dropped here without a message.
                        if (aliAuthBean.getStatus() == Constant.STATUS_SUCCESS) {
                            // The server-signed auth_info string goes to AuthUtil as is; its
                            // callback gets the success flag, the Alipay user id and the auth
                            // code.
                            AuthUtil.zhifubao(mView, aliAuthBean.getData().getAuth_info(), new AuthUtil.AuthView() {
                                @Override
                                public void getRusult(boolean success, String userid, String authcode) {
                                    if (success) {
                                        // The Alipay user id becomes the bound account, and the
                                        // auth code travels in the accessToken slot with type
                                        // "ali".
                                        bindAccount(userid, "ali", authcode);
                                    } else {
                                        ToastSingleUtil.showShort(mView, mView.getString(R.string.auth_fail));
                                    }
                                }
                            });
                        }
                    }
                }));
    }

    /**
     * type is "wx" or "ali"; accessToken is the WeChat access token or the Alipay auth code.
     */
    public void bindAccount(final String account, final String type, String accessToken) {
        mView.showLoading();
        // account and type are final because the anonymous Observer below reads them; accessToken
        // is only sent, so it need not be.
        compositeSubscription.add(ApiModel.getInstance().bindAccount(uid(), token(), account, type, accessToken)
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
                        if (userEntry.getStatus() == Constant.STATUS_SUCCESS) {
                            UserEntry.DataBean.UserBean user = userEntry.getData().getUser();
                            // The nickname comes from the user in the server reply: the WeChat one
                            // for type "wx", and the Alipay one for any other type, such as "ali".
                            mView.bindSuccess(type, account, "wx".equals(type) ? user.getWx_nickname() : user.getAli_nickname());
                        }
                    }
                }));
    }

    /**
     * Removes the binding of the given type, as used by bindAccount, and on a success status
     * passes that same type to unbindSuccess.
     */
    public void deleteBind(final String type) {
        mView.showLoading();
        compositeSubscription.add(ApiModel.getInstance().deleteBind(uid(), token(), type)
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
                        if (baseBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.unbindSuccess(type);
                        }
                    }
                }));
    }

    /**
     * The (int) cast unboxes the returned value, so it must be an Integer or the cast throws; 0 is
     * the fallback passed in.
     */
    private int uid() {
        return (int) SPUtils.get(mView.getApplicationContext(), "uid", 0);
    }

    /**
     * Same lookup for the login token, with an empty string as the fallback; both helpers read the
     * values again on every request instead of caching them.
     */
    private String token() {
        return (String) SPUtils.get(mView.getApplicationContext(), "token", "");
    }
}
