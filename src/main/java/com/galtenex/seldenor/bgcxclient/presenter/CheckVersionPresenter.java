package com.galtenex.seldenor.bgcxclient.presenter;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.ui.activity.SplashActivity;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.CarTypeBean;
import vellanix.ezcx.net.apublic.model.entity.UpdateInfoBean;
import vellanix.ezcx.net.apublic.utils.SPUtils;

import rx.Observer;

/**
 * Start-up checks of the splash screen: the update check, then the service types the user may
 * use (the car types), then the advert check.
 */
public class CheckVersionPresenter extends BasePresenter<SplashActivity> {

    /**
     * Status 200 means a newer version exists and opens the update dialog; status 53 means this
     * version is the latest, and the car types are fetched next. A failed request ends in the
     * prompt that closes the screen.
     */
    public void checkUpdateInfo(int versionCode) {
        compositeSubscription.add(ApiModel.getInstance().checkUpdateInfo(1, 0, versionCode)
                .compose(new SchedulerMapTransformer<UpdateInfoBean>(mView.getApplicationContext()))
                .subscribe(new Observer<UpdateInfoBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mView.showDialog(mView.getString(R.string.network_error));
                    }

                    @Override
                    public void onNext(UpdateInfoBean updateInfoBean) {
                        if (updateInfoBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.onCheckUpdateInfoSuccess(updateInfoBean.getData());
                        } else if (updateInfoBean.getStatus() == 53) {
                            getCarType();
                        } else {
                            mView.showDialog(updateInfoBean.msg);
                        }
                    }
                }));
    }

    /**
     * The service types open in the user's city, as a comma-separated list of service type
     * numbers (2 express bus, 11 ride sharing...).
     */
    public void getCarType() {
        compositeSubscription.add(ApiModel.getInstance().getCarType((String) SPUtils.get(mView, "citycode", ""))
                .compose(new SchedulerMapTransformer<CarTypeBean>(mView.getApplicationContext()))
                .subscribe(new Observer<CarTypeBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mView.getCarTypeError();
                    }

                    @Override
                    public void onNext(CarTypeBean carTypeBean) {
                        if (carTypeBean.getStatus() == Constant.STATUS_SUCCESS && carTypeBean.data != null) {
                            mView.getCarType(carTypeBean.data.car_type);
                        } else {
                            mView.getCarTypeError();
                        }
                    }
                }));
    }

    /**
     * Records the time of this check (the splash checks again after an hour) and goes on.
     */
    public void checkAdvert() {
        SPUtils.put(mView, "checkAdvertTime", System.currentTimeMillis());
        mView.toNext();
    }
}
