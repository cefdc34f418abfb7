/*
 * Menu screen with no presenter. initView routes two rows' clicks to this activity, and onClick
 * picks one of two list screens by view id through the base class's toActivity.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.view.View;

import com.galtenex.seldenor.bgcxclient.R;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.base.BasePresenter;

/**
 * Invoices: opens the list of orders to invoice, or the invoices already asked for.
 */
public class InvoiceAty extends BaseActivity implements View.OnClickListener {

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invoice;
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.tv_invoice_trip).setOnClickListener(this);
        findViewById(R.id.tv_invoice_history).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not matched here do nothing. A new clickable row needs both a listener in initView
        // and a branch here.
        if (v.getId() == R.id.tv_invoice_trip) {
            toActivity(ExpressBusInvoiceListActivity.class);
        } else if (v.getId() == R.id.tv_invoice_history) {
            toActivity(InvoiceHistoryActivity.class);
        }
    }
}
