/*
 * Logs the user in with phone and password, building the request from loginMap. loginMap is
 * package-static so other presenters can share the same device and location fields. login checks
 * only the password locally, then shows loading and posts the map through ApiModel. A successful
 * UserEntry is passed to the view, and onSucceed or onError ends the loading.
 */
package com.galtenex.seldenor.bgcxclient.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.ui.activity.login.PwdLoginActivity;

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
import vellanix.ezcx.net.apublic.utils.StringUtils;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

import rx.Observer;

/**
 * Presenter of the password login. On a 200 reply the user entry is passed to the view.
 */
public class PwdLoginPersenter extends BasePresenter<PwdLoginActivity> {

    public void login(String phone, String pwd) {
        // An empty password stops here with a toast and no request. The phone is not checked, so
        // an empty number still goes to the server.
        if (StringUtils.isEmpty(pwd)) {
            ToastSingleUtil.showShort(mView, R.string.pwd_not_empty);
            return;
        }
        Map<String, Object> map = loginMap(mView, phone);
        // loginMap builds a new HashMap on every call, so adding the password here affects only
        // this request.
        map.put("password", pwd);
        mView.showLoading();
        compositeSubscription.add(ApiModel.getInstance().login(map)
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
                        if (userEntry.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.LoginSuccess(userEntry);
                        }
                    }
                }));
    }

    /**
     * The fields every login request carries, as SettingPwdPresenter and ForgetPwdPersenter send
     * them: the number, the position (when known), the platform and the device.
     */
    static Map<String, Object> loginMap(Context context, String phone) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile_phone", phone);
        String lat = (String) SPUtils.get(context.getApplicationContext(), "lat", "");
        String lon = (String) SPUtils.get(context.getApplicationContext(), "lon", "");
        // The position is sent only when both strings are non-empty and parse to non-zero values.
        // For example, a stored lat of "0" skips lat, lon and city_code together. A stored string
        // that is not a number makes parseDouble throw NumberFormatException out of login.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)
                && Double.parseDouble(lat) != 0 && Double.parseDouble(lon) != 0) {
            map.put("lat", Double.parseDouble(lat));
            map.put("lon", Double.parseDouble(lon));
            map.put("city_code", SPUtils.get(BaseApplication.context, "citycode", ""));
        }
        // The MAC is read once and sent under both login_mac and hardwarestring.
        String mac = DevicesUtil.getMobileMAC(context);
        map.put("platform", "android");
        map.put("device_id", SPUtils.get(context, "DeviceId", ""));
        map.put("is_driver", 0);
        map.put("login_mac", mac);
        map.put("login_imsi", DevicesUtil.getIMSI(context));
        map.put("login_imei", DevicesUtil.getIMEI(context));
        map.put("hardwarestring", mac);
        return map;
    }
}
