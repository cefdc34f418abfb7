/*
 * Requests the driver details of an order and hands the whole response to DriverInfoView.
 * getDriverInfo sends uid, token and order_id through SchedulerMapTransformer and keeps the
 * subscription in compositeSubscription from BasePresenter. No progress dialog is shown while it
 * runs.
 */
package cn.seldenor.yueyun.expressbus.presenter.Impl;

import android.content.Context;

import cn.seldenor.yueyun.expressbus.presenter.GetDriverInfoPresenter;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.DriverInfoView;

import java.util.Map;
import java.util.TreeMap;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.DriverInfoBeans;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

import rx.Observer;

/**
 * Fetches the driver (and pooled co-passengers) of an accepted order.
 */
public class GetDriverInfoPresenterImpl extends BasePresenter implements GetDriverInfoPresenter {
    Context context;
    DriverInfoView driverInfoView;

    public GetDriverInfoPresenterImpl(Context context, DriverInfoView driverInfoView) {
        this.context = context;
        this.driverInfoView = driverInfoView;
    }

    @Override
    public void getDriverInfo(int uid, String token, int order_id) {
        // A TreeMap sends the three parameters in key order: order_id, token, uid.
        Map<String, Object> map = new TreeMap<>();
        map.put("uid", uid);
        map.put("token", token);
        map.put("order_id", order_id);
        compositeSubscription.add(ApiModel.getInstance().getDriverInfo(map).compose(new SchedulerMapTransformer<DriverInfoBeans>(context)).subscribe(new Observer<DriverInfoBeans>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Every error, whatever its cause, shows the same failed-to-get-driver toast.
                ToastSingleUtil.showShort(context, "获取司机信息失败");
            }

            @Override
            public void onNext(DriverInfoBeans driverInfoBeans) {
                // Any other status, or a success status with null data, is dropped without a
                // toast, so the view only ever receives a response that has data.
                if (driverInfoBeans.getStatus() == Constant.STATUS_SUCCESS && driverInfoBeans.data != null) {
                    driverInfoView.getDriverInfo(driverInfoBeans);
                }
            }
        }));
    }
}
