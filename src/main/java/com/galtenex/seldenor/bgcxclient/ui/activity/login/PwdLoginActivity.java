/*
 * Password login for a number chosen earlier, read from the "phone" extra and shown by its last
 * four digits. The eye icon toggles masking of the password field, the commit button passes number
 * and password to PwdLoginPersenter.login, and the forgot link restarts the captcha path with
 * status 1. LoginSuccess stores the returned session in SPUtils and on App, starts
 * WebSocketService, closes LoginActivity through ActivityController and finishes with result
 * Constant.TO_MAINACTIVITY.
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
import com.galtenex.seldenor.bgcxclient.presenter.PwdLoginPersenter;
import com.galtenex.seldenor.bgcxclient.service.WebSocketService;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.model.entity.UserEntry;
import vellanix.ezcx.net.apublic.utils.ActivityController;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

/**
 * 密码登录
 */

public class PwdLoginActivity extends BaseActivity<PwdLoginActivity, PwdLoginPersenter> implements View.OnClickListener {

    private EditText mEdPwd;
    private TextView loginCommit;
    private    String   phone;
    private String code;
    private ImageView seePwd;
    private  int islogin;
    /**
     * Starts true, so the first tap on the eye icon unmasks the field.
     */
    boolean isMasked = true;

    @Override
    protected PwdLoginPersenter initPresenter() {
        return new PwdLoginPersenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_app_pwdlogion;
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
        code=getIntent().getStringExtra("code");
        mEdPwd = (EditText) findViewById(R.id.ed_phone);
        loginCommit = (TextView) findViewById(R.id.login_commit);
        TextView tv_2 = (TextView) findViewById(R.id.tv_2);
        // phone must have at least 11 characters or substring throws, and a missing extra gives
        // null, which fails here too. With "12345678901" the text shows "8901".
        tv_2.setText(getString(R.string.please_use)+phone.substring(7,11)+getString(R.string.account_pwd_login));
        seePwd=(ImageView)findViewById(R.id.iv_seepwd);
        loginCommit.setOnClickListener(this);
        seePwd.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_forget).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.iv_seepwd){
            // isMasked true means the text is masked. Each tap flips the mask and the eye icon
            // together, so the two never disagree.
            if (isMasked) {
                mEdPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                seePwd.setImageResource(R.mipmap.icon_login_visual);
                isMasked=false;
            } else {
                mEdPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                seePwd.setImageResource(R.mipmap.icon_login_invisible);
                isMasked=true;
            }
            mEdPwd.postInvalidate();
            CharSequence charSequence = mEdPwd.getText();
            if (charSequence instanceof Spannable) {
                Spannable spanText = (Spannable) charSequence;
                // After the transformation swap the cursor is placed at the end of the text, so
                // typing continues after the last character.
                Selection.setSelection(spanText, charSequence.length());
            }
        }else if(v.getId()==R.id.login_commit){
            // mEdPwd holds the password typed here. The account number always comes from the
            // extra.
            mPresenter.login(phone,mEdPwd.getText().toString());
        }else if(v.getId()==R.id.tv_forget){
            Intent intent = new Intent(this, ValidationActivity.class);
            // Status 1 is the value LoginActivity uses for forgot password, so ValidationActivity
            // requests code type 3 and opens CodeLoginActivity with state 2.
            intent.putExtra("status",1);
            intent.putExtra("phone",phone);
            startActivity(intent);
        }else{
           // Among the views given this listener, only iv_back reaches this branch.
           finish();
        }

    }

    public void LoginSuccess(UserEntry userEntry){
        ToastSingleUtil.showShort(getBaseContext(),R.string.loging_succeed);
        // The alias comes from the "DeviceId" preference, or the empty string if none was stored.
        App.getInstance().setAlibabaAlias((String) SPUtils.get(this, "DeviceId", ""));
        // Keys are written exactly as spelled here, including "avator", and any reader must use
        // the same strings.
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
        // The user is also kept on App in memory, next to the copy stored under "user".
        App.setUser(userEntry.getData().getUser());
        // The service starts only after the token and uid have been written.
        startService(new Intent(this, WebSocketService.class));
        // LoginActivity is closed by its fully qualified class name given as a string, so moving
        // or renaming that class needs this literal changed too.
        ActivityController.removeActivity("com.galtenex.seldenor.bgcxclient.ui.activity.login.LoginActivity");
        Intent intent=new Intent();
        // The intent carries no extras, and only the result code matters.
        setResult(Constant.TO_MAINACTIVITY,intent);
        finish();
    }


}
