/*
 * Binds each coupon to a row showing its name, validity dates, value and a usage remark.
 * SpannableUtil.changePartText builds the value text from the value plus a unit string. The remark
 * joins a service-type label with the use limit and the use date.
 */
package com.galtenex.seldenor.bgcxclient.adapter;

import android.content.Context;

import com.galtenex.seldenor.bgcxclient.R;

import java.util.List;

import vellanix.ezcx.net.apublic.base.BaseRecyclerAdapter;
import vellanix.ezcx.net.apublic.base.recycler.RecyclerViewHolder;
import vellanix.ezcx.net.apublic.model.entity.CouponBean;
import vellanix.ezcx.net.apublic.utils.DateTimeUtil;
import vellanix.ezcx.net.apublic.utils.SpannableUtil;

public class MyCouponAdapter extends BaseRecyclerAdapter<CouponBean.DataBean.MyCouponBean> {

    /**
     * Saved from the constructor so convert can read string resources.
     */
    private Context mContext;

    public MyCouponAdapter(Context context, List<CouponBean.DataBean.MyCouponBean> datas, int layoutId) {
        super(context, datas, layoutId);
        mContext = context;
    }

    @Override
    public void convert(RecyclerViewHolder holder, CouponBean.DataBean.MyCouponBean couponBean) {

        holder.setText(R.id.coupon_name, couponBean.getName());
        holder.setText(R.id.coupon_time, mContext.getString(R.string.use_time) + DateTimeUtil.formatDateWithoutTime((couponBean.getStart_at()))
                + mContext.getString(R.string.to) + DateTimeUtil.formatDateWithoutTime((couponBean.getEnd_at())));
        // Type 5 puts the rmb_zhe unit after the value; every other type uses rmb_yuan. The bare
        // value is also passed on its own as the part of the text to change.
        if (couponBean.getType() == 5) {
            holder.setText(R.id.coupon_price, SpannableUtil.changePartText(mContext, 2, 30, couponBean.getValue() + mContext.getString(R.string.rmb_zhe), new String[]{couponBean.getValue()}));
        } else {
            holder.setText(R.id.coupon_price, SpannableUtil.changePartText(mContext, 2, 30, couponBean.getValue() + mContext.getString(R.string.rmb_yuan), new String[]{couponBean.getValue()}));
        }
        // Checks service types 11, 2, 12, 4, 14 and 5 in that order, each mapping to its own
        // label. Any other type falls back to the specializecar label.
        holder.setText(R.id.coupon_remark, (couponBean.getService_type() == 11 ? mContext.getString(R.string.ridesharing) :
                couponBean.getService_type() == 2 ? mContext.getString(R.string.expressbus) :
                couponBean.getService_type() == 12 ? mContext.getString(R.string.taxi):
                couponBean.getService_type() == 4 ? mContext.getString(R.string.driving):
                couponBean.getService_type() == 14 ? mContext.getString(R.string.share_bus):
                couponBean.getService_type() == 5 ? mContext.getString(R.string.carrental):
                mContext.getString(R.string.specializecar)) + mContext.getString(R.string.coupon_full) +
                couponBean.getUse_limit() + mContext.getString(R.string.yuan_can_use)
                + couponBean.getUse_date() + mContext.getString(R.string.how_day_can_use));
    }
}
