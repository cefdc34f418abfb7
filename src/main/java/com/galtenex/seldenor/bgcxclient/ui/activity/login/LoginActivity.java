/*
 * Entry screen of the login flow, where the user types a phone number that every screen it opens
 * receives as the "phone" extra. The commit button hands the number to
 * CheckLoginPresenter.checkIsRegister. The phone-login and forgot-password buttons first pass it
 * through checkUserName and then open ValidationActivity with status 7 or 1. toLogin opens
 * PwdLoginActivity instead, and the agreement sentence opens AboutAty with type 4.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.presenter.CheckLoginPresenter;
import com.galtenex.seldenor.bgcxclient.ui.activity.AboutAty;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.utils.SpannableUtil;

/**
 * 输入电话号码登录页面
 */

public class LoginActivity extends BaseActivity<LoginActivity, CheckLoginPresenter> implements View.OnClickListener {

    private EditText mEdPhone;

    @Override
    protected CheckLoginPresenter initPresenter() {
        return new CheckLoginPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_app_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);

    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.usertlogin_commit).setOnClickListener(this);
        mEdPhone = (EditText) findViewById(R.id.ed_phone);
        findViewById(R.id.phonelogin).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_forgetpwd).setOnClickListener(this);
        TextView tv_2 = (TextView) findViewById(R.id.tv_2);
        // Only the agreement title listed in the array is styled with app_color, but the click
        // listener below is on the whole TextView, so a tap anywhere in the sentence opens the
        // agreement.
        tv_2.setText(SpannableUtil.changePartText(this,3, R.color.app_color,12,"您所填写的手机号码将作为您使用云途约车的登录账户，完成登录即代表您已同意《云途约车用户协议》",new String[]{"《云途约车用户协议》"}));
        tv_2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.usertlogin_commit) {
            // Unlike the two buttons below, this one skips checkUserName here and sends the number
            // as typed.
            mPresenter.checkIsRegister(mEdPhone.getText().toString());
        }
        if (v.getId() == R.id.phonelogin) {
            String userName=mEdPhone.getText().toString();
            // When checkUserName returns false no screen opens. Status 7 leads ValidationActivity
            // to request code type 5 and then open CodeLoginActivity with state 0.
            if(mPresenter.checkUserName(userName)){
                validationPhone(7);
            }
        }

        if (v.getId() == R.id.tv_forgetpwd) {
            String userName=mEdPhone.getText().toString();
            if(mPresenter.checkUserName(userName)){
                // Status 1 makes ValidationActivity request code type 3 and then open
                // CodeLoginActivity with state 2.
                validationPhone(1);
            }
        }

        if (v.getId() == R.id.iv_back) {
            finish();
        }
        if(v.getId()==R.id.tv_2){
            Intent intent = new Intent(this, AboutAty.class);
            intent.putExtra("type",4);
            startActivity(intent);
        }
    }

    public void toLogin() {
        Intent intent = new Intent(this, PwdLoginActivity.class);
        intent.putExtra("phone",mEdPhone.getText().toString());
        // the password screen's result (Constant.TO_MAINACTIVITY) goes to whoever opened the login
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
    }

    public  void validationPhone(int status){
        Intent intent = new Intent(this, ValidationActivity.class);
        intent.putExtra("status",status);
        intent.putExtra("phone",mEdPhone.getText().toString());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
