/*
 * Submits an order cancellation and lets the server's reply decide whether the cancellation is
 * finished or the user must first see a penalty. cancelOrder shows a progress dialog, puts its
 * arguments into a TreeMap and subscribes to ApiModel's cancelOrder_1 call. On a successful reply
 * the view gets either cancel() or showCancelWindow(...), depending on data.is_responsible.
 */
package cn.seldenor.yueyun.expressbus.presenter.Impl;

import android.content.Context;

import cn.seldenor.yueyun.expressbus.activity.CancelExpressbusOrderActivity;
import cn.seldenor.yueyun.expressbus.presenter.CancelOrder_1Presenter;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.CancelOrder_1View;

import java.util.Map;
import java.util.TreeMap;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.CancelOrderBean;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;
import vellanix.ezcx.net.apublic.widget.ProgressDialogs;

import rx.Observer;

public class CancelOrder_1PresenterImpl extends BasePresenter<CancelExpressbusOrderActivity> implements CancelOrder_1Presenter {
    Context context;
    CancelOrder_1View cancelOrder_1View;
    private final ProgressDialogs progressDialogs;

    public CancelOrder_1PresenterImpl(Context context, CancelOrder_1View cancelOrder_1View) {
        this.context = context;
        this.cancelOrder_1View = cancelOrder_1View;
        progressDialogs = new ProgressDialogs(context);
    }


    @Override
    public void cancelOrder(int uid, String token, int order_id, String note, int is_driver,int is_responsible) {
        progressDialogs.showDialog();
        Map<String,Object> map=new TreeMap<>();
        map.put("uid",uid);
        map.put("token",token);
        map.put("order_id",order_id);
        map.put("note",note);
        map.put("is_driver",is_driver);
        // -1 means "not given": in that case is_responsible is left out of the request, and any
        // other value, such as 0 or 1, is sent.
        if (is_responsible!=-1){
            map.put("is_responsible",is_responsible);
        }
        compositeSubscription.add(ApiModel.getInstance().cancelOrder_1(map).compose(new SchedulerMapTransformer<CancelOrderBean>(context)).subscribe(new Observer<CancelOrderBean>() {
            @Override
            public void onCompleted() {
                progressDialogs.closeDialog();
            }

            @Override
            public void onError(Throwable e) {
                progressDialogs.closeDialog();
                // The toast tells the user that cancelling the order failed.
                ToastSingleUtil.showShort(context,"取消订单失败");
            }

            @Override
            public void onNext(CancelOrderBean baseBean) {
                progressDialogs.closeDialog();
                // Only a STATUS_SUCCESS reply reaches the view; any other status just closes the
                // dialog without a message.
                if (baseBean.getStatus()==Constant.STATUS_SUCCESS){
                    // is_responsible 0 cancels straight away, while 1 or 2 passes that value and
                    // liquidated_damages to showCancelWindow. Any other value produces no view
                    // call.
                    if (baseBean.data.is_responsible==0) {
                        cancelOrder_1View.cancel();
                    }else if (baseBean.data.is_responsible==1||baseBean.data.is_responsible==2){
                        cancelOrder_1View.showCancelWindow(baseBean.data.is_responsible,baseBean.data.liquidated_damages);
                    }
                }
            }
        }));
    }
}
