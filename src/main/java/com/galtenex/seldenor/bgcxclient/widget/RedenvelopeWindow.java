/*
 * Full-height popup that lists coupons vertically, shows how many are offered and lets the host
 * claim one. A tap in the adapter arrives through onclick(id, position). The window remembers the
 * position and forwards only the id to its own listener. Once the host's claim succeeds, it calls
 * ObtainCouponSuccess, which marks the remembered coupon as claimed and redraws that row.
 * setRedEnvelopenData must run first, since it creates the adapter and stores the list the later
 * steps use.
 */
package com.galtenex.seldenor.bgcxclient.widget;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.adapter.RedenvelopeAdapter;

import java.util.List;

import vellanix.ezcx.net.apublic.model.entity.AdvertBean;
import vellanix.ezcx.net.apublic.widget.CustomPopupWindow;

public class RedenvelopeWindow extends CustomPopupWindow implements RedenvelopeAdapter.OnCouponOnclickListener, View.OnClickListener {
    private RecyclerView mRecylcerRedenvelopeList;
    OnCouponOnClickListener mOnCouponOnClickListener;
    List<AdvertBean.DataBean.CouponDataBean> coupon_data;
    private RedenvelopeAdapter mAdapter;
    /**
     * Row of the most recent forwarded tap, starting at 0; ObtainCouponSuccess updates this row.
     */
    private int position=0;
    private TextView tvCount;

    public RedenvelopeWindow(Activity context) {
        super(context);
        setPopLayoutId(R.layout.pop_redenvelope);
        setPopAnimStyleId(R.style.showBottomPopAnim);
        setPopHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setPopBackgroundAlpha(1.0f);
        create();
        initView();
    }

    private void initView() {
        View view = getContentView();
        mRecylcerRedenvelopeList = view.findViewById(R.id.rv_redenvelope);
        tvCount = view.findViewById(R.id.tv_count);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        mRecylcerRedenvelopeList.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * The list is kept by reference, so ObtainCouponSuccess changes the caller's beans in place.
     */
    public void setRedEnvelopenData(List<AdvertBean.DataBean.CouponDataBean> coupon_data) {
        this.coupon_data = coupon_data;
        mAdapter = new RedenvelopeAdapter(context, R.layout.item_red_envelppe, coupon_data);
        mRecylcerRedenvelopeList.setAdapter(mAdapter);
        // The message embeds the list size, so three coupons put the number 3 in the text.
        tvCount.setText("送您"+coupon_data.size()+"张优惠券");
        mAdapter.setOnCouponOnclickListener(this);
    }

    @Override
    public void onclick(int id, int position) {
        if (mOnCouponOnClickListener != null) {
            // The position is recorded only when a listener exists to act on the tap.
            this.position = position;
            mOnCouponOnClickListener.onclick(id);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    public interface OnCouponOnClickListener {
        void onclick(int id);
    }

    public void setOnCouponOnClickListener(OnCouponOnClickListener onCouponOnClickListener){
        this.mOnCouponOnClickListener = onCouponOnClickListener;
    }

    public void ObtainCouponSuccess() {
        // A null adapter means no data has been set yet, so there is no row to update.
        if(mAdapter!=null){
            // For example, a tap on row 2 followed by a successful claim sets
            // coupon_data.get(2).state to true and redraws only row 2.
            coupon_data.get(position).state = true;
            mAdapter.notifyItemChanged(position);
        }
    }
}
