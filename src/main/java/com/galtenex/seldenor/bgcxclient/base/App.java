package com.galtenex.seldenor.bgcxclient.base;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.galtenex.seldenor.bgcxclient.ui.activity.AboutAty;
import com.galtenex.seldenor.bgcxclient.ui.activity.ChatActivity;
import com.galtenex.seldenor.bgcxclient.ui.activity.VailableCouponActivity;
import com.galtenex.seldenor.bgcxclient.ui.activity.login.LoginActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import ezcx.seldenor.thirdlibrary.router.Router;
import vellanix.ezcx.net.apublic.base.BaseApplication;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.model.entity.UserEntry;
import vellanix.ezcx.net.apublic.model.entity.WsLocationBean;
import vellanix.ezcx.net.apublic.utils.LUtil;
import vellanix.ezcx.net.apublic.utils.SPUtils;

/**
 * The application: registers the routes other modules open screens by, the push service (whose
 * device id is kept in SP "DeviceId") and the WeChat app id, and holds the logged-in user.
 */
public class App extends BaseApplication {

    private static App instance;
    private static UserEntry.DataBean.UserBean user;
    /**
     * The location report that GDLocationService fills and sends while a user is logged in.
     */
    public static WsLocationBean mWsLocationBean = new WsLocationBean();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Router.router("activity://app.LoginActivity", LoginActivity.class);
        Router.router("activity://app.AboutAty", AboutAty.class);
        Router.router("activity://app.ChatActivity", ChatActivity.class);
        Router.router("activity://app.VailableCouponActivity", VailableCouponActivity.class);
        Object savedUser = SPUtils.getBean(this, "user");
        if (savedUser instanceof UserEntry.DataBean.UserBean) {
            user = (UserEntry.DataBean.UserBean) savedUser;
        }
        WXAPIFactory.createWXAPI(this, Constant.WXAPP_ID, true).registerApp(Constant.WXAPP_ID);
        initCloudChannel();
    }

    /**
     * Starts the push channel; once registered, its device id is stored under "DeviceId".
     */
    private void initCloudChannel() {
        PushServiceFactory.init(this);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                SPUtils.put(getApplicationContext(), "DeviceId", pushService.getDeviceId());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LUtil.e("push", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static void setUser(UserEntry.DataBean.UserBean userBean) {
        user = userBean;
    }

    public static UserEntry.DataBean.UserBean getCurrentUser() {
        return user;
    }

    /**
     * Binds the push channel to the account, so the server's pushes for it reach this device.
     */
    public void setAlibabaAlias(String alias) {
        PushServiceFactory.getCloudPushService().bindAccount(alias, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                LUtil.e("push", "bind account success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LUtil.e("push", "bind account failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    /**
     * Unbinds the push channel from the account (logout, forced offline).
     */
    public void removeAlibabaAlias(String alias) {
        PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                LUtil.e("push", "unbind account success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LUtil.e("push", "unbind account failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }
}
