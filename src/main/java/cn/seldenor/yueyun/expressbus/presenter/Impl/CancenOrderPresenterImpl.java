/*
 * Cancels an order through ApiModel's cancelOrder call and reports success to the CanceOrderView.
 * cancelOrder shows a progress dialog, sends uid, token and order_id in a TreeMap, and keeps the
 * subscription in the inherited compositeSubscription.
 */
package cn.seldenor.yueyun.expressbus.presenter.Impl;

import android.content.Context;

import cn.seldenor.yueyun.expressbus.presenter.interfaceview.CanceOrderView;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.CancelOrderPresenter;

import java.util.Map;
import java.util.TreeMap;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.BaseBean;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;
import vellanix.ezcx.net.apublic.widget.ProgressDialogs;

import rx.Observer;

public class CancenOrderPresenterImpl extends BasePresenter implements CancelOrderPresenter {
    Context context;
    CanceOrderView canceOrderView;
    private final ProgressDialogs progressDialogs;

    public CancenOrderPresenterImpl(Context context, CanceOrderView canceOrderView) {
        this.context = context;
        this.canceOrderView = canceOrderView;
        progressDialogs = new ProgressDialogs(context);
    }



    @Override
    public void cancelOrder(int uid, String token, int order_id) {
        progressDialogs.showDialog();
        Map<String ,Object> map = new TreeMap<>();
        map.put("uid",uid);
        map.put("token", token);
        map.put("order_id",order_id);
        compositeSubscription.add(ApiModel.getInstance().cancelOrder(map).compose(new SchedulerMapTransformer<BaseBean>(context)).subscribe(new Observer<BaseBean>() {
            @Override
            public void onCompleted() {
                progressDialogs.closeDialog();
            }

            @Override
            public void onError(Throwable e) {
                // On error the toast reports that cancelling failed and the dialog is closed.
                ToastSingleUtil.showShort(context,"取消订单失败");
                progressDialogs.closeDialog();
            }

            @Override
            public void onNext(BaseBean baseBean) {
                // The dialog is closed here only on success. For any other status it stays open
                // until onCompleted closes it, and neither a toast nor a view call follows.
                if (baseBean.getStatus() == Constant.STATUS_SUCCESS) {
                    canceOrderView.cancelSuccess();
                    progressDialogs.closeDialog();
                    // The success toast is shown after the view has been told about the
                    // cancellation.
                    ToastSingleUtil.showShort(context,"取消订单成功");
                }
            }
        }));
    }

}
