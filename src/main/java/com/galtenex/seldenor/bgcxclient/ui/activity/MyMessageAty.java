/*
 * A container with no presenter whose one job is placing SystemMessageFragment into the fl_message
 * frame.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.ui.fragment.SystemMessageFragment;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.base.BasePresenter;

/**
 * The user's messages: hosts the system message list.
 */
public class MyMessageAty extends BaseActivity {

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_message;
    }

    @Override
    protected void initView() {
        super.initView();
        // After a configuration change, the fragment manager restores the earlier fragment itself;
        // this check stops a second copy from being added on top.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_message) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_message, new SystemMessageFragment()).commit();
        }
    }
}
