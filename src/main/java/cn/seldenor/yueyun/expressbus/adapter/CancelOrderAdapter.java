/*
 * Binds CancelReasonBean items to rows that show the reason text and either the icon_choise or the
 * icon_choise_on image. A tap clears every item's flag before setting the tapped one, so after any
 * tap exactly one reason is selected.
 */
package cn.seldenor.yueyun.expressbus.adapter;

import android.content.Context;
import android.view.View;

import cn.seldenor.yueyun.expressbus.R;
import cn.seldenor.yueyun.expressbus.model.bean.CancelReasonBean;

import java.util.List;

import vellanix.ezcx.net.apublic.base.BaseRecyclerAdapter;
import vellanix.ezcx.net.apublic.base.recycler.RecyclerViewHolder;

public class CancelOrderAdapter extends BaseRecyclerAdapter<CancelReasonBean> {
    public CancelOrderAdapter(Context context, List<CancelReasonBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }


    @Override
    public void convert(RecyclerViewHolder holder, final CancelReasonBean cancelReasonBean) {
        holder.setText(R.id.tx_cancelreason, cancelReasonBean.reason);
        holder.setBackgroundRes(R.id.iv_select, !cancelReasonBean.isSelect ? R.mipmap.icon_choise : R.mipmap.icon_choise_on);

        holder.setOnClickListener(R.id.rl_item_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loop runs over the current mDatas, so after setReasonData it clears the
                // flags in the newly supplied list. notifyDataSetChanged then redraws every row's
                // icon from the updated flags.
                for (CancelReasonBean item : mDatas) {
                    item.isSelect = false;
                }
                cancelReasonBean.isSelect = true;
                notifyDataSetChanged();
            }
        });
    }
    public void setReasonData(List<CancelReasonBean> cancelList) {
        // The adapter keeps the caller's list itself, so isSelect changes made by taps are visible
        // to whoever owns the list.
        this.mDatas = cancelList;
        notifyDataSetChanged();
    }
}
