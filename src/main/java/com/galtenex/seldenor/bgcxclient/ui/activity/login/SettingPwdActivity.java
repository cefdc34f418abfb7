/*
 * Lets the user set a login password for the number in the "phone" extra, together with the "code"
 * extra. The commit button sends number, new password and code to
 * SettingPwdPresenter.settingNewPwd, and the eye icon toggles masking of the field. LoginSuccess
 * stores the returned session exactly as PwdLoginActivity does, starts WebSocketService, closes
 * LoginActivity and finishes, but it sets no result code.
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
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.base.App;
import com.galtenex.seldenor.bgcxclient.presenter.SettingPwdPresenter;
import com.galtenex.seldenor.bgcxclient.service.WebSocketService;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.model.entity.UserEntry;
import vellanix.ezcx.net.apublic.utils.ActivityController;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

/**
 * 设置登录密码
 */

public class SettingPwdActivity extends BaseActivity<SettingPwdActivity, SettingPwdPresenter> implements View.OnClickListener {

    private EditText edPwd;
    private ImageView seepwd;
    private    String   phone;
    private String code;
    /**
     * Starts true, so the first tap unmasks the field.
     */
    boolean isMasked = true;

    @Override
    protected SettingPwdPresenter initPresenter() {
        return new SettingPwdPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_app_settingpwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
    }

    @Override
    protected void initView() {
        super.initView();
       phone=getIntent().getStringExtra("phone");
        // code is passed on unchanged in settingNewPwd, and getStringExtra gives null when the
        // extra is absent.
        code=getIntent().getStringExtra("code");
        // The password field reuses the id ed_phone in this layout.
        edPwd = (EditText) findViewById(R.id.ed_phone);
        TextView tv_2 = (TextView) findViewById(R.id.tv_2);
        // Same precondition as in PwdLoginActivity: phone needs at least 11 characters, and
        // characters 8 to 11 are shown, e.g. "8901" for "12345678901".
        tv_2.setText(getString(R.string.you_can_setting_your_login_pwd)+phone.substring(7,11)+getString(R.string.endwith_account));
        findViewById(R.id.login_commit).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        seepwd=(ImageView)findViewById(R.id.iv_seepwd);
        seepwd.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.login_commit){
            // Number, new password and code are sent together. edPwd holds the new password.
            mPresenter.settingNewPwd(phone,edPwd.getText().toString(),code);
        }else if(v.getId()==R.id.iv_seepwd){
            // Same toggle as in PwdLoginActivity: isMasked true means masked, and the icon is
            // switched in step with the mask.
            if (isMasked) {
                edPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                seepwd.setImageResource(R.mipmap.icon_login_visual);
                isMasked=false;
            } else {
                edPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                seepwd.setImageResource(R.mipmap.icon_login_invisible);
                isMasked=true;
            }
            edPwd.postInvalidate();
            CharSequence charSequence = edPwd.getText();
            if (charSequence instanceof Spannable) {
                Spannable spanText = (Spannable) charSequence;
                // The cursor is put back at the end of the text after the swap.
                Selection.setSelection(spanText, charSequence.length());
            }
        } else{
           // iv_back is the only other view with this listener, so this branch closes the screen.
           finish();
        }

    }

    public void LoginSuccess(UserEntry userEntry){
        ToastSingleUtil.showShort(getBaseContext(),R.string.loging_succeed);
        // DeviceId falls back to the empty string when absent.
        App.getInstance().setAlibabaAlias((String) SPUtils.get(this, "DeviceId", ""));
        // Same keys and order as PwdLoginActivity.LoginSuccess, and a change to one belongs in
        // both so the stored session looks the same on either path.
        SPUtils.put(this, "uid", userEntry.getData().getUser().getId());
        SPUtils.put(this, "token", userEntry.getData().getToken());
        SPUtils.put(this, "isLogin", true);
        SPUtils.put(this, "nickname", userEntry.getData().getUser().getNickname());
        SPUtils.put(this, "mobile_phone", userEntry.getData().getUser().getMobile_phone(), getBaseContext());
        SPUtils.put(this, "avator", userEntry.getData().getUser().getAvatar());
        SPUtils.putBean(this, "user", userEntry.getData().getUser());
        SPUtils.put(this, "gender", userEntry.getData().getUser().getGender());
        SPUtils.put(this, "grade", userEntry.getData().getUser().getGrade());
        SPUtils.put(getApplicationContext(), "user_sig", userEntry.getData().getUser_sig());
        App.setUser(userEntry.getData().getUser());
        // Started after the session is stored and App.setUser has run.
        startService(new Intent(this, WebSocketService.class));
        // The fully qualified name must match LoginActivity's real class name for that activity to
        // be removed.
        ActivityController.removeActivity("com.galtenex.seldenor.bgcxclient.ui.activity.login.LoginActivity");
        // No setResult precedes finish, so unlike PwdLoginActivity no Constant.TO_MAINACTIVITY
        // code is returned.
        finish();
    }


}
