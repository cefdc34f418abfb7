/*
 * Sends a ride request to the server and hands a successful result to the CallCarView. callCar
 * shows a progress dialog, builds the request parameters in a TreeMap (keys kept in sorted order)
 * from caller arguments and values read from SPUtils, and subscribes to ApiModel's callCar call.
 * The subscription is kept in the inherited compositeSubscription. Each Observer callback closes
 * the dialog, and only a non-null response whose status equals Constant.STATUS_SUCCESS reaches the
 * view.
 */
package cn.seldenor.yueyun.expressbus.presenter.Impl;

import android.content.Context;
import android.text.TextUtils;

import cn.seldenor.yueyun.expressbus.presenter.CallCarPresenter;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.CallCarView;

import java.util.Map;
import java.util.TreeMap;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.CallCarBean;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;
import vellanix.ezcx.net.apublic.widget.ProgressDialogs;

import rx.Observer;

public class CallCarPresenterImpl extends BasePresenter implements CallCarPresenter {
    CallCarView callCarView;
    Context context;
    /**
     * Created once per presenter from the constructor's context and shared by the show and close
     * calls in callCar.
     */
    private final ProgressDialogs progressDialogs;

    public CallCarPresenterImpl(CallCarView callCarView, Context context) {
        this.callCarView = callCarView;
        this.context = context;
        progressDialogs = new ProgressDialogs(context);
    }

    @Override
    public void callCar(int uid, String token, int is_appointment, int is_pooling, String origin_lon, String origin_lat, String origin_address, String city_code, String destination_lon, String destination_lat, String destination_address, String start_time, int seat_num, String price, int coupon_id, String platform, int car_type, String change_name, String change_mobile, int is_change,int is_inform,String driver_id,boolean is_scan,String driver_user_id,String adCode) {
        progressDialogs.showDialog();
        Map<String, Object> map = new TreeMap<>();
        // uid and token are read from SPUtils with defaults 0 and "", so the uid and token
        // arguments do not reach the request.
        map.put("uid", SPUtils.get(context, "uid", 0));
        map.put("token", SPUtils.get(context, "token", ""));
        map.put("is_pooling", is_pooling);
        map.put("origin_lon", origin_lon);
        map.put("origin_lat", origin_lat);
        map.put("origin_address", origin_address);
        map.put("city_code", city_code);
        map.put("destination_lon", destination_lon);
        map.put("destination_lat", destination_lat);
        map.put("destination_address", destination_address);
        map.put("start_time", start_time);
        map.put("seat_num", seat_num);
        map.put("price", price);
        map.put("coupon_id", coupon_id);
        map.put("platform", platform);
        map.put("car_type", car_type);
        map.put("is_inform", is_inform);
        // is_change is decided by change_name: a non-empty name sends is_change=1 along with the
        // name, while null or "" sends is_change=0 without a name.
        if (!TextUtils.isEmpty(change_name)) {
            map.put("change_name", change_name);
            map.put("is_change", 1);
        }else{
            map.put("is_change", 0);
        }
        // change_mobile is sent only when non-empty, independently of change_name.
        if (!TextUtils.isEmpty(change_mobile)){
            map.put("change_mobile",change_mobile);
        }
        // The place-order location comes from stored address, lon and lat values, each defaulting
        // to an empty string.
        map.put("place_order_address", SPUtils.get(context, "address", ""));
        map.put("place_order_lon", SPUtils.get(context, "lon", ""));
        map.put("place_order_lat", SPUtils.get(context, "lat", ""));
        map.put("adcode",adCode);
        // A scanned request sends is_scan with driver_id and driver_user_id and forces
        // is_appointment to 0, whatever the argument says. Otherwise the is_appointment argument
        // is sent and the driver fields are left out.
        if (is_scan){
            map.put("is_scan",is_scan);
            map.put("driver_id",driver_id);
            map.put("driver_user_id",driver_user_id);
            map.put("is_appointment",0);
        }else{
            map.put("is_appointment",is_appointment);
        }
        compositeSubscription.add(ApiModel.getInstance().callCar(map).compose(new SchedulerMapTransformer<CallCarBean>(context)).subscribe(new Observer<CallCarBean>() {
            @Override
            public void onCompleted() {
                progressDialogs.closeDialog();
            }

            @Override
            public void onError(Throwable e) {
                ToastSingleUtil.showShort(context, "网络错误");
                progressDialogs.closeDialog();
            }

            @Override
            public void onNext(CallCarBean callCarBean) {
                // The dialog is closed before the status check, so it disappears even when a
                // non-success response produces no view callback.
                progressDialogs.closeDialog();
                if (callCarBean != null) {
                    if (callCarBean.getStatus() == Constant.STATUS_SUCCESS) {
                        // For a scanned request, data.state is overwritten with 1 before the view
                        // sees the bean.
                        if (is_scan){
                            callCarBean.data.state=1;
                        }
                        callCarView.callCar(callCarBean);
                    }
                }
            }
        }));
    }
}
