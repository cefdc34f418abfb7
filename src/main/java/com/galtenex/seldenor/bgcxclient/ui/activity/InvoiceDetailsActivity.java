/*
 * Renders one invoice from intent extras alone, with no presenter or network call. The caller must
 * put every key read here, all as strings except state (int) and time (long).
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.R;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.utils.DateTimeUtil;

/**
 * One invoice as its caller hands it on: state, title, content, amount, time (epoch seconds), trip
 * count, recipient and address.
 */
public class InvoiceDetailsActivity extends BaseActivity {

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invoice_details;
    }

    @Override
    protected void initView() {
        // A state of 0, which is also the default when the extra is missing, shows the waiting
        // text, and any other value shows the sent text. A missing string extra is null, and
        // string concatenation prints it as "null" in the amount, count, name and address rows.
        // The address row joins location and detailed address with no separator between them.
        super.initView();
        ((TextView) findViewById(R.id.tx_state)).setText(getIntent().getIntExtra("state", 0) == 0
                ? getString(R.string.wait_invoice) : getString(R.string.send_invoice));
        ((TextView) findViewById(R.id.tx_company_name)).setText(getIntent().getStringExtra("company_name"));
        ((TextView) findViewById(R.id.tx_invoice_content)).setText(getIntent().getStringExtra("invoice_content"));
        ((TextView) findViewById(R.id.tx_invoice_amount)).setText(getIntent().getStringExtra("invoice_amount") + getString(R.string.rmb_yuan));
        ((TextView) findViewById(R.id.tx_time)).setText(DateTimeUtil.getDateToString(getIntent().getLongExtra("time", 0)));
        ((TextView) findViewById(R.id.tx_num)).setText(getString(R.string.one_invoice) + getIntent().getStringExtra("num") + "个行程");
        ((TextView) findViewById(R.id.tx_name)).setText(getIntent().getStringExtra("name") + " " + getIntent().getStringExtra("phone"));
        ((TextView) findViewById(R.id.tx_address)).setText(getIntent().getStringExtra("location") + getIntent().getStringExtra("detailed_address"));
    }
}
