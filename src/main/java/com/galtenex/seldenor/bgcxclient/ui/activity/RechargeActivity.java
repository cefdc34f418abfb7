/*
 * Runs the top-up in steps between this activity and RechargePresenter. initData loads the offered
 * amounts, and onGetRechargeCountSuccess builds the grid adapter. Taps set mAmount through
 * selectPrice, and the pay button sends that amount to the presenter. aliPay starts the Alipay
 * flow with a charge string through PayUtil; a paid result asks the presenter for the user's
 * information, and closing is left to onRechargeSuccess.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.adapter.RechargeAdapter;
import com.galtenex.seldenor.bgcxclient.presenter.RechargePresenter;

import java.util.ArrayList;
import java.util.List;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.model.entity.RechargeCountBean;
import vellanix.ezcx.net.apublic.presenter.view.PayView;
import vellanix.ezcx.net.apublic.utils.PayUtil;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

/**
 * Tops the balance up by one of the offered amounts, paid through Alipay. Once paid, the stored user
 * is refreshed and the screen closes with result code 1.
 */
public class RechargeActivity extends BaseActivity<RechargeActivity, RechargePresenter>
        implements RechargeAdapter.RechargeSelect {
    /**
     * Refilled in place on each answer and given to every new adapter.
     */
    private final List<RechargeCountBean.DataBean.DatasBean> mDatas = new ArrayList<>();
    private RecyclerView rvRecharge;
    /**
     * Null until the adapter reports a selection; the pay button refuses to proceed while it is
     * empty.
     */
    private String mAmount;

    @Override
    protected RechargePresenter initPresenter() {
        return new RechargePresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initView() {
        super.initView();
        rvRecharge = (RecyclerView) findViewById(R.id.rv_recharge);
        // Three amount tiles per row.
        rvRecharge.setLayoutManager(new GridLayoutManager(this, 3));
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mAmount)) {
                    ToastSingleUtil.showShort(RechargeActivity.this, getString(R.string.recharge_choose));
                    return;
                }
                mPresenter.recharge(mAmount);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter.getRechargeCount();
    }

    public void onGetRechargeCountSuccess(RechargeCountBean.DataBean data) {
        mDatas.clear();
        if (data != null && data.datas != null) {
            mDatas.addAll(data.datas);
        }
        // A new adapter is built on each answer instead of notifying an old one. The config string
        // is passed as received, or as "close" when data or config is missing.
        RechargeAdapter adapter = new RechargeAdapter(this, mDatas, R.layout.item_recharge,
                data == null || data.config == null ? "close" : data.config);
        adapter.setRecharageListener(this);
        rvRecharge.setAdapter(adapter);
    }

    @Override
    public void selectPrice(String price, int position) {
        // Only the price is kept and the position is ignored, so the latest tap wins.
        mAmount = price;
    }

    public void aliPay(String charge) {
        PayUtil.zhifubao(this, charge, new PayView() {
            @Override
            public void getRusult(boolean result) {
                if (result) {
                    // A paid result does not finish here; the screen stays open until
                    // onRechargeSuccess runs.
                    mPresenter.getPersonalinformation();
                } else {
                    ToastSingleUtil.showShort(RechargeActivity.this, getString(R.string.pay_unpaid));
                }
            }
        });
    }

    public void onRechargeSuccess() {
        // Result code 1 is not RESULT_OK, so the caller must compare against 1.
        setResult(1);
        finish();
    }
}
