/*
 * Turns pushed ride-sharing messages into app actions. receiverData parses a JSON string, takes
 * its data block and dispatches on event_type to a broadcast, a cancel dialog, an activity change
 * or a stroke-detail request. For event 20 the chain continues through getOrderDetail,
 * onGetOrderDetailSuccess and showNearbyOrderWindow. That last step shows the first returned
 * stroke in a popup kept in mNearbyOrderWindow between pushes. Dialogs and popups are hosted on
 * ActivityController's current activity, while broadcasts and the detail request use the context
 * given to the constructor.
 */
package cn.seldenor.yueyun.ridesharing.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.seldenor.yueyun.ridesharing.R;
import cn.seldenor.yueyun.ridesharing.bean.FellowtravelerBean;
import cn.seldenor.yueyun.ridesharing.model.RideModel;
import cn.seldenor.yueyun.ridesharing.ui.activity.PassengerRouteDetailedAty;
import cn.seldenor.yueyun.ridesharing.ui.activity.StrokeDetailActivity;
import cn.seldenor.yueyun.ridesharing.ui.activity.WaitAcceptOrderActivity;

import java.util.List;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.entity.RideSharingSokectBean;
import vellanix.ezcx.net.apublic.utils.ActivityController;
import vellanix.ezcx.net.apublic.utils.JsonUtils;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.utils.TimeUtil;
import vellanix.ezcx.net.apublic.widget.CustomPopupWindow;

import rx.Observer;

/**
 * 推送data
 */

public class RidesharingOrderDataPresenter extends BasePresenter {

    /**
     * Used for sendBroadcast and, through getOrderDetail, for the SPUtils reads and the
     * transformer; no dialog or popup is built on it.
     */
    Context mContext;

    public RidesharingOrderDataPresenter(Context context) {
        this.mContext = context;
    }

    /**
     * 处理推送过来的订单
     *
     * @param info
     */
    public void receiverData(String info) {
        // Null or empty input ends here. The next two checks return just as quietly when JsonUtils
        // yields null or the message has no data block.
        if (TextUtils.isEmpty(info)) return;

        RideSharingSokectBean bean = JsonUtils.parseJsonToBean(info, RideSharingSokectBean.class);
        if (bean == null) return;

        // 拿到data字段
        RideSharingSokectBean.DataBean sokectDataBean = bean.data;
        if (sokectDataBean == null) return;

        // Event types not listed below match no case and are ignored.
        switch (sokectDataBean.event_type) {
            case 3:
            // Types 3 and 10 share one broadcast action; the event_type extra lets the receiver
            // tell them apart.
            case 10:

                Intent intent1 = new Intent("com.galtenex.seldenor.bgcxclient.DRIVER_ARRIVE");
                intent1.putExtra("order_id", sokectDataBean.order_id);
                intent1.putExtra("event_type", sokectDataBean.event_type);
                mContext.sendBroadcast(intent1); //消息发送到广播
                break;

            case 4: //乘客订单：司机已取消
                showCancelOrderDialog();
                break;

            // Types 5, 17, 15 and 16 all end in the same PASSENGER_GET_ON broadcast carrying the
            // same two extras.
            case 5:
            case 17:
                Intent intent2 = new Intent("com.galtenex.seldenor.bgcxclient.PASSENGER_GET_ON");
                intent2.putExtra("order_id", sokectDataBean.order_id);
                intent2.putExtra("event_type", sokectDataBean.event_type);
                mContext.sendBroadcast(intent2); //消息发送到广播
                break;

            case 7:
                // The detail screen opens only when ActivityController holds no
                // StrokeDetailActivity, so a repeated event 7 does not open a second copy.
                if (!ActivityController.hasAdded(StrokeDetailActivity.class.getName())) {
                    StrokeDetailActivity.actionStart(ActivityController.getCurrActivity(), sokectDataBean.order_id);
                }
                // The detail screen is started just above, before this finishIgnoreTag call, which
                // is given the main activity's name and StrokeDetailActivity's name.
                if (ActivityController.hasAdded(WaitAcceptOrderActivity.class.getName())) {
                    ActivityController.finishIgnoreTag("com.galtenex.seldenor.bgcxclient.ui.activity.MainActivity", StrokeDetailActivity.class.getName());
                }
                break;

            case 15:

                Intent intent3 = new Intent("com.galtenex.seldenor.bgcxclient.PASSENGER_GET_ON");
                intent3.putExtra("order_id", sokectDataBean.order_id);
                intent3.putExtra("event_type", sokectDataBean.event_type);
                mContext.sendBroadcast(intent3); //消息发送到广播

                break;
            case 16:

                Intent intent4 = new Intent("com.galtenex.seldenor.bgcxclient.PASSENGER_GET_ON");
                intent4.putExtra("order_id", sokectDataBean.order_id);
                intent4.putExtra("event_type", sokectDataBean.event_type);
                mContext.sendBroadcast(intent4); //消息发送到广播

                break;
            case 20:
                // 按司机行程id获取详情并弹出附近订单
                String stroke_info = sokectDataBean.stroke_info;
                // stroke_info is a JSON string of its own. Its sj_stroke_id must be a decimal
                // integer, because Integer.parseInt throws on anything else before any request is
                // made.
                if (!TextUtils.isEmpty(stroke_info)) {
                    String sj_stroke_id = JsonUtils.getFieldValue(stroke_info, "sj_stroke_id");
                    if (!TextUtils.isEmpty(sj_stroke_id)) {
                        getOrderDetail(mContext, Integer.parseInt(sj_stroke_id));
                    }
                }
                break;
        }
    }

    /**
     * 司机取消订单后，用户点击确定，回到首页
     */
    private void showCancelOrderDialog() {
        // Built on the current activity rather than mContext, because an AlertDialog needs an
        // activity window to attach to.
        final Activity activity = ActivityController.getCurrActivity();
        View view = View.inflate(activity, R.layout.dialog_driver_cancel_order, null);
        // Not cancelable, so back presses and outside taps leave it up; tv_ensure is the only way
        // to close it.
        final AlertDialog cancelDialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
        view.findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
                ActivityController.finishIgnoreTag("com.galtenex.seldenor.bgcxclient.ui.activity.MainActivity");
            }
        });
        cancelDialog.show();
    }

    /**
     * 获取行程详情
     *
     * @param context
     * @param stroke_id
     */
    public void getOrderDetail(Context context, int stroke_id) {
        // The stored lat and lon strings must hold numbers. The empty-string fallback or other
        // text makes Double.parseDouble throw while the request is being built, and the observer's
        // onError never sees that exception.
        compositeSubscription.add(RideModel.getInstance().requestdesignatingdetail(Double.parseDouble((String) SPUtils.get(context, "lat", "")),
                Double.parseDouble((String) SPUtils.get(context, "lon", "")), stroke_id)
                .compose(new SchedulerMapTransformer<FellowtravelerBean>(context))
                .subscribe(new Observer<FellowtravelerBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(FellowtravelerBean orderDetailBean) {
                        if (orderDetailBean.getStatus() == Constant.STATUS_SUCCESS) {
                            // Only data's stroke list is passed on; a failed status or an error
                            // leaves the popup unshown.
                            onGetOrderDetailSuccess(orderDetailBean.getData().getStroke());
                        }
                    }
                }));
    }

    public void onGetOrderDetailSuccess(List<FellowtravelerBean.DataBean.StrokeBean> strokeBean) {
        // Expects at least one stroke and shows only the first.
        showNearbyOrderWindow(strokeBean.get(0));
    }

    /**
     * Reused while the same activity is current, and made anew on the activity current now
     * otherwise. Each call rebinds the texts and listeners to the new stroke.
     */
    private CustomPopupWindow mNearbyOrderWindow;

    private void showNearbyOrderWindow(final FellowtravelerBean.DataBean.StrokeBean strokeBean) {
        final Activity activity = ActivityController.getCurrActivity();
        // A window whose content view belongs to another activity is dismissed and dropped, so a
        // popup made for an earlier screen is not reused on the current one.
        if (mNearbyOrderWindow != null && mNearbyOrderWindow.getContentView().getContext() != activity) {
            mNearbyOrderWindow.dismiss();
            mNearbyOrderWindow = null;
        }
        if (mNearbyOrderWindow == null) {
            mNearbyOrderWindow = new CustomPopupWindow(activity).setPopLayoutId(R.layout.pop_ride_nearby_order).create();
        }
        View view = mNearbyOrderWindow.getContentView();
        TextView tv_time = view.findViewById(R.id.tv_time);
        tv_time.setText(TimeUtil.formatDate2(strokeBean.getStart_time()));
        TextView tv_start = view.findViewById(R.id.tv_start);
        tv_start.setText(strokeBean.getOrigin());
        TextView tv_end = view.findViewById(R.id.tv_end);
        tv_end.setText(strokeBean.getDestination());
        TextView tv_seat_number = view.findViewById(R.id.tv_seat_number);
        // The seat count gets the 人 suffix, so a seat_num of 3 shows as "3人".
        tv_seat_number.setText(strokeBean.getSeat_num() + "人");
        //点击抢单
        view.findViewById(R.id.iv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If PassengerRouteDetailedAty is not open, it is started with the stroke and
                // from=nearby, flagged FLAG_ACTIVITY_NEW_TASK, and the popup is dismissed.
                if (!ActivityController.hasAdded(PassengerRouteDetailedAty.class.getName())) {
                    Intent intent = new Intent(activity, PassengerRouteDetailedAty.class);
                    intent.putExtra("stroke", strokeBean);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("from", "nearby");
                    activity.startActivity(intent);
                    mNearbyOrderWindow.dismiss();
                } else {
                    Intent intent = new Intent("com.galtenex.seldenor.bgcxclient.SEND_ORDERS");
                    intent.putExtra("stroke", strokeBean);
                    intent.putExtra("from", "nearby");
                    activity.sendBroadcast(intent); //消息发送到广播
                }
            }
        });
        //点击取消
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field at click time, so it dismisses whichever window
                // mNearbyOrderWindow holds then.
                mNearbyOrderWindow.dismiss();
            }
        });
        mNearbyOrderWindow.show();
    }
}
