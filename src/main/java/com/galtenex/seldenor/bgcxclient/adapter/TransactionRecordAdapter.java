/*
 * Binds one account transaction row: a title, a formatted creation time, a status text and a
 * signed amount. The type field picks both the sign and the status strings. Type 1 shows a plus
 * and types 2 to 5 a minus. Types 1 to 3 each map state codes 0, 1 and 2 to their own set of
 * strings.
 */
package com.galtenex.seldenor.bgcxclient.adapter;

import android.content.Context;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.R;

import java.util.List;

import vellanix.ezcx.net.apublic.base.BaseRecyclerAdapter;
import vellanix.ezcx.net.apublic.base.recycler.RecyclerViewHolder;
import vellanix.ezcx.net.apublic.model.entity.TransactionRecordBean;
import vellanix.ezcx.net.apublic.utils.TimeUtil;

/**
 * des：提现的  adpater
 */
public class TransactionRecordAdapter extends BaseRecyclerAdapter<TransactionRecordBean.DataBean.AccountsBean> {

    public TransactionRecordAdapter(Context context, List<TransactionRecordBean.DataBean.AccountsBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(final RecyclerViewHolder holder, TransactionRecordBean.DataBean.AccountsBean recordBean) {

        holder.setText(R.id.withdraw_title, recordBean.getTitle());
        holder.setText(R.id.withdraw_time, TimeUtil.formatDate(recordBean.getCreated_at()));

        TextView withdraw_statue = (TextView) holder.getView(R.id.withdraw_statue);
        int type = recordBean.getType();
        // Within types 1 to 3, a state other than 0, 1 or 2 sets no status text.
        if (type == 1) {//充值
            if (recordBean.getState() == 0) {
                withdraw_statue.setText(R.string.audit);
            } else if (recordBean.getState() == 1) {
                withdraw_statue.setText(R.string.success);
            } else if (recordBean.getState() == 2) {
                withdraw_statue.setText(R.string.fail);
            }
            holder.setText(R.id.withdraw_price, "+" + recordBean.getAmount());
        } else if (type == 2) {//消费
            if (recordBean.getState() == 0) {
                withdraw_statue.setText(R.string.expend_audit);
            } else if (recordBean.getState() == 1) {
                withdraw_statue.setText(R.string.expend_success);
            } else if (recordBean.getState() == 2) {
                withdraw_statue.setText(R.string.expend_fail);
            }
            holder.setText(R.id.withdraw_price, "-" + recordBean.getAmount());
        } else if (type == 3) {//提现
            if (recordBean.getState() == 0) {
                withdraw_statue.setText(R.string.withdrawal_audit);
            } else if (recordBean.getState() == 1) {
                withdraw_statue.setText(R.string.withdrawal_success);
            } else if (recordBean.getState() == 2) {
                withdraw_statue.setText(R.string.withdrawal_fail);
            }
            holder.setText(R.id.withdraw_price, "-" + recordBean.getAmount());
        }else if(type==4||type==5){
            withdraw_statue.setText(recordBean.getDetails());
            // The amount is written after the sign as returned, so an amount of 10 reads "-10".
            // Types outside 1 to 5 set neither status nor amount.
            holder.setText(R.id.withdraw_price, "-" + recordBean.getAmount());
        }
    }


}
