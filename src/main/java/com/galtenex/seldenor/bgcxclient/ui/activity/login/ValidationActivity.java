/*
 * Slider captcha shown before a verification code is sent. Glide loads R.mipmap.yzm into
 * SwipeCaptchaView, the SeekBar moves the puzzle piece, and releasing the bar asks the view to
 * match, which calls back matchSuccess or matchFailed. On success ValidationPresenter.sendCode is
 * called with a type chosen from the status extra. sendCodeFinish then opens CodeLoginActivity
 * with a state chosen from the same status and closes this screen.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.presenter.ValidationPresenter;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.widget.SwipeCaptchaView;

/**
 * 滑动验证页面
 */
public class ValidationActivity extends BaseActivity<ValidationActivity, ValidationPresenter> implements SwipeCaptchaView.OnCaptchaMatchCallback
        , SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private SwipeCaptchaView mSwipeCaptchaView;
    private SeekBar mSeekBar;
    private int status;
    private String phone;

    @Override
    protected ValidationPresenter initPresenter() {
        return new ValidationPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_app_validation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);

    }

    @Override
    protected void initView() {
        super.initView();
       // A missing status gives 0, which takes the else branches below: code type 3 and state 2.
       status=getIntent().getIntExtra("status",0);
        phone=getIntent().getStringExtra("phone");
        mSwipeCaptchaView = (SwipeCaptchaView) findViewById(R.id.swipecapt);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        mSwipeCaptchaView.setOnCaptchaMatchCallback(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        Glide.with(this)
                .load(R.mipmap.yzm)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The bitmap is handed over 100 ms after loading, and createCaptcha only
                        // runs once setImageBitmap has given the view its image.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeCaptchaView.setImageBitmap(resource);
                                mSwipeCaptchaView.createCaptcha();
                            }
                        }, 100);
                    }
                });
    }

    @Override
    public void matchSuccess(SwipeCaptchaView swipeCaptchaView) {
        matchSuccess();

    }

    @Override
    public void matchFailed(SwipeCaptchaView swipeCaptchaView) {
        Toast.makeText(this, R.string.validation_fail, Toast.LENGTH_SHORT).show();
        swipeCaptchaView.resetCaptcha();
        // When progress was not already 0, setProgress(0) also fires onProgressChanged, which
        // moves the swipe value back to 0.
        mSeekBar.setProgress(0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mSwipeCaptchaView.setCurrentSwipeValue(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The bar's maximum is reset to the view's maximum swipe value at each drag start, so
        // progress equals the swipe value, e.g. progress 120 sets swipe value 120.
        mSeekBar.setMax(mSwipeCaptchaView.getMaxSwipeValue());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mSwipeCaptchaView.matchCaptcha();
    }

    public void matchSuccess() {
        // Status 7 sends code type 5, and every other status, including 1, 137 and 0, sends type
        // 3.
        if(status==7){
            mPresenter.sendCode(phone,5);
        }else {
            mPresenter.sendCode(phone,3);
        }
    }

    public  void sendCodeFinish(){

        // Status 7 gives state 0, 137 gives state 1, and any other value gives state 2.
        if(status==7){
            toCodeLogin(0);
        }else if(status==137){
            toCodeLogin(1);
        }else{
            toCodeLogin(2);
        }

    }

    private void toCodeLogin(int state) {
        Intent intent = new Intent(this, CodeLoginActivity.class);
        intent.putExtra("phone",phone);
        intent.putExtra("state",state);
        startActivity(intent);
        // Finishing after startActivity drops the captcha from the back stack, so going back from
        // CodeLoginActivity skips it.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only iv_back has this listener.
        finish();
    }
}
