/*
 * Sends a password-setting request keyed by mobile number and verification code, adds a cached
 * location and device identifiers, and reports the result to SettingPwdActivity. The request map
 * is built in one pass. The call goes through ApiModel with SchedulerMapTransformer, and its
 * subscription is kept in the inherited compositeSubscription. onNext hands a successful UserEntry
 * to LoginSuccess, and each call ends with onSucceed or onError.
 */
package com.galtenex.seldenor.bgcxclient.presenter;

import android.text.TextUtils;

import com.galtenex.seldenor.bgcxclient.ui.activity.login.SettingPwdActivity;

import java.util.HashMap;
import java.util.Map;

import vellanix.ezcx.net.apublic.base.BaseApplication;
import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.UserEntry;
import vellanix.ezcx.net.apublic.utils.DevicesUtil;
import vellanix.ezcx.net.apublic.utils.SPUtils;

import rx.Observer;

public class SettingPwdPresenter extends BasePresenter<SettingPwdActivity> {
    /**
     * Keeps the last parsed coordinates across calls; 0 means no location has been read yet, so
     * nothing location-related is sent.
     */
    private double mCurrentLantitude = 0;
    private double mCurrentLongitude = 0;

    public void settingNewPwd(String mobile, String password,String code) {

        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("password", password);
        // confirm_password always equals password; no separate confirmation value is taken.
        map.put("confirm_password", password);
        map.put("verify_code", code);

        String lat = (String) SPUtils.get(mView.getApplicationContext(), "lat", "");
        String lon = (String) SPUtils.get(mView.getApplicationContext(), "lon", "");

        // Both cached strings must be non-empty to be parsed, and a malformed value makes
        // Double.parseDouble throw NumberFormatException before any request is sent. If either is
        // empty, the values from an earlier call stay in the fields.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
            mCurrentLantitude = Double.parseDouble(lat);
            mCurrentLongitude = Double.parseDouble(lon);
        }

        // Location keys go out only when both coordinates are non-zero: lat "31.2" with lon "0"
        // sends none of lat, lon or city_code.
        if (mCurrentLantitude != 0 && mCurrentLongitude != 0) {
            map.put("lat", mCurrentLantitude);
            map.put("lon", mCurrentLongitude);
            map.put("city_code", SPUtils.get(BaseApplication.context, "citycode", ""));
        }

        String macDress = DevicesUtil.getMobileMAC(mView);
        String IMSI = DevicesUtil.getIMSI(mView);
        String IMEI = DevicesUtil.getIMEI(mView);
        String deviceId = (String) SPUtils.get(mView, "DeviceId", "");

        map.put("platform", "android");
        map.put("device_id", deviceId);
        map.put("is_driver", 0);
        map.put("login_mac", macDress);
        map.put("login_imsi", IMSI);
        map.put("login_imei", IMEI);
        // hardwarestring reuses the MAC value already sent as login_mac.
        map.put("hardwarestring", macDress);
        mView.showLoading();
        compositeSubscription.add(ApiModel.getInstance().settingPwd(map)
                .compose(new SchedulerMapTransformer<UserEntry>(mView))
                .subscribe(new Observer<UserEntry>() {
                    @Override
                    public void onCompleted() {
                        mView.onSucceed();

                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.onError();
                    }

                    @Override
                    public void onNext(UserEntry userEntry) {
                        // Any other status gives no view callback from onNext, but onCompleted
                        // still follows and calls onSucceed.
                        if (userEntry.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.LoginSuccess(userEntry);
                        }
                    }
                }));
    }

}
