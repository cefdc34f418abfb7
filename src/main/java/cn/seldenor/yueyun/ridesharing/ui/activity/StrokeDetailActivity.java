package cn.seldenor.yueyun.ridesharing.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.seldenor.yueyun.ridesharing.R;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.base.BasePresenter;

/**
 * 行程详情: shows the order the push named.
 */
public class StrokeDetailActivity extends BaseActivity {
    private static final String PARAM_ORDER_ID = "order_id";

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
        ((TextView) findViewById(R.id.tv_ride_content)).setText(getString(R.string.ride_order_id,
                getIntent().getIntExtra(PARAM_ORDER_ID, 0)));
    }
}
