/*
 * Shows billable orders as selectable cards and keeps a running count and total of the selected
 * ones. Each order's state flag holds its selection. Tapping a card flips one flag, and setSelect
 * sets all of them at once. Both paths end in select, which recounts, totals the prices, reports
 * them to the ShowSelectNumAndPrice callback if one is registered and redraws the list. getOrderId
 * turns the current selection into a comma-separated id string.
 */
package com.galtenex.seldenor.bgcxclient.adapter;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.ui.activity.AboutAty;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import vellanix.ezcx.net.apublic.model.entity.InvoiceListBean;
import vellanix.ezcx.net.apublic.utils.DateTimeUtil;

public class InvoiceListAdapter extends RecyclerView.Adapter<InvoiceListAdapter.InvoiceHolder> {

    /**
     * setList adds orders to the end, and only clearList empties the list.
     */
    private List<InvoiceListBean.DataBean.OrdersBean> orderList = new ArrayList<>();
    private ShowSelectNumAndPrice mShowSelectNumAndPrice;


    @Override
    public InvoiceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoice, parent, false);
        InvoiceHolder holder = new InvoiceHolder(view);
        holder.cardItem = (CardView) view.findViewById(R.id.card_item);
        holder.ivSelect = (ImageView) view.findViewById(R.id.iv_select);
        holder.shuoming = (TextView) view.findViewById(R.id.shuoming);
        holder.txTime = (TextView) view.findViewById(R.id.tx_time);
        holder.startLocation = (TextView) view.findViewById(R.id.tx_startlocation);
        holder.endLocation = (TextView) view.findViewById(R.id.tx_end_location);
        holder.txPrice = (TextView) view.findViewById(R.id.tx_price);
        holder.rlItem = (RelativeLayout) view.findViewById(R.id.rl_item);
        return holder;
    }

    @Override
    public void onBindViewHolder(InvoiceHolder holder, int position) {
        // The explanation link and its container appear only on the first row; every later row
        // hides them.
        holder.shuoming.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.rlItem.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.ivSelect.setBackgroundResource(orderList.get(position).state ? R.mipmap.icon_check_on : R.mipmap.icon_check);
        holder.txTime.setText(DateTimeUtil.getDateToString(orderList.get(position).created_at));
        holder.startLocation.setText(orderList.get(position).location.address);
        holder.endLocation.setText(orderList.get(position).destination.address);
        holder.txPrice.setText(orderList.get(position).transaction_price);
        holder.cardItem.setOnClickListener(new MyOnclickListener(position));
        // Both views share one listener class, and onClick tells them apart by view id.
        holder.shuoming.setOnClickListener(new MyOnclickListener(position));
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    class InvoiceHolder extends RecyclerView.ViewHolder {
        ImageView ivSelect;
        TextView shuoming;
        TextView txTime;
        TextView startLocation;
        TextView endLocation;
        TextView txPrice;
        CardView cardItem;
        RelativeLayout rlItem;

        private InvoiceHolder(View itemView) {
            super(itemView);
        }
    }

    public void setList(List<InvoiceListBean.DataBean.OrdersBean> orders) {
        synchronized (this) {
            orderList.addAll(orderList.size(), orders);
        }
        notifyDataSetChanged();
    }

    /**
     * Joins the ids of selected orders with commas, then removes the trailing comma. With orders 7
     * and 9 selected, the loop builds "7,9," and the result is "7,9". With none selected it
     * returns an empty string.
     */
    public String getOrderId() {
        String id = "";
        for (int i = 0; i < orderList.size(); i++) {
            if (orderList.get(i).state) {
                id += orderList.get(i).order_id + ",";
            }

            }
        if (id.length() > 0) {
            id = id.substring(0, id.length() - 1);
        }
        return id;
    }

    /**
     * Recomputes the summary from scratch on each call rather than adjusting a running value. It
     * therefore stays correct after single toggles and bulk changes alike.
     */
    private void select() {
        int num = 0;
        double price = 0;
        String allprice = "";
        for (int j = 0; j < orderList.size(); j++) {
            if (orderList.get(j).state) {
                num = num + 1;
                // transaction_price is a String, so it is parsed to a double for each selected
                // order before being added.
                price = price + Double.parseDouble(orderList.get(j).transaction_price);
            }
        }

        if (mShowSelectNumAndPrice != null) {
            // The #.00 pattern prints no leading zero for amounts below one, so 0.5 becomes ".50"
            // and the next step makes it "0.50". Likewise, nothing selected gives ".00", then
            // "0.00", while 12.5 plus 3 gives "15.50".
            DecimalFormat df=new DecimalFormat("#.00");
            allprice = df.format(price);
            if (allprice.startsWith(".")) {
                allprice = "0" + allprice;
            }
            mShowSelectNumAndPrice.show(num,allprice+ "");
        }
        // Redraws all rows so the check icons match the updated state flags, whether or not a
        // callback is registered.
        notifyDataSetChanged();
    }

    class MyOnclickListener implements View.OnClickListener {
        int position;

        private MyOnclickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.card_item:
                    // Flips only the tapped order, then select refreshes the totals and icons.
                    orderList.get(position).state = !orderList.get(position).state;
                    select();
                    break;
                case R.id.shuoming:
                    Intent intent = new Intent(v.getContext(), AboutAty.class);
                    intent.putExtra("type", 29);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Sets every loaded order to the given selection and recomputes the totals once afterwards.
     */
    public void setSelect(boolean selected) {
        for (int i = 0; i < orderList.size(); i++) {
            orderList.get(i).state = selected;
        }
        select();
    }

    /**
     * Empties the list and redraws without calling select, so the callback is not told that the
     * totals are now zero.
     */
    public void clearList() {
        orderList.clear();
        notifyDataSetChanged();
    }


    public void showNum(ShowSelectNumAndPrice showSelectNumAndPrice) {
        mShowSelectNumAndPrice = showSelectNumAndPrice;
    }

    public interface ShowSelectNumAndPrice {
        void show(int num,String price);
    }

}
