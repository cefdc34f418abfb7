/*
 * Lays out one order's details from the launching intent and routes the passenger's follow-up
 * actions. onCreate writes the order number, driver number, coupon deduction, payment flag and
 * state into text views and builds a ReportPresenterImpl with this screen as both context and
 * ReportView. onClick opens a list of report reasons for the report label, or starts ComplainAty
 * or AppealAty for the other two labels, passing the order and driver ids.
 */
package cn.seldenor.yueyun.expressbus.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.seldenor.yueyun.expressbus.R;
import cn.seldenor.yueyun.expressbus.presenter.Impl.ReportPresenterImpl;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.ReportView;
import vellanix.ezcx.net.apublic.ui.AppealAty;
import vellanix.ezcx.net.apublic.ui.ComplainAty;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

/**
 * 订单详情: shows what the trip screen hands over (order number, driver, coupon deduction, paid or
 * not, order state); from here the passenger complains about, appeals or reports the order's driver.
 */
public class OrderDetailsActivity extends AppCompatActivity implements View.OnClickListener, ReportView {
    private ReportPresenterImpl reportPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        // Missing numeric extras show as 0; the payment line reads paid only when "pay" is the
        // string "1", so a missing value shows unpaid.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_order_id)).setText(getString(R.string.order_number) + intent.getIntExtra("order_id", 0));
        ((TextView) findViewById(R.id.tv_driver_id)).setText(getString(R.string.driver_number) + intent.getIntExtra("user_id", 0));
        ((TextView) findViewById(R.id.tv_discount_price)).setText(getString(R.string.coupon_deduction)
                + intent.getDoubleExtra("discount_price", 0) + getString(R.string.yuan));
        ((TextView) findViewById(R.id.tv_pay)).setText("1".equals(intent.getStringExtra("pay")) ? R.string.paid : R.string.unpaid);
        ((TextView) findViewById(R.id.tv_order_state)).setText(getString(R.string.order_state) + intent.getIntExtra("order_state", 0));
        findViewById(R.id.tv_complain).setOnClickListener(this);
        findViewById(R.id.tv_appeal).setOnClickListener(this);
        findViewById(R.id.tv_report).setOnClickListener(this);
        reportPresenter = new ReportPresenterImpl(this, this);
    }

    @Override
    public void onClick(View v) {
        // Ids are read again from the intent on every click, defaulting to 0 as in onCreate.
        final int userId = getIntent().getIntExtra("user_id", 0);
        final int orderId = getIntent().getIntExtra("order_id", 0);
        if (v.getId() == R.id.tv_report) {
            final String[] labels = getResources().getStringArray(R.array.report_labels);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.report)
                    .setItems(labels, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped row, so it indexes the same labels array the
                            // dialog was built from, and the label text itself is sent.
                            reportPresenter.report(userId, orderId, labels[which]);
                        }
                    })
                    .show();
            // Stops here so a report tap does not also start a complaint or appeal screen.
            return;
        }
        // Any registered view that is not the complain label starts AppealAty.
        Intent intent = new Intent(this, v.getId() == R.id.tv_complain ? ComplainAty.class : AppealAty.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("order_id", orderId);
        // is_driver 0 tells the target screen the request does not come from a driver.
        intent.putExtra("is_driver", 0);
        startActivity(intent);
    }

    /**
     * ReportView callback; only confirms with a toast.
     */
    @Override
    public void subSuccess() {
        ToastSingleUtil.showShort(this, getString(R.string.report_submitted));
    }
}
