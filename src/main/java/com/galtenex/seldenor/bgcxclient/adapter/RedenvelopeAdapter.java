/*
 * Binds coupon rows, each with a claim button, and lets the caller mark a row as claimed
 * afterwards. convert fills the name, value, limit and type marks, and sets the button from the
 * coupon's claimed state. A tap stores that row's views and passes the coupon id and position to
 * the listener. setCouponItemState then changes the stored views, so it reaches the tapped row
 * only if no other row is bound between the tap and the call.
 */
package com.galtenex.seldenor.bgcxclient.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.R;

import java.util.List;

import vellanix.ezcx.net.apublic.base.recycler.RecyclerSingleAdapter;
import vellanix.ezcx.net.apublic.base.recycler.RecyclerViewHolder;
import vellanix.ezcx.net.apublic.model.entity.AdvertBean;

/**
 * des：生成条目
 */
public class RedenvelopeAdapter extends RecyclerSingleAdapter<AdvertBean.DataBean.CouponDataBean> {


    /**
     * Overwritten on every bind and on a claim tap, so after a tap these hold the views of the
     * row tapped.
     */
    private TextView mtvObtain;
    private ImageView iv_obtain;

    public RedenvelopeAdapter(Context context, int layoutId, List<AdvertBean.DataBean.CouponDataBean> datas) {
        super(context, layoutId, datas);
    }


    @Override
    protected void convert(final RecyclerViewHolder holder, final AdvertBean.DataBean.CouponDataBean couponDataBean, final int position) {
        //优惠内容
        holder.setText(R.id.tv_couponname, couponDataBean.name);

        //优惠卷数额
        holder.setText(R.id.tv_price, couponDataBean.value);

        //使用范围
        holder.setText(R.id.tv_limit, couponDataBean.limit);

        //优惠卷类型   2金额   5折扣
        holder.setVisibility(R.id.tv_rmb, (couponDataBean.type == 2));
        // Type 2 shows the currency sign and type 5 the discount mark; a coupon of any other type
        // passes false for both.
        holder.setVisibility(R.id.tv_discount, (couponDataBean.type == 5));

        //是不是已经领取
        mtvObtain = (TextView) holder.getView(R.id.tv_obtain);
        mtvObtain.setText(couponDataBean.state ?mContext.getString(R.string.has_get): mContext.getString(R.string.to_get));
        // The width in ems is 3 for the claimed text and 2 for the unclaimed text.
        mtvObtain.setEms(couponDataBean.state ? 3 : 2);

        iv_obtain = (ImageView) holder.getView(R.id.iv_obtain);
        // Claimed coupons disable the button and swap its background, so the button cannot be
        // tapped again from this row.
        iv_obtain.setEnabled(!couponDataBean.state);
        iv_obtain.setBackgroundResource(!couponDataBean.state ? R.mipmap.red_pocket_coupon_btn_bg : R.mipmap.red_pocket_coupon_btn_on_bg);

        iv_obtain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloading this row's views at tap time points the shared fields at the tapped
                // row before the listener runs.
                mtvObtain = (TextView) holder.getView(R.id.tv_obtain);
                iv_obtain = (ImageView) holder.getView(R.id.iv_obtain);
                if (mOnCouponOnclickListener != null) {
                    // The layout position is read at tap time, so it reflects moves since the
                    // bind, unlike the position argument given at bind time.
                    mOnCouponOnclickListener.onclick(couponDataBean.id, holder.getLayoutPosition());
                }
            }
        });
    }


    /**
     * 改变优惠劵item的状态
     */
    public void setCouponItemState() {
        // Acts only on the stored views, that is the row tapped last; the coupon's state is
        // unchanged, so a rebind shows the text from state again.
        mtvObtain.setText(R.string.get_success);
        iv_obtain.setEnabled(false);
    }


    public OnCouponOnclickListener mOnCouponOnclickListener;

    public void setOnCouponOnclickListener(OnCouponOnclickListener onCouponOnclickListener) {
        mOnCouponOnclickListener = onCouponOnclickListener;
    }

    public interface OnCouponOnclickListener {
        void onclick(int couponId, int position);
    }


}
