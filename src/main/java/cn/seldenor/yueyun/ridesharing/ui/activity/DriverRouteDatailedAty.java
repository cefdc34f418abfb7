/*
 * Driver's stroke-detail screen. It shows the stroke id from its intent, then, for as long as it
 * lives, appends one line per matching broadcast giving that broadcast's order_id and event_type.
 * The receiver is registered in initView and unregistered in onDestroy, so the two calls must stay
 * paired.
 */
package cn.seldenor.yueyun.ridesharing.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import cn.seldenor.yueyun.ridesharing.R;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.base.BasePresenter;

/**
 * 车主行程详情 of the stroke in extra "driver_store_id". While open it shows each
 * PASSENGER_GET_ON update that the push and websocket send for its orders.
 */
public class DriverRouteDatailedAty extends BaseActivity {
    private TextView mTvContent;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast appends a line rather than replacing the text, so updates pile up;
            // missing extras show as 0.
            mTvContent.append("\n" + getString(R.string.ride_order_event,
                    intent.getIntExtra("order_id", 0), intent.getIntExtra("event_type", 0)));
        }
    };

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
        mTvContent = (TextView) findViewById(R.id.tv_ride_content);
        ((TextView) findViewById(R.id.tv_ride_title)).setText(R.string.ride_title_driver_route);
        mTvContent.setText(getString(R.string.ride_stroke_id, getIntent().getIntExtra("driver_store_id", 0)));
        // Released in onDestroy; removing either side leaks the receiver or makes
        // unregisterReceiver throw.
        registerReceiver(mReceiver, new IntentFilter("com.galtenex.seldenor.bgcxclient.PASSENGER_GET_ON"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
