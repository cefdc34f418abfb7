package cn.seldenor.yueyun.expressbus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import cn.seldenor.yueyun.expressbus.R;

/**
 * 订单详情: shows what the trip screen hands over (order number, driver, coupon deduction, paid or
 * not, order state).
 */
public class OrderDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_order_id)).setText(getString(R.string.order_number) + intent.getIntExtra("order_id", 0));
        ((TextView) findViewById(R.id.tv_driver_id)).setText(getString(R.string.driver_number) + intent.getIntExtra("user_id", 0));
        ((TextView) findViewById(R.id.tv_discount_price)).setText(getString(R.string.coupon_deduction)
                + intent.getDoubleExtra("discount_price", 0) + getString(R.string.yuan));
        ((TextView) findViewById(R.id.tv_pay)).setText("1".equals(intent.getStringExtra("pay")) ? R.string.paid : R.string.unpaid);
        ((TextView) findViewById(R.id.tv_order_state)).setText(getString(R.string.order_state) + intent.getIntExtra("order_state", 0));
    }
}
