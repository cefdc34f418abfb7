/*
 * Shows coupons from one list that the adapter and this activity share. The adapter is built over
 * mCouponList once in initView, and each load refills that same list and notifies the adapter. The
 * title bar's listener is the only way to the exchange screen.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.adapter.MyCouponAdapter;
import com.galtenex.seldenor.bgcxclient.presenter.MyCouponPresenter;

import java.util.ArrayList;
import java.util.List;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.model.entity.CouponBean;
import vellanix.ezcx.net.apublic.widget.HeadLayout;

/**
 * The user's coupons, reloaded on every resume; the title bar's right text opens the code exchange.
 */
public class MyCouponAty extends BaseActivity<MyCouponAty, MyCouponPresenter> {
    /**
     * Only ever cleared and refilled, never reassigned, since the adapter was handed this list
     * object.
     */
    private final List<CouponBean.DataBean.MyCouponBean> mCouponList = new ArrayList<>();
    private MyCouponAdapter mAdapter;

    @Override
    protected MyCouponPresenter initPresenter() {
        return new MyCouponPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_coupon;
    }

    @Override
    protected void initView() {
        super.initView();
        HeadLayout head = (HeadLayout) findViewById(R.id.head);
        head.setOnRightTextClickListener(new HeadLayout.OnRightTextClickListener() {
            @Override
            public void onRightTextClick() {
                toActivity(ExchangeCouponAty.class);
            }
        });
        RecyclerView rvCoupon = (RecyclerView) findViewById(R.id.rv_coupon);
        rvCoupon.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MyCouponAdapter(this, mCouponList, R.layout.item_coupon);
        rvCoupon.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume means coming back from the exchange screen refreshes the list,
        // at the cost of one request per resume.
        mPresenter.getCouponList();
    }

    public void onGetCouponListSuccess(CouponBean.DataBean dataBean) {
        // Clearing before the null check means an answer with no coupons empties the screen rather
        // than keeping the old ones.
        mCouponList.clear();
        if (dataBean != null && dataBean.getMy_coupon() != null) {
            mCouponList.addAll(dataBean.getMy_coupon());
        }
        mAdapter.notifyDataSetChanged();
    }
}
