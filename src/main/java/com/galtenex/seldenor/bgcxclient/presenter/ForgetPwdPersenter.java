/*
 * Resets the password and signs the user in with a single request. forgetPwd validates the new
 * password, then builds a map of phone, code, password, optional location and device identifiers.
 * It sends the map through ApiModel.ForgetPassword and, on a success status, passes the returned
 * UserEntry to LoginSuccess. The coordinate fields persist between calls, so a later call can
 * reuse coordinates read earlier.
 */
package com.galtenex.seldenor.bgcxclient.presenter;

import android.text.TextUtils;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.ui.activity.login.ForgetPwdActivity;

import java.util.HashMap;
import java.util.Map;

import vellanix.ezcx.net.apublic.base.BaseApplication;
import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.UserEntry;
import vellanix.ezcx.net.apublic.utils.DevicesUtil;
import vellanix.ezcx.net.apublic.utils.RegularUtil;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.utils.StringUtils;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

import rx.Observer;

public class ForgetPwdPersenter extends BasePresenter<ForgetPwdActivity> {

    /**
     * 纬度
     */
    private double mCurrentLantitude = 0;
    /**
     * 经度
     */
    private double mCurrentLongitude = 0;

    /**
     * Only the password is validated: empty, length 8 to 16 inclusive, then RegularUtil.checkPwd.
     * Phone and code are sent without checks.
     */
    public void forgetPwd(String phone, String pwd, String code) {
        if (StringUtils.isEmpty(pwd)) {
            ToastSingleUtil.showShort(mView, R.string.newpass_not_empty);
        } else if (pwd.length() < 8 || pwd.length() > 16) {
            ToastSingleUtil.showShort(mView, mView.getString(R.string.checkpwdlength));
        } else {
            if (!RegularUtil.checkPwd(pwd)) {
                ToastSingleUtil.showShort(mView, mView.getString(R.string.checkpwdregular));
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("mobile_phone", phone);
                map.put("verify_code", code);
                map.put("new_password", pwd);
                // The same value fills confirm_password, so the two always match.
                map.put("confirm_password", pwd);
                String latitude = (String) SPUtils.get(mView.getApplicationContext(), "lat", "");
                String longitude = (String) SPUtils.get(mView.getApplicationContext(), "lon", "");
                // Stored values are parsed only when both are non-empty. A value that is not a
                // number makes parseDouble throw before any request is sent.
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    mCurrentLantitude = Double.parseDouble(latitude);
                    mCurrentLongitude = Double.parseDouble(longitude);
                }
                // Zero marks an unset coordinate. Location and city code are added only when both
                // coordinates are non-zero, so a point with latitude exactly 0 is sent without
                // location.
                if (mCurrentLantitude != 0 && mCurrentLongitude != 0) {
                    map.put("lat", mCurrentLantitude);
                    map.put("lon", mCurrentLongitude);
                    // The city code is read through BaseApplication.context rather than the view.
                    map.put("city_code", SPUtils.get(BaseApplication.context, "citycode", ""));
                }
                String mac = DevicesUtil.getMobileMAC(mView);
                String imsi = DevicesUtil.getIMSI(mView);
                String imei = DevicesUtil.getIMEI(mView);
                String deviceId = (String) SPUtils.get(mView, "DeviceId", "");
                map.put("platform", "android");
                map.put("device_id", deviceId);
                // is_driver is always 0 in this request.
                map.put("is_driver", 0);
                map.put("login_mac", mac);
                map.put("login_imsi", imsi);
                map.put("login_imei", imei);
                // The MAC address is sent twice, as login_mac and as hardwarestring.
                map.put("hardwarestring", mac);
                mView.showLoading();
                compositeSubscription.add(ApiModel.getInstance().ForgetPassword(map).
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
                                    mView.LoginSuccess(userEntry);
                                }
                            }
                        }));
            }
        }
    }
}
