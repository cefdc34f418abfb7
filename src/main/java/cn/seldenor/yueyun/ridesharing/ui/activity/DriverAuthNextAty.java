/*
 * Plain screen for the second certification step. It shows the certify_id extra and, on a new
 * line, the caller's "from" extra, and it has no presenter.
 */
package cn.seldenor.yueyun.ridesharing.ui.activity;

import android.widget.TextView;

import cn.seldenor.yueyun.ridesharing.R;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.base.BasePresenter;

/**
 * 车主认证, second step, for the first step's certify_id. Extra "from" names the screen that
 * opened it.
 */
public class DriverAuthNextAty extends BaseActivity {

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ride_plain;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_ride_title)).setText(R.string.ride_title_driver_auth_next);
        ((TextView) findViewById(R.id.tv_ride_content)).setText(getString(R.string.ride_certify_id,
                getIntent().getIntExtra("certify_id", 0)) + "\n"
                + getString(R.string.ride_from, getIntent().getStringExtra("from")));
    }
}
