/*
 * Binds each EvaluateBean to a category row. The title goes into the title text view, and the
 * checked marker is shown when the bean's isOnclick flag is set, so changing that flag and
 * rebinding toggles the mark.
 */
package com.galtenex.seldenor.bgcxclient.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.seldenor.yueyun.ridesharing.bean.EvaluateBean;

import com.galtenex.seldenor.bgcxclient.R;

import java.util.List;

import vellanix.ezcx.net.apublic.base.BaseRecyclerAdapter;
import vellanix.ezcx.net.apublic.base.recycler.RecyclerViewHolder;

public class CategoryAdapter extends BaseRecyclerAdapter<EvaluateBean> {

    public CategoryAdapter(Context context, List<EvaluateBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(RecyclerViewHolder holder, EvaluateBean evaluateBean) {
        TextView tvEveluating = (TextView) holder.getView(R.id.tv_category_title);
        tvEveluating.setText(evaluateBean.getTitle());
        holder.setVisibility(R.id.tv_category_checked, evaluateBean.isOnclick());
    }

}
