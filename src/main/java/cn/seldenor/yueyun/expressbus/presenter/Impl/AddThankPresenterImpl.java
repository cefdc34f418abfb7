/*
 * Sends a thank-you fee for an order to the server and reports the outcome. addThank shows a
 * progress dialog, builds the uid, token, order_id and money parameters, and subscribes through
 * SchedulerMapTransformer. A success status calls XiaofeiView.giveXiaofei, and anything else ends
 * in a toast. The subscription is added to compositeSubscription from BasePresenter.
 */
package cn.seldenor.yueyun.expressbus.presenter.Impl;

import android.content.Context;

import cn.seldenor.yueyun.expressbus.presenter.AddThankPresenter;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.XiaofeiView;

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

/**
 * Adds a thank-you fee to an order that is still waiting for a driver.
 */
public class AddThankPresenterImpl extends BasePresenter implements AddThankPresenter {
    Context context;
    XiaofeiView xiaofeiView;
    private final ProgressDialogs progressDialogs;

    public AddThankPresenterImpl(Context context, XiaofeiView xiaofeiView) {
        this.context = context;
        this.xiaofeiView = xiaofeiView;
        // One dialog per presenter, shown for each request and closed by whichever callback runs.
        progressDialogs = new ProgressDialogs(context);
    }

    @Override
    public void addThank(double money, int order_id, String token, int uid) {
        progressDialogs.showDialog();
        // A TreeMap keeps the keys in sorted order: money, order_id, token, uid.
        Map<String, Object> map = new TreeMap<>();
        map.put("uid", uid);
        map.put("token", token);
        map.put("order_id", order_id);
        map.put("money", money);
        compositeSubscription.add(ApiModel.getInstance().addThank(map).compose(new SchedulerMapTransformer<BaseBean>(context)).subscribe(new Observer<BaseBean>() {
            @Override
            public void onCompleted() {
                progressDialogs.closeDialog();
            }

            @Override
            public void onError(Throwable e) {
                progressDialogs.closeDialog();
                // Any failure, not only a network one, shows the same network-error toast.
                ToastSingleUtil.showShort(context, "网络错误");
            }

            @Override
            public void onNext(BaseBean baseBean) {
                progressDialogs.closeDialog();
                // The view hears only of success; a failed status gets a toast instead.
                if (baseBean.getStatus() == Constant.STATUS_SUCCESS) {
                    xiaofeiView.giveXiaofei();
                } else {
                    ToastSingleUtil.showShort(context, "添加感谢费失败");
                }
            }
        }));
    }
}
