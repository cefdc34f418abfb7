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

    private Context mContext;

    public MyCouponAdapter(Context context, List<CouponBean.DataBean.MyCouponBean> datas, int layoutId) {
        super(context, datas, layoutId);
        mContext = context;
    }

    @Override
    public void convert(RecyclerViewHolder holder, CouponBean.DataBean.MyCouponBean messagesBean) {

        holder.setText(R.id.coupon_name, messagesBean.getName());
        // Validity period from start to end, shown as dates without time.
        holder.setText(R.id.coupon_time, mContext.getString(R.string.use_time) + DateTimeUtil.formatDateWithoutTime((messagesBean.getStart_at()))
                + mContext.getString(R.string.to) + DateTimeUtil.formatDateWithoutTime((messagesBean.getEnd_at())));
        // Type 5 values carry the rmb_zhe suffix. Every other type carries rmb_yuan.
        if (messagesBean.getType() == 5) {
            holder.setText(R.id.coupon_price, SpannableUtil.changePartText(mContext, 2, 30, messagesBean.getValue() + mContext.getString(R.string.rmb_zhe), new String[]{messagesBean.getValue()}));
        } else {
            holder.setText(R.id.coupon_price, SpannableUtil.changePartText(mContext, 2, 30, messagesBean.getValue() + mContext.getString(R.string.rmb_yuan), new String[]{messagesBean.getValue()}));
        }
        // Service types 11, 2, 12, 4, 14 and 5 map to their labels. Any other code falls back to
        // the specializecar label. The use limit and use date are inserted between fixed string
        // pieces.
        holder.setText(R.id.coupon_remark, (messagesBean.getService_type() == 11 ? mContext.getString(R.string.ridesharing) :
                messagesBean.getService_type() == 2 ? mContext.getString(R.string.expressbus) :
                messagesBean.getService_type() == 12 ? mContext.getString(R.string.taxi):
                messagesBean.getService_type() == 4 ? mContext.getString(R.string.driving):
                messagesBean.getService_type() == 14 ? mContext.getString(R.string.share_bus):
                messagesBean.getService_type() == 5 ? mContext.getString(R.string.carrental):
                mContext.getString(R.string.specializecar)) + mContext.getString(R.string.coupon_full) +
                messagesBean.getUse_limit() + mContext.getString(R.string.yuan_can_use)
                + messagesBean.getUse_date() + mContext.getString(R.string.how_day_can_use));
    }
}
