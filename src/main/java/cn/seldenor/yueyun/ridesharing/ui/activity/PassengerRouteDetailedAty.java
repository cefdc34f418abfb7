/*
 * Passenger's stroke-detail screen that renders a stroke and its "from" text through showStroke,
 * which uses RideLineAdapter.text. The launching intent and each later matching broadcast both go
 * through showStroke, and each call replaces the whole text, so the latest intent wins.
 * Registration in initView is paired with unregistration in onDestroy.
 */
package cn.seldenor.yueyun.ridesharing.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import cn.seldenor.yueyun.ridesharing.R;
import cn.seldenor.yueyun.ridesharing.adapter.RideLineAdapter;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.base.BasePresenter;

/**
 * 乘客行程详情 of the passenger stroke in extra "stroke"; extra "from" names where it came from.
 * While open, a SEND_ORDERS broadcast (a newer nearby order taken) shows that stroke instead.
 */
public class PassengerRouteDetailedAty extends BaseActivity {
    private TextView mTvContent;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showStroke(intent);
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
        ((TextView) findViewById(R.id.tv_ride_title)).setText(R.string.ride_title_passenger_route);
        // Must come after mTvContent is found, since showStroke writes to it.
        showStroke(getIntent());
        registerReceiver(mReceiver, new IntentFilter("com.galtenex.seldenor.bgcxclient.SEND_ORDERS"));
    }

    /**
     * Reads both extras from whichever intent it is given, so a broadcast must carry "stroke" and
     * "from" just as the launching intent does.
     */
    private void showStroke(Intent intent) {
        mTvContent.setText(RideLineAdapter.text(intent.getSerializableExtra("stroke")) + "\n"
                + getString(R.string.ride_from, intent.getStringExtra("from")));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
