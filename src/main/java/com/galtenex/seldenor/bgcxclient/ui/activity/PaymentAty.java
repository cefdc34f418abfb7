package com.galtenex.seldenor.bgcxclient.ui.activity;

import com.galtenex.seldenor.bgcxclient.R;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.base.BasePresenter;

/**
 * The payment settings screen, in its plainest form: its title.
 */
public class PaymentAty extends BaseActivity {

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_payment;
    }
}
