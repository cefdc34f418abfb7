/*
 * Runs the app's launch screen: it goes full screen, turns Wi-Fi on if it is off, plays a path
 * animation, and, once the permission callback fires, starts the location service and then asks
 * the presenter for an update check through oppenApp no sooner than 2.5 s after onCreate. The
 * update result comes back through onCheckUpdateInfoSuccess, and getCarType and getCarTypeError
 * refill the shared carType list before calling redirectto. redirectto acts only on its first call
 * and chooses the guide screen, an advert check or toNext. toNext chooses MainActivity or the
 * login route from the stored login flag and the first carType entry.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.base.App;
import com.galtenex.seldenor.bgcxclient.presenter.CheckVersionPresenter;
import com.galtenex.seldenor.bgcxclient.service.GDLocationService;
import com.galtenex.seldenor.bgcxclient.utils.PathView;

import ezcx.seldenor.thirdlibrary.permissionlib.PermissionActivity;
import ezcx.seldenor.thirdlibrary.router.Router;

import java.io.File;
import java.util.List;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.common.constant.AppStatusCons;
import vellanix.ezcx.net.apublic.common.constant.NetConfig;
import vellanix.ezcx.net.apublic.model.entity.UpdateInfoBean;
import vellanix.ezcx.net.apublic.update.listener.ProgressListener;
import vellanix.ezcx.net.apublic.update.util.HttpUtils;
import vellanix.ezcx.net.apublic.utils.AppUtil;
import vellanix.ezcx.net.apublic.utils.FileUtil;
import vellanix.ezcx.net.apublic.utils.SPUtils;

public class SplashActivity extends BaseActivity<SplashActivity, CheckVersionPresenter> {

    private boolean ischeck;
    /**
     * Set at the end of onCreate so the permission callback can measure how long the splash has
     * been visible.
     */
    private long startTime;
    /**
     * Last whole percent written to tvPercent, so the text is only posted again when the percent
     * changes.
     */
    private int mCurrDownloadProgress;
    /**
     * Holds the same list object as NetConfig.carType, not a copy, so clear() and add() here also
     * change the list other code sees through NetConfig.
     */
    private List<String> carType;
    /**
     * Guard for redirectto; the first call sets it to false, so any later call does nothing.
     */
    boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        initWifi();
        AppStatusCons.setAppState(AppStatusCons.APP_NORMOL_STATE);
        // A launcher MAIN intent that arrives when this activity is not the task root means the
        // task already holds other activities, so finishing here brings the user back to them
        // instead of restarting the flow.
        if (!this.isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        carType = NetConfig.carType;

        setContentView(View.inflate(this, R.layout.splash, null));
        PathView pathView = (PathView) findViewById(R.id.pathView);
        pathView.setFillAfter(true);
        pathView.useNaturalColors();
        // The animation starts after 100 ms and lasts 1700 ms, so it ends at about 1.8 s, inside
        // the 2.5 s minimum splash time enforced in checkPermission.
        pathView.getPathAnimator().delay(100).duration(1700).interpolator(new AccelerateDecelerateInterpolator()).start();
        startTime = System.currentTimeMillis();
    }

    private void initWifi() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Only switches Wi-Fi on; if it is already enabled, this does nothing.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }


    /**
     * Requests location, storage, phone-state and call permissions with the permission_storage
     * rationale; the rest of the start flow runs in the listener's superPermission.
     */
    @Override
    protected void checkPermission() {
        //先检查一些权限
        checkPermission(new PermissionActivity.CheckPermListener() {
            @Override
            public void superPermission() {
                startService(new Intent(SplashActivity.this, GDLocationService.class));
                long time = System.currentTimeMillis() - startTime;
                ischeck = (boolean) SPUtils.get(SplashActivity.this, "ischeck", false);
                // Example: if the callback arrives 900 ms after onCreate, oppenApp is posted with
                // a 1600 ms delay; at 3000 ms it runs at once. Exactly 2500 ms takes the delayed
                // branch with a delay of 0.
                if (time > 2500) {
                    oppenApp();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            oppenApp();
                        }
                    }, 2500 - time);
                }
            }
        }, R.string.permission_storage, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
    }


    /**
     * 跳转到相应页面
     */
    public synchronized void redirectto() {
        // synchronized together with isFirst means that only one caller navigates, even if several
        // callbacks reach this method.
        if (isFirst) {
            isFirst = false;
            // Stores the List.toString() form of carType, the bracketed, comma-separated entries.
            SPUtils.put(this, "cartype", carType.toString());
            // Defaults to true, so a first install with no stored key opens LeadActivity.
            boolean isFirstRunLead = (boolean) SPUtils.get(this, "isFirstRunLead", true);
            if (isFirstRunLead) {//第一次运行应用
                Intent intent = new Intent(this, LeadActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                finish();
            } else {
                //如果距离上一次检测广告超过一小时
                long checkAdvertTime = (Long) SPUtils.get(this, "checkAdvertTime", 0L);
                // A stored 0 means no check has been recorded. Example: a last check 30 minutes
                // ago goes to toNext, and one 61 minutes ago triggers checkAdvert; the limit is
                // 3,600,000 ms.
                if (checkAdvertTime == 0 || System.currentTimeMillis() - checkAdvertTime > 60 * 60 * 1000) {
                    //检测广告
                    mPresenter.checkAdvert();
                } else {
                    toNext();
                }
            }
        }
    }

    /**
     * A logged-in user goes straight to MainActivity. Otherwise the session keys are reset, the
     * alias for the stored DeviceId is removed, and the target depends on the first carType entry.
     */
    public void toNext() {
        boolean isLogin = (boolean) SPUtils.get(this, "isLogin", false);
        if (isLogin) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            finish();
        } else {//没有登录过 判断网约车权限
            SPUtils.put(SplashActivity.this, "isLogin", false);
            SPUtils.put(SplashActivity.this, "user", "");
            SPUtils.put(SplashActivity.this, "uid", 0);
            SPUtils.put(SplashActivity.this, "token", "");
            App.getInstance().removeAlibabaAlias((String) SPUtils.get(getBaseContext(), "DeviceId", ""));
            Intent intent;
            // Only index 0 decides the route, so the list must hold at least one entry here;
            // getCarType and getCarTypeError both make sure of that before they call redirectto.
            if (carType.get(0).equals(getString(R.string.ridesharing))) {
                // The router resolves this URI string and returns an object that is cast to an
                // Intent for the login screen.
                intent = (Intent) Router.invoke(this, "activity://app.LoginActivity");
            } else {
                intent = new Intent(this, MainActivity.class);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            finish();
        }
    }

    @Override
    protected CheckVersionPresenter initPresenter() {
        return new CheckVersionPresenter();
    }

    @Override
    protected int getLayoutResId() {
        // Returns 0 because onCreate inflates R.layout.splash itself with setContentView.
        return 0;
    }


    // 检测更新成功回调
    public void onCheckUpdateInfoSuccess(final UpdateInfoBean.DataBean data) {
        // The dialog cannot be dismissed with back or an outside tap, so the user must press one
        // of its buttons.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(getString(R.string.update_hint))//标题
                .setCancelable(false)
                .setMessage(getString(R.string.find_new_version) + data.getVersion() + "\n" + data.getDescription());
        // When is_required is 1, only "update now" is offered. Otherwise a second button lets the
        // user skip the update.
        if (data.getIs_required() == 1) {
            builder.setPositiveButton(getString(R.string.update_now), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showDownloadDialog(data.getUrl());
                }
            });
            builder.setCancelable(false);
        } else {
            builder.setPositiveButton(getString(R.string.update_now), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showDownloadDialog(data.getUrl());
                }
            });
            builder.setNegativeButton(getString(R.string.temporarily_not_update), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Skipping the update continues the start flow by asking the presenter for the
                    // car types.
                    mPresenter.getCarType();
                }
            });
        }
        builder.show();
    }

    /**
     * 显示弹出框，并且下载apk
     */
    private void showDownloadDialog(String url) {
        // The dialog is not cancelable, so once a download starts the user can only wait or
        // install.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.dialog_download, null);
        builder.setView(dialogView);
        final ProgressBar pbDownload = (ProgressBar) dialogView.findViewById(R.id.pb_download);
        final TextView tvPercent = (TextView) dialogView.findViewById(R.id.tv_download_per);
        final TextView tvInstall = (TextView) dialogView.findViewById(R.id.tv_download_install);
        final ProgressListener progressListener = new ProgressListener() {
            //用来刷新界面和安装apk
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                // Example: 512,000 of 2,048,000 bytes gives 25. If the length is unknown (0 or
                // less), it shows 0 until done, then 100. The multiplication is done in long.
                int per = contentLength > 0 ? (int) (100 * bytesRead / contentLength) : (done ? 100 : 0);
                pbDownload.setProgress(per);
                // Posts the text change to the UI thread only when the whole percent changes,
                // which keeps updates to at most about 101.
                if (mCurrDownloadProgress != per) {
                    mCurrDownloadProgress = per;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvPercent.setText(mCurrDownloadProgress + "%");
                        }
                    });
                }
                // Every update at or above 100 posts the install link as visible again; setting it
                // visible more than once has no further effect.
                if (per >= 100) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvInstall.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        };
        tvInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expects the downloaded package as seldenor.apk in the default cache directory.
                AppUtil.installApk(SplashActivity.this, new File(FileUtil.getDefaultCacheDir(), "seldenor.apk"));
            }
        });
        builder.setCancelable(false);
        builder.show();
        // The download starts only after the dialog is shown, so progress updates always have
        // views to write to.
        HttpUtils.downloadFile(getApplicationContext(), url, progressListener);
    }


    /**
     * The single button finishes the splash, so this message ends the launch flow.
     */
    public void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.prompt))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { //点击确定后，结束页面
                        finish();
                    }
                })
                .show();
    }

    /**
     * First network step after permissions: the presenter compares the installed version code with
     * the server's.
     */
    public void oppenApp() {
        //根据版本号检测更新
        mPresenter.checkUpdateInfo(AppUtil.getVersionCode(this));
    }

    //用户是否可以网约车
    public void getCarType(String carType) {
        // The parameter shadows the field, so this.carType is the shared list, cleared before it
        // is rebuilt.
        this.carType.clear();
        Log.e("carType_1", carType);
        // TextUtils.isEmpty treats both null and "" as empty, and both fall back to the expressbus
        // entry.
        if (TextUtils.isEmpty(carType)) {
            this.carType.add(getString(R.string.expressbus));
        } else {
            // contains is a substring test, so any value holding the character 2, for example
            // "12", adds the expressbus entry.
            if (carType.contains("2")) {
                this.carType.add(getString(R.string.expressbus));
            }
            if (carType.contains("11")) {
            }
            if (carType.contains("3")) {
            }
            if (carType.contains("12")) {
            }
            if (carType.contains("4")) {
            }
            if (carType.contains("14")) {
            }
            if (carType.contains("5")) {
            }
            if (carType.contains("6")) {
            }
            if (carType.contains("13")) {
            }
            if (carType.contains("15")) {
            }
        }
        //为空使用快线
        if (this.carType.size() == 0) {
            this.carType.add(getString(R.string.expressbus));
        }
        //继续打开app
        redirectto();
    }

    //用户是否可以网约车错误信息
    public void getCarTypeError() {
        // On error, the list is reduced to the single expressbus entry and the flow continues as
        // normal.
        carType.clear();
        carType.add(getString(R.string.expressbus));
        //继续打开app
        redirectto();
    }
}
