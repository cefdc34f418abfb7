package com.galtenex.seldenor.bgcxclient.ui.activity;

import com.galtenex.seldenor.bgcxclient.R;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.base.BasePresenter;

/**
 * The real-name authentication screen, in its plainest form: its title.
 */
public class RelanameAuthAty extends BaseActivity {

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_relaname_auth;
    }
}
