/*
 * Stand-in for Alibaba cloud push's PushServiceFactory (com.alibaba.sdk.android.push.noonesdk):
 * the push service isn't served by Maven Central and can't be had here. Its CloudPushService is a
 * local one: the device id is a stable id made once and kept in this app's preferences;
 * bindAccount/unbindAccount keep the account there too; the calls answer on the main thread.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {
    private static LocalPushService service;

    private PushServiceFactory() {
    }

    /** Binds the service to the application's preferences (a new application, e.g. a new test, gets its own). */
    public static synchronized void init(Context context) {
        if (service == null || service.context != context.getApplicationContext()) {
            service = new LocalPushService(context.getApplicationContext());
        }
    }

    /** The service made by init(Context). */
    public static CloudPushService getCloudPushService() {
        if (service == null) {
            throw new IllegalStateException("PushServiceFactory.init(Context) must come first");
        }
        return service;
    }

    private static class LocalPushService implements CloudPushService {
        private final Context context;
        private final SharedPreferences prefs;
        private final Handler handler = new Handler(Looper.getMainLooper());

        LocalPushService(Context context) {
            this.context = context;
            prefs = context.getSharedPreferences("cloud_push_stub", Context.MODE_PRIVATE);
            if (!prefs.contains("device_id")) {
                prefs.edit().putString("device_id", UUID.randomUUID().toString().replace("-", "")).apply();
            }
        }

        @Override
        public void register(Context context, final CommonCallback callback) {
            succeed(callback, getDeviceId());
        }

        @Override
        public String getDeviceId() {
            return prefs.getString("device_id", null);
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            if (account == null || account.length() == 0) {
                fail(callback, "account is empty");
                return;
            }
            prefs.edit().putString("account", account).apply();
            succeed(callback, account);
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            prefs.edit().remove("account").apply();
            succeed(callback, "");
        }

        private void succeed(final CommonCallback callback, final String response) {
            if (callback == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(response);
                }
            });
        }

        private void fail(final CommonCallback callback, final String message) {
            if (callback == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed("-1", message);
                }
            });
        }
    }
}
