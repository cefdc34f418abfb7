/*
 * Binds one order into a list row, turning coded fields into text. convert first picks the route
 * label from the service type and pooling flag. It then parses the start time into a date and
 * builds the seat, start-address, end-address and fare lines. Last, it maps the order status to a
 * label. Each bind sets all of these text fields from the current order alone.
 */
package com.galtenex.seldenor.bgcxclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galtenex.seldenor.bgcxclient.R;

import java.util.List;

import vellanix.ezcx.net.apublic.base.BaseRecyclerAdapter;
import vellanix.ezcx.net.apublic.base.recycler.RecyclerViewHolder;
import vellanix.ezcx.net.apublic.model.entity.OrderEntity;
import vellanix.ezcx.net.apublic.utils.DateTimeUtil;

/**
 * 类描述：我的订单  adpater
 */
public class MyOrderAdapter extends BaseRecyclerAdapter<OrderEntity.DataBean.OrdersBean> {

    public MyOrderAdapter(Context context, List<OrderEntity.DataBean.OrdersBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(RecyclerViewHolder holder, OrderEntity.DataBean.OrdersBean ordersBean) {
        // Service types 2, 3, 11, 12, 13, 4 and 15 each set one route label; any other value
        // empties it, so a recycled row keeps no earlier order's label.
        int serviceType = ordersBean.getService_type();
        //2快车 3专车 ,11拼车
        if (serviceType == 2) {
            // Only express orders (type 2) look at the pooling flag. A value of 1 adds the pooling
            // label after a middle dot; any other value shows the plain express label.
            if(ordersBean.getIs_pooling() == 1){
                holder.setText(R.id.item_route_type, mContext.getString(R.string.expressbus)+"·"+mContext.getString(R.string.pinche));
            }else{
                holder.setText(R.id.item_route_type, mContext.getString(R.string.expressbus));
            }
        } else if (serviceType == 3) {
            holder.setText(R.id.item_route_type, mContext.getString(R.string.specializecar));
        } else if (serviceType == 11) {
            holder.setText(R.id.item_route_type, mContext.getString(R.string.ridesharing));
        }else if (serviceType == 12) {//出租车
            holder.setText(R.id.item_route_type, mContext.getString(R.string.taxi));
        }else if (serviceType == 13) {//普通物流
            holder.setText(R.id.item_route_type, mContext.getString(R.string.expressage));
        }else if (serviceType == 4) {//代驾
            holder.setText(R.id.item_route_type, mContext.getString(R.string.driving));
        }else if (serviceType == 15) {//包车
            holder.setText(R.id.item_route_type, mContext.getString(R.string.carrental));
        }else {
            holder.setText(R.id.item_route_type, "");
        }
        String time = ordersBean.getStart_time();
        // A null or empty start time becomes "0" so that Long.parseLong gets a number. A
        // non-numeric string still makes it throw NumberFormatException.
        if(TextUtils.isEmpty(time))time="0";
        Log.e("time",time);
        String formadate=DateTimeUtil.formatDateWithoutTime2(Long.parseLong(time));
        Log.e("formadate",formadate);
        holder.setText(R.id.tv_time, formadate);

        // Builds the seat line with five leading spaces. For example, 2 seats with is_pooling 1
        // give five spaces, then "2人·", then the pooling label; any other flag value gives the
        // no-pooling label.
        holder.setText(R.id.tv_ispool,"     "+ordersBean.getSeat_num()+"人·"+ (ordersBean.getIs_pooling() == 1 ? mContext.getString(R.string.pooling) : mContext.getString(R.string.no_pooling)));

        holder.setText(R.id.tv_start_address, ordersBean.getLocation().getAddress());

        OrderEntity.DataBean.OrdersBean.DestinationBean destination = ordersBean.getDestination();

        // A missing destination and a destination with an empty address both show the not-set
        // text.
        if (destination == null) {
            holder.setText(R.id.tv_end_address, mContext.getString(R.string.nosetting_destination));
        } else {
            String address = ordersBean.getDestination().getAddress();
            if(TextUtils.isEmpty(address)){
                address=mContext.getString(R.string.nosetting_destination);
            }
            holder.setText(R.id.tv_end_address, address);
        }


        // The fare label, the raw price value and the currency unit are joined with no separators,
        // so a price of 25 reads as the label, then "25", then the unit.
        holder.setText(R.id.tv_future_prices, mContext.getString(R.string.car_fare)+ ordersBean.getPrice()+ mContext.getString(R.string.yuan));

        // Order statuses 0 to 8 each map to one label; any other value leaves the status text null.
        int orderStatus = ordersBean.getOrder_status();
        String statusText = null;
        if (orderStatus == 0) {
            statusText = mContext.getString(R.string.customer_order);
        } else if (orderStatus == 1) {
            statusText = mContext.getString(R.string.confirms);
        } else if (orderStatus == 2) {
            statusText = mContext.getString(R.string.underway);
        } else if (orderStatus == 3) {
            statusText = mContext.getString(R.string.workcomplete);
        } else if (orderStatus == 4) {
            statusText = mContext.getString(R.string.haspayment);
        } else if (orderStatus == 5) {
            statusText = mContext.getString(R.string.use_has_evaluation);
        } else if (orderStatus == 6) {
            statusText = mContext.getString(R.string.driver_has_evaluation);
        } else if (orderStatus == 7) {
            statusText = mContext.getString(R.string.end_of_the_order);
        }  else if (orderStatus == 8) {
            statusText = mContext.getString(R.string.order_cancel);
        }
        // For a status outside 0 to 8, this passes null to the holder.
        holder.setText(R.id.item_route_status, statusText);
    }
}
