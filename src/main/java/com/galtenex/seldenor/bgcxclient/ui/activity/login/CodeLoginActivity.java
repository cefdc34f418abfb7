/*
 * Checks a six-digit verification code sent to the phone given in the extras. The "state" extra
 * chooses what follows: 0 logs in directly, while 1 and 2 only check the code, after which
 * toSettingPwd moves on to SettingPwdActivity or ForgetPwdActivity. A 60-second TimeCount hides
 * the resend link and shows a countdown; it starts when the view is built and again after each
 * resend. LoginSuccess caches the session and profile in SPUtils, sets an alias, removes
 * LoginActivity, starts WebSocketService and finishes.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.base.App;
import com.galtenex.seldenor.bgcxclient.presenter.CodeLoginPresenter;
import com.galtenex.seldenor.bgcxclient.service.WebSocketService;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.model.entity.UserEntry;
import vellanix.ezcx.net.apublic.utils.ActivityController;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;
import vellanix.ezcx.net.apublic.widget.PasswordView;

public class CodeLoginActivity extends BaseActivity<CodeLoginActivity, CodeLoginPresenter> implements View.OnClickListener {
    private String phone;
    private PasswordView mPwdView;
    private TextView mTvTime;
    private TextView mTvSendCode;
    private int state;  // 0 直接登录  1 设置用户密码  2 忘记密码 重新设置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
    }

    @Override
    protected CodeLoginPresenter initPresenter() {
        return new CodeLoginPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_app_codelogin;
    }

    private TextView tvCommit;

    @Override
    protected void initView() {
        super.initView();
        phone = getIntent().getStringExtra("phone");
        state = getIntent().getIntExtra("state", 0);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvSendCode = (TextView) findViewById(R.id.tv_sendcode);
        mPwdView = (PasswordView) findViewById(R.id.pwdview);
        tvCommit = (TextView) findViewById(R.id.usertlogin_commit);
        TextView tv_sendnum = (TextView) findViewById(R.id.tv_sendnum);
        // For a state other than 0, the commit button says next, because checking the code leads
        // to another screen rather than to login.
        if (state != 0)
            tvCommit.setText(R.string.next);
        tv_sendnum.setText(getString(R.string.code_to_your_phone) + phone);
        tvCommit.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mTvSendCode.setOnClickListener(this);
        // The countdown starts as soon as the screen opens, so the resend link stays hidden for
        // the first 60 seconds.
        ObtainSuccess();
    }

    public void ObtainSuccess() {
        // Each call puts a new 60-second countdown with one-second ticks into timer, and onDestroy
        // cancels the one held there.
        timer = new TimeCount(60000, 1000);
        timer.start();
        mTvTime.setVisibility(View.VISIBLE);
        mTvSendCode.setVisibility(View.INVISIBLE);
    }

    private TimeCount timer;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sendcode:
                // The state goes along with the phone so the request matches this screen's
                // purpose. The countdown restarts at once, without waiting for the request to
                // finish.
                mPresenter.sendCode(phone, state);
                ObtainSuccess();
                break;
            case R.id.usertlogin_commit:
                String code = mPwdView.getStrPassword();
                if (TextUtils.isEmpty(code)) {
                    ToastSingleUtil.showShort(this, getString(R.string.code_can_not_null));
                    return;
                }
                // Only codes of exactly six characters go on; for example, "12345" shows the
                // write-right-code toast.
                if (code.length() != 6) {
                    ToastSingleUtil.showShort(this, getString(R.string.write_right_code));
                    return;
                }
                // State 0 logs in with the code, while states 1 and 2 only check it. toSettingPwd
                // later reads the same input again to forward the code.
                if (state == 0)
                    mPresenter.login(phone, code);
                else mPresenter.checkCode(phone, code, state);
                break;
        }
    }

    public void LoginSuccess(UserEntry userEntry) {
        ToastSingleUtil.showShort(getBaseContext(), R.string.loging_succeed);
        // The alias is the cached DeviceId, or "" if none was stored.
        App.getInstance().setAlibabaAlias((String) SPUtils.get(this, "DeviceId", ""));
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
        ActivityController.removeActivity("com.galtenex.seldenor.bgcxclient.ui.activity.login.LoginActivity");
        startService(new Intent(this, WebSocketService.class));
        finish();
    }

    class TimeCount extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the time text is hidden and the resend link becomes visible
            // again.
            mTvTime.setVisibility(View.INVISIBLE);
            mTvSendCode.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 45500 ms remaining shows "45s".
            mTvTime.setText(millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * State 1 opens SettingPwdActivity and state 2 opens ForgetPwdActivity. The code is read from
     * the input again, and ForgetPwdActivity reads the "phone" and "code" extras to submit them
     * with the new password. Finishing this screen takes it off the back stack.
     */
    public void toSettingPwd() {
        Intent intent = null;
        if (state == 1)
            intent = new Intent(this, SettingPwdActivity.class);
        if (state == 2)
            intent = new Intent(this, ForgetPwdActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("islogin", state);
        intent.putExtra("code", mPwdView.getStrPassword());
        startActivity(intent);
        finish();
    }

    public void cleanCodeText() {
        mPwdView.cleanText();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls from touching the views once the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
