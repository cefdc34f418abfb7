/*
 * Loads the current month's account records through TransactionRecordPresenter, keyed by the
 * status of the chosen tab, the month string and a page number. A tab tap restarts at page 1, and
 * scrolling to the end of a full page asks for the next one. Replies come back through
 * GettransactionrecordListSuccess, which drops replies for another status, clears the list on page
 * 1 and otherwise appends.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.adapter.TransactionRecordAdapter;
import com.galtenex.seldenor.bgcxclient.presenter.TransactionRecordPresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.common.decoration.DividerItemDecoration;
import vellanix.ezcx.net.apublic.model.entity.TransactionRecordBean;

/**
 * The month's account records, all of them (status 3), income (1) or spending (2), a page of 10 at a time:
 * the next page loads when the list is scrolled to its end.
 */
public class IncomeAndExpensesAty extends BaseActivity<IncomeAndExpensesAty, TransactionRecordPresenter>
        implements View.OnClickListener {
    private final List<TransactionRecordBean.DataBean.AccountsBean> mRecords = new ArrayList<>();
    private TransactionRecordAdapter mAdapter;
    /**
     * Read by index when the tabs are recoloured after each reply.
     */
    private TextView[] tabs;
    private String date;
    /**
     * Starts on status 3, all records, at page 1.
     */
    private int status = 3;
    private int page = 1;

    @Override
    protected TransactionRecordPresenter initPresenter() {
        return new TransactionRecordPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_income_and_expenses;
    }

    @Override
    protected void initView() {
        super.initView();
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab_all), (TextView) findViewById(R.id.tv_tab_income),
                (TextView) findViewById(R.id.tv_tab_expend)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        RecyclerView rvRecord = (RecyclerView) findViewById(R.id.rv_record);
        rvRecord.setLayoutManager(new LinearLayoutManager(this));
        rvRecord.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST));
        mAdapter = new TransactionRecordAdapter(this, mRecords, R.layout.transaction_record_item);
        rvRecord.setAdapter(mAdapter);
        rvRecord.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // at the end of a full last page: the next one
                if (!recyclerView.canScrollVertically(1) && mRecords.size() == page * 10) {
                    // page is raised before the call, so while it loads the size (10) no longer
                    // equals page * 10 (20) and further scrolls send nothing. A short page, such
                    // as 7 more records (17), ends paging.
                    mPresenter.GettransactionrecordList(++page, status, date);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        // The month is padded to two digits, so 3 gives "-03" and 11 gives "-11", and date reads
        // as year-MM.
        date = calendar.get(Calendar.YEAR) + (month < 10 ? "-0" : "-") + month;
        ((TextView) findViewById(R.id.tv_month)).setText(date);
        mPresenter.GettransactionrecordList(page, status, date);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the income and spending tabs maps to status 3.
        status = v.getId() == R.id.tv_tab_income ? 1 : v.getId() == R.id.tv_tab_expend ? 2 : 3;
        // The old records stay on screen until the page-1 reply clears them.
        page = 1;
        mPresenter.GettransactionrecordList(page, status, date);
    }

    public void GettransactionrecordListSuccess(TransactionRecordBean bean, int status) {
        // A reply for a status the user has since left is dropped, so a slow answer cannot fill
        // the wrong tab.
        if (status != this.status) {
            return;
        }
        // tabs: all (status 3), income (1), spending (2)
        int selected = status == 1 ? 1 : status == 2 ? 2 : 0;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == selected ? Color.parseColor("#2F6FD6") : Color.parseColor("#666666"));
        }
        // Only page 1 clears the list; later pages are appended to the records already shown.
        if (page == 1) {
            mRecords.clear();
        }
        if (bean.getData() != null && bean.getData().getAccounts() != null) {
            mRecords.addAll(bean.getData().getAccounts());
        }
        mAdapter.notifyDataSetChanged();
    }
}
