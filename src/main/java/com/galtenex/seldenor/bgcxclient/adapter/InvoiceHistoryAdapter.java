/*
 * Lists past invoice requests, adds pages of data to the end and opens a detail screen when a row
 * is tapped. onCreateViewHolder inflates a row, caches its views in the holder and records the
 * parent's context. onBindViewHolder uses that context for string resources, and the click handler
 * uses it to start InvoiceDetailsActivity. Each bound row gets a listener holding its position, so
 * a tap reads that invoice's fields back out of data.
 */
package com.galtenex.seldenor.bgcxclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.ui.activity.InvoiceDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import vellanix.ezcx.net.apublic.model.entity.InvoiceHistoryBean;
import vellanix.ezcx.net.apublic.utils.DateTimeUtil;

public class InvoiceHistoryAdapter extends RecyclerView.Adapter<InvoiceHistoryAdapter.InvoiceHistoryHolder> {
    public InvoiceHistoryAdapter() {
    }

    /**
     * Set on each onCreateViewHolder call. Binding and click handling both read it, so they rely
     * on a holder having been created first.
     */
    private Context context;
    /**
     * Only setListData changes this list, and it only adds to it; nothing in this class removes
     * entries.
     */
    List<InvoiceHistoryBean.DataBean.InvoicesBean> data = new ArrayList<>();

    @Override
    public InvoiceHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoicehistory, parent, false);
        InvoiceHistoryHolder holder = new InvoiceHistoryHolder(view);
        holder.tx_item = (TextView) view.findViewById(R.id.tx_item);
        holder.tx_time = (TextView) view.findViewById(R.id.tx_time);
        holder.tx_type = (TextView) view.findViewById(R.id.tx_type);
        holder.tx_price = (TextView) view.findViewById(R.id.tx_price);
        holder.tx_cartype = (TextView) view.findViewById(R.id.tx_cartype);
        holder.tx_invoicetime = (TextView) view.findViewById(R.id.tx_invoicetime);
        holder.ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
        return holder;
    }

    @Override
    public void onBindViewHolder(InvoiceHistoryHolder holder, int position) {
        // Skips binding when no invoices are loaded; with an empty list getItemCount also returns
        // 0.
        if (data.size() > 0) {
            // Shows tx_item only on the last row. With three invoices, position 2 equals size
            // minus one and is visible, while positions 0 and 1 are gone.
            holder.tx_item.setVisibility(position == data.size() - 1 ? View.VISIBLE : View.GONE);
            holder.tx_time.setText(DateTimeUtil.getDateToString(data.get(position).created_at));
            // State 0 means the invoice is still waiting; every other state value shows the sent
            // text.
            holder.tx_type.setText(data.get(position).state == 0 ? context.getString(R.string.wait_invoice) : context.getString(R.string.send_invoice));
            holder.tx_price.setText(data.get(position).invoice_amount + context.getString(R.string.rmb_yuan));
            // Only service types 2, 5 and 6 set the car-type text. Any other type leaves it empty,
            // so a recycled row carries no earlier invoice's text over.
            holder.tx_cartype.setText("");
            if (data.get(position).service_type == 2) {
                holder.tx_cartype.setText(context.getString(R.string.yuan_invoice) + " | " + context.getString(R.string.expressbus));
            }
            if (data.get(position).service_type == 5) {
                holder.tx_cartype.setText(context.getString(R.string.yuan_invoice) + "| " + context.getString(R.string.carrental));
            }
            if (data.get(position).service_type == 6) {
                holder.tx_cartype.setText(context.getString(R.string.yuan_invoice) + " | " + context.getString(R.string.expressage));
            }
            // Builds the trip-count line from the one_invoice prefix, the invoice's order count
            // and a literal suffix.
            holder.tx_invoicetime.setText(context.getString(R.string.one_invoice) + data.get(position).order_num + "个行程");
            holder.ll_item.setOnClickListener(new MyOnclickListener(position));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setListData(List<InvoiceHistoryBean.DataBean.InvoicesBean> invoices) {
        // Adds the new invoices to the end while holding a lock on the class object. It then
        // notifies outside the lock, so every row is rebound.
        synchronized (InvoiceHistoryAdapter.class) {
            data.addAll(data.size(), invoices);
        }
        notifyDataSetChanged();
    }

    class InvoiceHistoryHolder extends RecyclerView.ViewHolder {
        TextView tx_item;
        TextView tx_time;
        TextView tx_type;
        TextView tx_price;
        TextView tx_cartype;
        TextView tx_invoicetime;
        LinearLayout ll_item;

        public InvoiceHistoryHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Stores the row position from bind time and looks up the invoice in data when tapped.
     */
    class MyOnclickListener implements View.OnClickListener {
        int position;

        public MyOnclickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, InvoiceDetailsActivity.class);
            intent.putExtra("location", data.get(position).location);
            intent.putExtra("detailed_address", data.get(position).detailed_address);
            intent.putExtra("name", data.get(position).recipient_name);
            intent.putExtra("phone", data.get(position).phone);
            intent.putExtra("state", data.get(position).state);
            intent.putExtra("company_name", data.get(position).company_name);
            intent.putExtra("invoice_content", data.get(position).invoice_content);
            intent.putExtra("invoice_amount", data.get(position).invoice_amount);
            intent.putExtra("time", data.get(position).created_at);
            // The order count is sent as a String, made by joining it to an empty string, unlike
            // the other numeric extras.
            intent.putExtra("num", "" + data.get(position).order_num);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
