/*
 * Fetches server settings and copies them into static fields of NetConfig and EncryptUtil, which
 * hold them as global state for any code that reads them. Unlike the other presenters, it has no
 * typed mView. Instead it keeps its own Context for the transformer and a ConfigView for the
 * callback. getConfigInfo retries on failure and reports getConfigSuccess; getEncryptstate reports
 * nothing and leaves the fields unchanged on failure.
 */
package com.galtenex.seldenor.bgcxclient.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.galtenex.seldenor.bgcxclient.presenter.view.ConfigView;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.NetConfig;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.ConfigBean;
import vellanix.ezcx.net.apublic.model.entity.EncryptBean;
import vellanix.ezcx.net.apublic.utils.EncryptUtil;
import vellanix.ezcx.net.apublic.utils.RegularUtil;

import rx.Observer;

public class GetConfigurationPresenter extends BasePresenter {

    Context context;
    ConfigView view;

    /**
     * Both values are stored as given. view must be non-null by the time getConfigInfo delivers
     * data, because its callback is called without a check.
     */
    public GetConfigurationPresenter(Context context, ConfigView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Each error schedules another call 3000 ms later through a new Handler, so the request
     * repeats with no limit until it succeeds. The Handler needs a Looper on the thread that runs
     * onError.
     */
    public void getConfigInfo() {
        compositeSubscription.add(ApiModel.getInstance().getConfig().compose(new SchedulerMapTransformer<ConfigBean>(context))
                .subscribe(new Observer<ConfigBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getConfigInfo();
                            }
                        }, 3000);
                    }

                    @Override
                    public void onNext(ConfigBean configBean) {
                        // When data is null, nothing is copied and getConfigSuccess is not called.
                        // No retry follows either, because the stream did not fail.
                        if (configBean.data != null) {
                            NetConfig.redis_host = configBean.data.redis_host;
                            NetConfig.wokerman_host = configBean.data.wokerman_host;
                            NetConfig.redis_port = configBean.data.redis_port;
                            NetConfig.wokerman_port = configBean.data.wokerman_port;
                            NetConfig.redis_perfix = configBean.data.redis_perfix;
                            // Called only after all five fields are set, so the view can read
                            // NetConfig right away.
                            view.getConfigSuccess();
                        }
                    }
                }));
    }

    /**
     * 获取加密状态
     */
    public void getEncryptstate() {
        // Errors are ignored with no retry, leaving every static value as it was.
        compositeSubscription.add(ApiModel.getInstance().getEncryptstate().compose(new SchedulerMapTransformer<EncryptBean>(context)).subscribe(new Observer<EncryptBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(EncryptBean encryptBean) {
                if (encryptBean != null) {
                    // Only the exact string "0" turns encryption off; any other value, null
                    // included, turns it on.
                    String encrypt_state = encryptBean.data.encrypt_state;
                    if ("0".equals(encrypt_state)) {
                        EncryptUtil.isEncrypt = false;
                    } else {
                        EncryptUtil.isEncrypt = true;
                    }
                    NetConfig.phone = encryptBean.data.phone;
                    // The value is compared exactly with "open", case included, and anything else
                    // clears the flag; set_tim below follows the same rule.
                    if (encryptBean.data.automatic_account.equals("open")) {
                        NetConfig.isOpenAccount = true;
                    } else {
                        NetConfig.isOpenAccount = false;
                    }
                    NetConfig.kefu = encryptBean.data.customer_service_site;
                    if (encryptBean.data.set_tim.equals("open")) {
                        NetConfig.isOpenTim = true;
                    } else {
                        NetConfig.isOpenTim = false;
                    }
                    // Each voice text is copied only when non-empty, so an empty value from the
                    // server keeps whatever NetConfig held before.
                    if (!TextUtils.isEmpty(encryptBean.data.people_voice.confirm)) {
                        NetConfig.confirm = encryptBean.data.people_voice.confirm;
                    }
                    if (!TextUtils.isEmpty(encryptBean.data.people_voice.receive)) {
                        NetConfig.receive = encryptBean.data.people_voice.receive;
                    }
                    if (!TextUtils.isEmpty(encryptBean.data.people_voice.arrive)) {
                        String arrive = encryptBean.data.people_voice.arrive;
                        // The non-empty check above guarantees at least one character, so taking
                        // the last one cannot go out of range.
                        String endStr = arrive.substring(arrive.length() - 1);
                        // When isConSpeCharacters returns false for the last character, that
                        // character is removed. For example, "abc" with false for "c" becomes
                        // "ab"; otherwise the text is kept whole.
                        if (!RegularUtil.isConSpeCharacters(endStr)) {
                            arrive = arrive.substring(0, arrive.length() - 1);
                        }
                        NetConfig.arrive = arrive;
                    }
                    if (!TextUtils.isEmpty(encryptBean.data.people_voice.sfc_wait)) {
                        NetConfig.sfcWait = encryptBean.data.people_voice.sfc_wait;
                    }
                    if (!TextUtils.isEmpty(encryptBean.data.people_voice.sfc_appointment)) {
                        NetConfig.sfcAppointment = encryptBean.data.people_voice.sfc_appointment;
                    }
                    if (!TextUtils.isEmpty(encryptBean.data.people_voice.sfc_ride)) {
                        NetConfig.sfcRide = encryptBean.data.people_voice.sfc_ride;
                    }
                    if (!TextUtils.isEmpty(encryptBean.data.people_voice.sfc_destination)) {
                        NetConfig.sfcDestination = encryptBean.data.people_voice.sfc_destination;
                    }
                    if (!TextUtils.isEmpty(encryptBean.data.people_voice.sfc_start)) {
                        NetConfig.sfcStart = encryptBean.data.people_voice.sfc_start;
                    }
                    if (!TextUtils.isEmpty(encryptBean.data.people_voice.sfc_trip)) {
                        NetConfig.sfcTrip = encryptBean.data.people_voice.sfc_trip;
                    }
                    if (!TextUtils.isEmpty(encryptBean.data.people_voice.sfc_pay)) {
                        NetConfig.sfcPay = encryptBean.data.people_voice.sfc_pay;
                    }
                    if (!TextUtils.isEmpty(encryptBean.data.people_voice.remind_passenger_pay)) {
                        NetConfig.remindPassengerPay = encryptBean.data.people_voice.remind_passenger_pay;
                    }
                    if (!TextUtils.isEmpty(encryptBean.data.people_voice.passenger_money_arrive)) {
                        NetConfig.passengerMoneyArrive = encryptBean.data.people_voice.passenger_money_arrive;
                    }
                }
            }
        }));
    }
}
