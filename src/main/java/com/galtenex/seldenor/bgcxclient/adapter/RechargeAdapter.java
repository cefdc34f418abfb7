/*
 * Binds recharge amount tiles and keeps at most one tile selected. The config string given at
 * construction picks how the second line reads: hidden with the amount centred, a bonus amount, or
 * a discounted price. Tapping a tile marks only that position as selected and reports its amount
 * and index to the listener. It then refreshes the list so every tile redraws its colours.
 */
package com.galtenex.seldenor.bgcxclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.R;

import java.util.List;

import vellanix.ezcx.net.apublic.base.BaseRecyclerAdapter;
import vellanix.ezcx.net.apublic.base.recycler.RecyclerViewHolder;
import vellanix.ezcx.net.apublic.model.entity.RechargeCountBean;

/**
 * des：储值
 */
public class RechargeAdapter extends BaseRecyclerAdapter<RechargeCountBean.DataBean.DatasBean> {

    /*储值终端   close 关闭  recharge_give 充值赠送   discount 充值折扣  */
    private String config = "";

    public RechargeAdapter(Context context, List<RechargeCountBean.DataBean.DatasBean> datas, int layoutId, String config) {
        super(context, datas, layoutId);
        this.config = config;
    }

    @Override
    public void convert(final RecyclerViewHolder holder, final RechargeCountBean.DataBean.DatasBean datasBean) {

        TextView tvTopup = (TextView) holder.getView(R.id.tv_price);
        TextView tvGive = (TextView) holder.getView(R.id.tv_discount_price);
        RelativeLayout rlTopup = (RelativeLayout) holder.getView(R.id.rl_item);
        tvTopup.setText(datasBean.max_recharge);

        // Any other config value skips all three branches.
        switch (config) {
            case "close":
                tvGive.setVisibility(View.INVISIBLE);

                // The new wrap-content params, centred in the parent, replace whatever rules the
                // layout gave the amount text, so it sits alone in the middle of the tile.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                tvTopup.setLayoutParams(layoutParams);

                break;
            case "recharge_give":
                tvGive.setText(mContext.getString(R.string.give) + datasBean.give_balance);

                break;
            case "discount":

                tvGive.setText(mContext.getString(R.string.discount_price) + datasBean.real_money);

                break;
        }


        // Colours follow the isSelect flag stored on the data item, not on the view, so a reused
        // view takes the colours of the item it now shows.
        if (datasBean.isSelect) {
            rlTopup.setBackgroundResource(R.drawable.bg_rectangle_recharge_blue);
            tvTopup.setTextColor(mContext.getResources().getColor(R.color.white));
            tvGive.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            rlTopup.setBackgroundResource(R.drawable.bg_rectangle_recharge_withe);
            tvTopup.setTextColor(mContext.getResources().getColor(R.color.dominant));
            tvGive.setTextColor(mContext.getResources().getColor(R.color.gray_666));
        }

        rlTopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Walks every item so that exactly the tapped one ends up selected. For example,
                // tapping position 2 of four sets items 0, 1 and 3 to false and item 2 to true,
                // and the listener fires once with item 2's max_recharge and index 2.
                for (int i = 0; i < mDatas.size(); i++) {
                    if (i == holder.getPosition()) {
                        mDatas.get(i).isSelect = true;
                        if (mRechargeSelect != null) {
                            mRechargeSelect.selectPrice(mDatas.get(i).max_recharge,i);
                        }
                    } else {
                        mDatas.get(i).isSelect = false;
                    }
                }

                // Rebinding every row is what applies the new colours; without it only the flags
                // change.
                notifyDataSetChanged();
            }
        });
    }

    /*充值监听*/
    private RechargeSelect mRechargeSelect;

    /**
     * A later call replaces the listener, and null turns the callback off.
     */
    public void setRecharageListener(RechargeSelect rechargeSelect) {
        mRechargeSelect = rechargeSelect;
    }

    public interface RechargeSelect {
        void selectPrice(String price,int position);
    }


}
