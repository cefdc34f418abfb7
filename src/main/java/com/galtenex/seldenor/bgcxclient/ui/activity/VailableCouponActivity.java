/*
 * Lists the user's coupons that the presenter returns for a given service type and price, and
 * returns the tapped coupon to the caller as an activity result. initData creates the empty
 * backing list and starts the request. The presenter then calls onGetCouponListSuccess, which
 * fills that same list and either builds the RecyclerView and adapter or refreshes them. A tap
 * puts the coupon's id, value and type into result extras under the public key constants and
 * closes the screen.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.adapter.MyCouponAdapter;
import com.galtenex.seldenor.bgcxclient.presenter.VailableCouponPresenter;

import java.util.ArrayList;
import java.util.List;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.base.BaseRecyclerAdapter;
import vellanix.ezcx.net.apublic.base.recycler.RecyclerViewHolder;
import vellanix.ezcx.net.apublic.common.decoration.DividerItemDecoration;
import vellanix.ezcx.net.apublic.model.entity.CouponBean;

public class VailableCouponActivity extends BaseActivity<VailableCouponActivity, VailableCouponPresenter> {
    @Bind(R.id.rv_coupon)
    RecyclerView mRvCoupon;
    private List<CouponBean.DataBean.MyCouponBean> mCouponList;
    private MyCouponAdapter mAdapter;

    /**
     * Keys under which the selected coupon's id, value and type are placed in the result intent.
     */
    public static final String RESULT_COUPONS_ID = "couponsId";
    public static final String RESULT_COUPONS_PRICE = "couponsPrice";
    public static final String RESULT_COUPONS_TYPE = "couponsType";

    @Override
    protected VailableCouponPresenter initPresenter() {
        return new VailableCouponPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_vailable_coupon;
    }

    @Override
    protected void initData() {
        super.initData();
        // serviceType falls back to -1 when the extra is missing; both values are passed unchanged
        // to the presenter.
        int serviceType = getIntent().getIntExtra("serviceType", -1);
        String price = getIntent().getStringExtra("price");
        // The list must exist before the request, because the callback appends to it and the
        // adapter keeps this same reference.
        mCouponList = new ArrayList<>();
        mPresenter.getCouponList(serviceType, price);
    }

    public void onGetCouponListSuccess(CouponBean.DataBean dataBean) {
        // Null data or an empty coupon list adds nothing, but the adapter below is still created,
        // so an empty list is shown.
        if (null != dataBean && dataBean.getMy_coupon().size() > 0) {
            mCouponList.addAll(dataBean.getMy_coupon());
        }
        // The first callback sets up the layout manager, divider and adapter. Later callbacks only
        // notify, because the adapter already holds mCouponList and sees the appended items.
        if (mAdapter == null) {
            mRvCoupon.setLayoutManager(new LinearLayoutManager(getBaseContext()));
            mRvCoupon.addItemDecoration(new DividerItemDecoration(getBaseContext(), DividerItemDecoration.VERTICAL_LIST));
            mAdapter = new MyCouponAdapter(VailableCouponActivity.this, mCouponList, R.layout.item_coupon);
            mRvCoupon.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerViewHolder holder, int position) {
                    Intent intent = new Intent();
                    // The holder's layout position indexes mCouponList directly, so the list and
                    // the adapter must stay in the same order.
                    intent.putExtra(RESULT_COUPONS_ID, mCouponList.get(holder.getLayoutPosition()).getId());
                    intent.putExtra(RESULT_COUPONS_PRICE, mCouponList.get(holder.getLayoutPosition()).getValue());
                    intent.putExtra(RESULT_COUPONS_TYPE, mCouponList.get(holder.getLayoutPosition()).getType());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }

    }
}
