/*
 * Loads the orders through InvoiceListPresenter into InvoiceListAdapter, which reports the current
 * selection back through show(num, price). The activity keeps that count and total and sends them,
 * with the adapter's order ids, when Next is tapped. A token error closes the screen.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.adapter.InvoiceListAdapter;
import com.galtenex.seldenor.bgcxclient.presenter.InvoiceListPresenter;
import com.galtenex.seldenor.bgcxclient.presenter.view.InvoiceListView;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.model.entity.InvoiceListBean;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

/**
 * Express car orders that can be invoiced. The selected ones, their count and total go on to
 * SubInvoiceActivity, which closes this screen once the invoice is asked for.
 */
public class ExpressBusInvoiceListActivity extends BaseActivity<InvoiceListView, InvoiceListPresenter>
        implements InvoiceListView, InvoiceListAdapter.ShowSelectNumAndPrice {
    private InvoiceListAdapter mAdapter;
    private TextView tvNum;
    private TextView tvPrice;
    /**
     * Holds the last count and total reported through show; the total starts at "0.00" before
     * anything is selected.
     */
    private int selectNum;
    private String selectPrice = "0.00";

    @Override
    protected InvoiceListPresenter initPresenter() {
        return new InvoiceListPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invoice_list;
    }

    @Override
    protected void initView() {
        super.initView();
        tvNum = (TextView) findViewById(R.id.tv_select_num);
        tvPrice = (TextView) findViewById(R.id.tv_select_price);
        RecyclerView rvInvoice = (RecyclerView) findViewById(R.id.rv_invoice);
        rvInvoice.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new InvoiceListAdapter();
        mAdapter.showNum(this);
        rvInvoice.setAdapter(mAdapter);
        ((CheckBox) findViewById(R.id.cb_all)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mAdapter.setSelect(isChecked);
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orderId = mAdapter.getOrderId();
                // An empty id string means no order is selected, so nothing is sent on.
                if (TextUtils.isEmpty(orderId)) {
                    ToastSingleUtil.showShort(ExpressBusInvoiceListActivity.this, getString(R.string.invoice_choose_order));
                    return;
                }
                Intent intent = new Intent(ExpressBusInvoiceListActivity.this, SubInvoiceActivity.class);
                intent.putExtra("orderid", orderId);
                intent.putExtra("price", selectPrice);
                // Every extra is a String, the count included: 3 selected orders go as "3", and
                // serviceType is fixed at "2" for this list.
                intent.putExtra("serviceType", "2");
                intent.putExtra("ordernum", "" + selectNum);
                startActivity(intent);
            }
        });
        // Paints the labels with 0 trips and "0.00" before the list has loaded.
        show(0, selectPrice);
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter.getInvoiceList();
    }

    @Override
    public void show(int num, String price) {
        // Stored so that Next sends the same values the labels show.
        selectNum = num;
        selectPrice = price;
        tvNum.setText("已选" + num + "个行程");
        tvPrice.setText(price + getString(R.string.rmb_yuan));
    }

    @Override
    public void errorToken() {
        // Closes the screen when the presenter reports a token error; no message is shown here.
        finish();
    }

    @Override
    public void getInvoiceList(InvoiceListBean invoiceListBean) {
        // The old list is cleared even when the reply has no orders, so a missing data or orders
        // field leaves the list empty.
        mAdapter.clearList();
        if (invoiceListBean.data != null && invoiceListBean.data.orders != null) {
            mAdapter.setList(invoiceListBean.data.orders);
        }
    }
}
