/*
 * Final step of a password reset. It receives the phone and verification code that
 * CodeLoginActivity passes in state 2, takes a new password, and submits all three through
 * ForgetPwdPersenter.forgetPwd. An eye icon switches the password between masked and plain text
 * and keeps the cursor at the end. LoginSuccess does the same work as in CodeLoginActivity: it
 * stores the session and profile in SPUtils, starts WebSocketService, removes LoginActivity and
 * finishes.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.base.App;
import com.galtenex.seldenor.bgcxclient.presenter.ForgetPwdPersenter;
import com.galtenex.seldenor.bgcxclient.service.WebSocketService;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.model.entity.UserEntry;
import vellanix.ezcx.net.apublic.utils.ActivityController;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

/**
 * 忘记密码
 */

public class ForgetPwdActivity extends BaseActivity<ForgetPwdActivity, ForgetPwdPersenter> implements View.OnClickListener {

    private String phone;
    /**
     * The new password: its text is the second forgetPwd argument, and seepwd toggles its
     * masking.
     */
    private EditText edPwd;
    /**
     * The verification code already checked on the previous screen. It is sent again with the new
     * password.
     */
    private String code;
    private ImageView seepwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(ForgetPwdActivity.this);

    }

    @Override
    protected ForgetPwdPersenter initPresenter() {
        return new ForgetPwdPersenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_app_forgetpwd;
    }

    @Override
    protected void initView() {
        super.initView();
        phone = getIntent().getStringExtra("phone");
        // Both extras are read once here, and onClick reuses them for each submit.
        code = getIntent().getStringExtra("code");
        edPwd = (EditText) findViewById(R.id.ed_phone);
        findViewById(R.id.login_commit).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        seepwd = (ImageView) findViewById(R.id.iv_seepwd);
        seepwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_commit) {
            // Sends the typed text unchanged, with the phone and code taken from the intent in
            // initView.
            mPresenter.forgetPwd(phone, edPwd.getText().toString(), code);
        } else if (v.getId() == R.id.iv_seepwd) {
            // isMasked true means the next tap reveals the text. It starts true.
            if (isMasked) {
                // HideReturnsTransformationMethod shows the characters in plain text, and the icon
                // switches to the visible image to match.
                edPwd.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());

                seepwd.setImageResource(R.mipmap.icon_login_visual);
                isMasked = false;
            } else {
                // The password transformation masks the text again, paired with the invisible
                // icon.
                edPwd.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                seepwd.setImageResource(R.mipmap.icon_login_invisible);

                isMasked = true;
            }
            edPwd.postInvalidate();
            // 切换后将EditText光标置于末尾
            CharSequence charSequence = edPwd.getText();
            // Selection.setSelection works only on Spannable text, hence the check. Placing the
            // selection at length puts the cursor after the last character.
            if (charSequence instanceof Spannable) {
                Spannable spanText = (Spannable) charSequence;
                Selection.setSelection(spanText, charSequence.length());
            }
        } else {
            // Any other view with this listener (the back icon) closes the screen.
            finish();
        }
    }

    /**
     * Uses the same SPUtils keys as CodeLoginActivity.LoginSuccess, so either path leaves the same
     * cached session. This one starts WebSocketService before removing LoginActivity.
     */
    public void LoginSuccess(UserEntry userEntry) {
        ToastSingleUtil.showShort(getBaseContext(), R.string.loging_succeed);
        App.getInstance().setAlibabaAlias((String) SPUtils.get(this, "DeviceId", ""));
        SPUtils.put(this, "uid", userEntry.getData().getUser().getId());
        SPUtils.put(this, "token", userEntry.getData().getToken());
        SPUtils.put(this, "isLogin", true);
        SPUtils.put(this, "nickname", userEntry.getData().getUser().getNickname());
        SPUtils.put(this, "mobile_phone", userEntry.getData().getUser().getMobile_phone(), getBaseContext());
        SPUtils.put(this, "avator", userEntry.getData().getUser().getAvatar());
        SPUtils.putBean(this, "user",userEntry.getData().getUser());
        SPUtils.put(this, "gender", userEntry.getData().getUser().getGender());
        SPUtils.put(this, "grade", userEntry.getData().getUser().getGrade());
        SPUtils.put(getApplicationContext(), "user_sig", userEntry.getData().getUser_sig());
        App.setUser(userEntry.getData().getUser());
        startService(new Intent(this, WebSocketService.class));
        ActivityController.removeActivity("com.galtenex.seldenor.bgcxclient.ui.activity.login.LoginActivity");
        finish();
    }

    /**
     * Read and flipped only in onClick; true always goes with the masked text and the invisible
     * icon.
     */
    boolean isMasked = true;
}
