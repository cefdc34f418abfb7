/*
 * Plain Activity that calls the API model directly instead of through a presenter. onCreate builds
 * the list and calls getOrders, which subscribes to the order request with RxJava and keeps the
 * subscription in a CompositeSubscription. onNext refills the adapter's list in place and toggles
 * the empty view. onDestroy unsubscribes so a late reply is not delivered to a finished screen.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.adapter.MyOrderAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.subscriptions.CompositeSubscription;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.OrderEntity;
import vellanix.ezcx.net.apublic.utils.SPUtils;

/**
 * My trips: the user's orders of every service type, newest first as the server sends them.
 */
public class MyRouteAty extends Activity {

    /**
     * Handed to the adapter in onCreate and only ever cleared and refilled, never reassigned.
     */
    private final List<OrderEntity.DataBean.OrdersBean> mOrders = new ArrayList<>();
    /**
     * Holds the one order request so onDestroy can cancel it.
     */
    private final CompositeSubscription mSubscription = new CompositeSubscription();
    private MyOrderAdapter mAdapter;
    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_route);
        mEmptyView = findViewById(R.id.tv_empty);
        RecyclerView rvRoute = (RecyclerView) findViewById(R.id.rv_route);
        rvRoute.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MyOrderAdapter(this, mOrders, R.layout.item_my_order);
        rvRoute.setAdapter(mAdapter);
        getOrders();
    }

    private void getOrders() {
        // Reads uid and token from preferences with defaults 0 and empty, and the Integer cast
        // needs uid to have been stored as an int. The last argument is the fixed value 1.
        mSubscription.add(ApiModel.getInstance().getMyOrderList((Integer) SPUtils.get(this, "uid", 0), (String) SPUtils.get(this, "token", ""), 1)
                .compose(new SchedulerMapTransformer<OrderEntity>(this))
                .subscribe(new Observer<OrderEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error only prints the trace. The empty view keeps whatever visibility
                        // the layout gave it.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(OrderEntity orderEntity) {
                        // The list is replaced only on a success status with non-null data and
                        // orders; otherwise it keeps its earlier contents.
                        if (orderEntity.getStatus() == Constant.STATUS_SUCCESS && orderEntity.getData() != null && orderEntity.getData().getOrders() != null) {
                            mOrders.clear();
                            mOrders.addAll(orderEntity.getData().getOrders());
                            mAdapter.notifyDataSetChanged();
                        }
                        // Runs on every reply, successful or not, so a failed first load shows the
                        // empty view because the list starts empty.
                        mEmptyView.setVisibility(mOrders.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing before super.onDestroy stops delivery of a pending reply to views that are
        // being torn down.
        mSubscription.unsubscribe();
        super.onDestroy();
    }
}
