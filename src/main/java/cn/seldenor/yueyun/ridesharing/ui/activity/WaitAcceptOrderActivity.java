/*
 * Static waiting screen with a title and a description on the shared plain layout. It makes no
 * requests and has no presenter or receiver of its own, so closing it is left to other code.
 */
package cn.seldenor.yueyun.ridesharing.ui.activity;

import android.widget.TextView;

import cn.seldenor.yueyun.ridesharing.R;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.base.BasePresenter;

/**
 * 等待车主接单. RidesharingOrderDataPresenter closes it when a driver takes the order (event 7).
 */
public class WaitAcceptOrderActivity extends BaseActivity {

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
        ((TextView) findViewById(R.id.tv_ride_title)).setText(R.string.ride_title_wait_accept);
        ((TextView) findViewById(R.id.tv_ride_content)).setText(R.string.ride_wait_accept_desc);
    }
}
