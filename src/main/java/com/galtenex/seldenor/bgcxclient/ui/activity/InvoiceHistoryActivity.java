/*
 * Uses the base class's presenter-view pairing. initPresenter hands the presenter this activity as
 * its view, initView builds a vertical RecyclerView with an empty adapter, and initData asks the
 * presenter for the history. The presenter answers through getInvoiceHistory, which passes the
 * invoice list to the adapter.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.adapter.InvoiceHistoryAdapter;
import com.galtenex.seldenor.bgcxclient.presenter.InvoiceHistoryPresenter;
import com.galtenex.seldenor.bgcxclient.presenter.view.InvoiceHistoryView;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.model.entity.InvoiceHistoryBean;

/**
 * The invoices the user has asked for; a tap opens one in InvoiceDetailsActivity.
 */
public class InvoiceHistoryActivity extends BaseActivity<InvoiceHistoryView, InvoiceHistoryPresenter>
        implements InvoiceHistoryView {
    /**
     * Created in initView; getInvoiceHistory relies on it being set before any answer arrives.
     */
    private InvoiceHistoryAdapter mAdapter;

    @Override
    protected InvoiceHistoryPresenter initPresenter() {
        return new InvoiceHistoryPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invoice_history;
    }

    @Override
    protected void initView() {
        super.initView();
        RecyclerView rvHistory = (RecyclerView) findViewById(R.id.rv_history);
        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new InvoiceHistoryAdapter();
        rvHistory.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter.getInvoiceHistory();
    }

    @Override
    public void getInvoiceHistory(InvoiceHistoryBean invoiceHistoryBean) {
        // A response without data or without invoices leaves the adapter's current rows as they
        // are rather than clearing them.
        if (invoiceHistoryBean.data != null && invoiceHistoryBean.data.invoices != null) {
            mAdapter.setListData(invoiceHistoryBean.data.invoices);
        }
    }
}
