/*
 * Shows an order id from its intent and, while it exists, appends a line for each matching
 * broadcast giving that broadcast's order_id and event_type. actionStart is the way in. The
 * receiver registered in initView is released in onDestroy.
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
 * 行程详情: shows the order the push named, and while open each DRIVER_ARRIVE update that the push and
 * websocket send for it.
 */
public class StrokeDetailActivity extends BaseActivity {
    private static final String PARAM_ORDER_ID = "order_id";
    private TextView mTvContent;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every matching broadcast is appended; nothing compares its order_id with the order
            // shown.
            mTvContent.append("\n" + getString(R.string.ride_order_event,
                    intent.getIntExtra("order_id", 0), intent.getIntExtra("event_type", 0)));
        }
    };

    /**
     * Stores order_id under the same key initView reads; a missing extra shows 0.
     */
    public static void actionStart(Context context, int order_id) {
        Intent intent = new Intent(context, StrokeDetailActivity.class);
        intent.putExtra(PARAM_ORDER_ID, order_id);
        context.startActivity(intent);
    }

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
        ((TextView) findViewById(R.id.tv_ride_title)).setText(R.string.ride_title_stroke_detail);
        mTvContent = (TextView) findViewById(R.id.tv_ride_content);
        mTvContent.setText(getString(R.string.ride_order_id, getIntent().getIntExtra(PARAM_ORDER_ID, 0)));
        registerReceiver(mReceiver, new IntentFilter("com.galtenex.seldenor.bgcxclient.DRIVER_ARRIVE"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
