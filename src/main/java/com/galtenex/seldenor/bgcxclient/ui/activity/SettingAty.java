/*
 * Each row's click either goes to SignOutPresenter or opens feedback, and the presenter answers
 * through SignOutSuccess and onCheckUpdateInfoSuccess. SignOutSuccess undoes the session locally.
 * It resets a NetConfig flag, stops the WebSocket service, wipes the session keys in preferences,
 * drops the cached user and device alias, and then restarts MainActivity.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.base.App;
import com.galtenex.seldenor.bgcxclient.presenter.SignOutPresenter;
import com.galtenex.seldenor.bgcxclient.service.WebSocketService;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.common.constant.NetConfig;
import vellanix.ezcx.net.apublic.model.entity.UpdateInfoBean;
import vellanix.ezcx.net.apublic.utils.AppUtil;
import vellanix.ezcx.net.apublic.utils.DownloadApkUtils;
import vellanix.ezcx.net.apublic.utils.SPUtils;

/**
 * Settings: check for a new version, feedback, sign out.
 */
public class SettingAty extends BaseActivity<SettingAty, SignOutPresenter> implements View.OnClickListener {

    @Override
    protected SignOutPresenter initPresenter() {
        return new SignOutPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.tv_check_update).setOnClickListener(this);
        findViewById(R.id.tv_feedback).setOnClickListener(this);
        findViewById(R.id.tv_sign_out).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_check_update) {
            // Sends the installed version code. onCheckUpdateInfoSuccess shows whatever version
            // data comes back, with no comparison made here.
            mPresenter.checkUpdateInfo(AppUtil.getVersionCode(this));
        } else if (v.getId() == R.id.tv_feedback) {
            startActivity(new Intent(this, FeedBackActivity.class));
        } else if (v.getId() == R.id.tv_sign_out) {
            mPresenter.SignOut();
        }
    }

    /**
     * Clears the session as a forced logout does and returns to the main screen, which then
     * shows the logged-out state.
     */
    public void SignOutSuccess() {
        NetConfig.isShowFirst = false;
        // Stopping the service before the session keys are cleared ends the socket while its login
        // data is still in place.
        stopService(new Intent(this, WebSocketService.class));
        // LeadActivity reads this same flag to choose between the login and main screens.
        SPUtils.put(this, "isLogin", false);
        SPUtils.put(this, "uid", 0);
        SPUtils.put(this, "token", "");
        SPUtils.put(this, "user", "");
        SPUtils.put(this, "nickname", "");
        SPUtils.put(this, "mobile_phone", "");
        SPUtils.put(this, "avator", "");
        App.setUser(null);
        // DeviceId is not among the keys cleared above, so it still holds the stored id when the
        // alias is removed.
        App.getInstance().removeAlibabaAlias((String) SPUtils.get(this, "DeviceId", ""));
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes settings from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    public void onCheckUpdateInfoSuccess(final UpdateInfoBean.DataBean data) {
        // The dialog is built on this activity, so it must be shown while the activity is alive.
        // The later button only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.update_hint)
                .setMessage(getString(R.string.find_new_version) + data.getVersion() + "\n" + data.getDescription())
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Dismisses before starting the download, and passes the application
                        // context, which outlives this activity.
                        DownloadApkUtils.getInstance().downloadApk(getApplicationContext(), data.getUrl());
                    }
                })
                .setNegativeButton(R.string.temporarily_not_update, null)
                .show();
    }
}
