/*
 * Gets a trip's share URL from the server and passes it to StrokeshareView.getShrareUrl.
 * getShareInfo sends uid, token and order_id through SchedulerMapTransformer and keeps the
 * subscription in compositeSubscription. No progress dialog is shown, and every failure ends in a
 * toast.
 */
package cn.seldenor.yueyun.expressbus.presenter.Impl;

import android.content.Context;
import android.text.TextUtils;

import cn.seldenor.yueyun.expressbus.presenter.interfaceview.StrokesharePresenter;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.StrokeshareView;

import java.util.Map;
import java.util.TreeMap;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.StrokeshareBean;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

import rx.Observer;

/**
 * Asks the server for the share link of a trip and hands it to the view.
 */
public class StrokesharePresenterImpl extends BasePresenter implements StrokesharePresenter {
    Context context;
    StrokeshareView strokeshareView;

    public StrokesharePresenterImpl(Context context, StrokeshareView strokeshareView) {
        this.context = context;
        this.strokeshareView = strokeshareView;
    }

    @Override
    public void getShareInfo(int uid, String token, int order_id) {
        // The TreeMap orders the keys as order_id, token, uid.
        Map<String, Object> map = new TreeMap<>();
        map.put("uid", uid);
        map.put("token", token);
        map.put("order_id", order_id);
        compositeSubscription.add(ApiModel.getInstance().getStrokeshare(map).compose(new SchedulerMapTransformer<StrokeshareBean>(context)).subscribe(new Observer<StrokeshareBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Request errors show a network-error toast; server-side failures are handled in
                // onNext.
                ToastSingleUtil.showShort(context, "网络错误");
            }

            @Override
            public void onNext(StrokeshareBean strokeshareBean) {
                // All three must hold: a success status, non-null data, and a URL that is neither
                // null nor empty.
                if (strokeshareBean.getStatus() == Constant.STATUS_SUCCESS && strokeshareBean.data != null && !TextUtils.isEmpty(strokeshareBean.data.url)) {
                    strokeshareView.getShrareUrl(strokeshareBean.data.url);
                } else {
                    // If any one fails, the failed-to-get-link toast is shown, so the view never
                    // receives an empty URL.
                    ToastSingleUtil.showShort(context, "获取分享链接失败");
                }
            }
        }));
    }
}
