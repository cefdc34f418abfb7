/*
 * Files a complaint about a user on an order and tells the ReportView when the server accepts it.
 * report shows a progress dialog and sends the target user_id, order_id and label, with the stored
 * uid and token, to ApiModel's complain2. Each callback closes the dialog.
 */
package cn.seldenor.yueyun.expressbus.presenter.Impl;

import android.content.Context;

import cn.seldenor.yueyun.expressbus.presenter.interfaceview.ReportPresenter;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.ReportView;

import java.util.HashMap;
import java.util.Map;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.BaseBean;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;
import vellanix.ezcx.net.apublic.widget.ProgressDialogs;

import rx.Observer;

public class ReportPresenterImpl extends BasePresenter implements ReportPresenter {
    Context context;
    ReportView view;
    private final ProgressDialogs progressDialogs;

    public ReportPresenterImpl(Context context, ReportView view) {
        this.context = context;
        this.view = view;
        progressDialogs = new ProgressDialogs(context);
    }

    @Override
    public void report(int user_id, int order_id, String label) {
        progressDialogs.showDialog();
        // Parameters go into a HashMap here, so their iteration order is unspecified, unlike the
        // TreeMap used elsewhere.
        Map<String,Object> map = new HashMap<>();
        // The caller supplies no uid or token; both come from SPUtils with defaults 0 and "".
        map.put("uid",SPUtils.get(context,"uid",0));
        map.put("token",SPUtils.get(context,"token",""));
        map.put("user_id",user_id);
        map.put("order_id",order_id);
        // is_driver is always sent as 0 by this presenter.
        map.put("is_driver",0);
        map.put("label",label);
        compositeSubscription.add(ApiModel.getInstance().complain2(map).compose(new SchedulerMapTransformer<BaseBean>(context)).subscribe(new Observer<BaseBean>() {
            @Override
            public void onCompleted() {
                progressDialogs.closeDialog();
            }

            @Override
            public void onError(Throwable e) {
                progressDialogs.closeDialog();
                // The toast tells the user the submission failed.
                ToastSingleUtil.showShort(context,"提交失败");
            }

            @Override
            public void onNext(BaseBean baseBean) {
                progressDialogs.closeDialog();
                // Non-success statuses are dropped silently, with no toast and no view call.
                if (baseBean.getStatus() == Constant.STATUS_SUCCESS) {
                    view.subSuccess();
                }
            }
        }));
    }
}
