/*
 * Logs the user out when a broadcast arrives while MainActivity is tracked and LoginActivity is
 * not. It stops the WebSocket service and blanks the stored session values. It drops the push
 * alias for the stored device ID, then opens the login or main screen and passes that screen's
 * name to ActivityController.finishIgnoreTag.
 */
package com.galtenex.seldenor.bgcxclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.base.App;
import com.galtenex.seldenor.bgcxclient.service.WebSocketService;
import com.galtenex.seldenor.bgcxclient.ui.activity.MainActivity;
import com.galtenex.seldenor.bgcxclient.ui.activity.login.LoginActivity;

import vellanix.ezcx.net.apublic.common.constant.NetConfig;
import vellanix.ezcx.net.apublic.utils.ActivityController;
import vellanix.ezcx.net.apublic.utils.SPUtils;

public class ForceOfflineReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // For example, once LoginActivity is tracked, any further broadcast is ignored.
        if (!ActivityController.hasAdded(MainActivity.class.getName()) ||
                ActivityController.hasAdded(LoginActivity.class.getName())) {
            return;
        }
        NetConfig.isShowFirst = false;
        context.stopService(new Intent(context, WebSocketService.class));
        // Each session key is overwritten with false, 0 or an empty string rather than removed.
        SPUtils.put(context.getApplicationContext(), "isLogin", false);
        SPUtils.put(context.getApplicationContext(), "uid", 0);
        SPUtils.put(context.getApplicationContext(), "token", "");
        SPUtils.put(context.getApplicationContext(), "user", "");
        SPUtils.put(context.getApplicationContext(), "nickname", "");
        SPUtils.put(context.getApplicationContext(), "mobile_phone", "");
        SPUtils.put(context.getApplicationContext(), "avator", "");
        // The first car type entry picks the landing screen.
        boolean toLogin = !NetConfig.carType.isEmpty() && NetConfig.carType.get(0).equals(context.getString(R.string.ridesharing));
        App.getInstance().removeAlibabaAlias((String) SPUtils.get(context, "DeviceId", ""));
        // Example: an empty carType, or a first entry other than the ridesharing string, gives
        // MainActivity.
        Intent startIntent = new Intent(context, toLogin ? LoginActivity.class : MainActivity.class);
        // A receiver's context is not an Activity, so NEW_TASK is required to start a screen from
        // it.
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startIntent);
        ActivityController.finishIgnoreTag(toLogin ? LoginActivity.class.getName() : MainActivity.class.getName());
    }
}
