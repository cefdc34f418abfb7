/*
 * Gathers the phone, the SMS code and the new password twice, and passes them to
 * ForgetPasswordPresenter. The presenter calls ObtainSuccess when a code was sent and FindSuccess
 * when the reset succeeded, which closes the screen. A CountDownTimer locks the get-code button
 * between requests.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.presenter.ForgetPasswordPresenter;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

/**
 * Resets the password: phone, SMS code ("get code"), new password and its confirmation.
 */
public class ForgetPasswordActivity extends BaseActivity<ForgetPasswordActivity, ForgetPasswordPresenter> implements View.OnClickListener {

    private EditText mEtPhone;
    private EditText mEtCode;
    private EditText mEtNewPwd;
    private EditText mEtConfirmPwd;
    private TextView mTvGetCode;
    private CountDownTimer mTimer;

    @Override
    protected ForgetPasswordPresenter initPresenter() {
        return new ForgetPasswordPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initView() {
        super.initView();
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mEtNewPwd = (EditText) findViewById(R.id.et_new_pwd);
        mEtConfirmPwd = (EditText) findViewById(R.id.et_confirm_pwd);
        mTvGetCode = (TextView) findViewById(R.id.tv_get_code);
        mTvGetCode.setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_get_code) {
            // The text goes to the presenter as typed, untrimmed and unchecked here; the same
            // holds for the reset fields below.
            mPresenter.ObtainVerificationCode(mEtPhone.getText().toString());
        } else if (v.getId() == R.id.btn_commit) {
            mPresenter.ForgetPassword(mEtPhone.getText().toString(), mEtCode.getText().toString(),
                    mEtNewPwd.getText().toString(), mEtConfirmPwd.getText().toString());
        }
    }

    /**
     * The code was sent: "get code" waits 60 s before it can be tapped again.
     */
    public void ObtainSuccess() {
        // Disabled before the countdown starts, so a second tap cannot ask for another code while
        // the timer runs.
        mTvGetCode.setEnabled(false);
        mTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, cut down by integer division: 45900 ms shows "45s".
                mTvGetCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // At the end the button can be tapped again and shows its normal label.
                mTvGetCode.setEnabled(true);
                mTvGetCode.setText(R.string.get_code);
            }
        }.start();
    }

    public void FindSuccess() {
        ToastSingleUtil.showShort(this, R.string.update_success);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelled here so the timer stops ticking against the views of a finished activity; it
        // is null if no code was ever sent.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }
}
