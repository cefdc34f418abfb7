/*
 * Shows one driver stroke, passed as the serializable "StrokeBean" extra, as RideLineAdapter.text
 * followed by the caller's "from" extra. It uses the shared plain layout and no presenter.
 */
package cn.seldenor.yueyun.ridesharing.ui.activity;

import android.widget.TextView;

import cn.seldenor.yueyun.ridesharing.R;
import cn.seldenor.yueyun.ridesharing.adapter.RideLineAdapter;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.base.BasePresenter;

/**
 * 顺路乘客 of the driver's stroke in extra "StrokeBean"; extra "from" names the screen that opened it.
 */
public class PassingPassengerAty extends BaseActivity {

    @Override
    protected BasePresenter initPresenter() {
        // Nothing is requested, so no presenter is needed.
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ride_plain;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_ride_title)).setText(R.string.ride_title_passing_passenger);
        ((TextView) findViewById(R.id.tv_ride_content)).setText(
                RideLineAdapter.text(getIntent().getSerializableExtra("StrokeBean")) + "\n"
                        + getString(R.string.ride_from, getIntent().getStringExtra("from")));
    }
}
