/*
 * Fills a read-only detail screen entirely from intent extras, with no presenter and no request,
 * so the caller must supply every value shown.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.R;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.utils.TimeUtil;

/**
 * One account record as the balance list hands it on: title, amount, kind, time and order number.
 */
public class IncomeDetailedAty extends BaseActivity {

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_income_detailed;
    }

    @Override
    protected void initView() {
        super.initView();
        // Only type 1 gets a plus sign. Every other value, including the default 0 when the extra
        // is missing, gets a minus. The kind label is top-up for 1, spending for 2, withdrawal for
        // 3, and other for anything else. Example: type 3 with amount "20" shows "-20" and the
        // withdrawal label.
        int type = getIntent().getIntExtra("type", 0);
        ((TextView) findViewById(R.id.tv_detail_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_detail_amount)).setText((type == 1 ? "+" : "-") + getIntent().getStringExtra("amount"));
        ((TextView) findViewById(R.id.tv_detail_type)).setText(type == 1 ? "充值" : type == 2 ? "消费" : type == 3 ? "提现" : "其他");
        ((TextView) findViewById(R.id.tv_detail_time)).setText(TimeUtil.formatDate(getIntent().getLongExtra("createdAt", 0)));
        ((TextView) findViewById(R.id.tv_detail_order_sn)).setText(getIntent().getStringExtra("order_sn"));
    }
}
