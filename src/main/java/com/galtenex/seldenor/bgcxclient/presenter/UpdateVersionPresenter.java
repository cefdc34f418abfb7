/*
 * Runs the main screen's background checks for MainActivity: GPS state, app update, unread message
 * count, profile, city advert and coupon claim. Apart from checkGps, each method is a single
 * request. Each one uses uid and token read through the private helpers, runs through
 * SchedulerMapTransformer and is kept in compositeSubscription. None of these methods touches the
 * loading state, and failures are only printed, so the view hears only of success replies. The
 * calls are independent, and nothing here orders them.
 */
package com.galtenex.seldenor.bgcxclient.presenter;

import android.content.Context;
import android.location.LocationManager;

import com.galtenex.seldenor.bgcxclient.ui.activity.MainActivity;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.AdvertBean;
import vellanix.ezcx.net.apublic.model.entity.BaseBean;
import vellanix.ezcx.net.apublic.model.entity.UnreadMsgCountBean;
import vellanix.ezcx.net.apublic.model.entity.UpdateInfoBean;
import vellanix.ezcx.net.apublic.model.entity.UserEntry;
import vellanix.ezcx.net.apublic.utils.SPUtils;

import rx.Observer;

/**
 * Presenter of the main screen: GPS check, update check, unread messages, the user's profile,
 * the advert (coupons or pictures) and taking a coupon.
 */
public class UpdateVersionPresenter extends BasePresenter<MainActivity> {

    private int uid() {
        // Casts to Integer and unboxes on return, which gives the same result as the (int) casts
        // in the other presenters.
        return (Integer) SPUtils.get(mView, "uid", 0);
    }

    private String token() {
        return (String) SPUtils.get(mView, "token", "");
    }

    /**
     * Asks the user to switch the GPS on when it is off.
     */
    public void checkGps() {
        // getSystemService can return null, so a null manager is treated the same as GPS being off
        // and the dialog is shown.
        LocationManager locationManager = (LocationManager) mView.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            mView.showLocationDialog();
        }
    }

    /**
     * Status 200 means a newer version exists; 53 means this one is the latest.
     */
    public void checkUpdateInfo(int versionCode) {
        // The 1 and 0 are fixed request arguments; only versionCode varies with the caller.
        compositeSubscription.add(ApiModel.getInstance().checkUpdateInfo(1, 0, versionCode)
                .compose(new SchedulerMapTransformer<UpdateInfoBean>(mView))
                .subscribe(new Observer<UpdateInfoBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(UpdateInfoBean updateInfoBean) {
                        // Any other status is dropped without telling the view, including the 53
                        // up-to-date reply.
                        if (updateInfoBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.onCheckUpdateInfoSuccess(updateInfoBean.getData());
                        }
                    }
                }));
    }

    public void getUnreadMsgCount() {
        compositeSubscription.add(ApiModel.getInstance().getUnreadMsgCount(uid(), token())
                .compose(new SchedulerMapTransformer<UnreadMsgCountBean>(mView))
                .subscribe(new Observer<UnreadMsgCountBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(UnreadMsgCountBean bean) {
                        // Both a success status and non-null data are required, so a success reply
                        // without data leaves the view untouched.
                        if (bean.getStatus() == Constant.STATUS_SUCCESS && bean.data != null) {
                            mView.onGetUnreadMsgCountSuccess(bean.data.count);
                        }
                    }
                }));
    }

    public void getPersonalinformation() {
        compositeSubscription.add(ApiModel.getInstance().getPersonalinformation(uid(), token())
                .compose(new SchedulerMapTransformer<UserEntry>(mView))
                .subscribe(new Observer<UserEntry>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(UserEntry userEntry) {
                        // The whole data object goes to the view, unlike RechargePresenter, which
                        // stores only getUser() from the same request.
                        if (userEntry.getStatus() == Constant.STATUS_SUCCESS && userEntry.getData() != null) {
                            mView.onGetpersonalinformationSuccess(userEntry.getData());
                        }
                    }
                }));
    }

    /**
     * The coupons the user can take, or else the advert pictures, for the user's city.
     */
    public void getAdvert() {
        // The city code is read from preferences on each call and defaults to an empty string when
        // none is stored.
        compositeSubscription.add(ApiModel.getInstance().getAdvert(uid(), token(), (String) SPUtils.get(mView, "citycode", ""))
                .compose(new SchedulerMapTransformer<AdvertBean>(mView))
                .subscribe(new Observer<AdvertBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(AdvertBean advertBean) {
                        // data goes to showImage as one object; this presenter does not look
                        // inside it beyond the null check.
                        if (advertBean.getStatus() == Constant.STATUS_SUCCESS && advertBean.data != null) {
                            mView.showImage(advertBean.data);
                        }
                    }
                }));
    }

    public void obtainCoupon(int id) {
        // id is sent as passed by the caller. A failed or refused claim produces no view callback,
        // only a printed stack trace on error.
        compositeSubscription.add(ApiModel.getInstance().obtainCoupon(uid(), token(), id)
                .compose(new SchedulerMapTransformer<BaseBean>(mView))
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // Only a success status triggers ObtainCouponSuccess; any other status is
                        // ignored.
                        if (baseBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.ObtainCouponSuccess();
                        }
                    }
                }));
    }
}
