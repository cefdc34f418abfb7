/*
 * Loads the emergency call number and passes it to HelpCallView.getHelpCall. The request runs
 * through SchedulerMapTransformer, and its subscription is held in compositeSubscription from
 * BasePresenter, so it shares that presenter's subscription handling.
 */
package cn.seldenor.yueyun.expressbus.presenter.Impl;

import android.content.Context;

import cn.seldenor.yueyun.expressbus.presenter.EmergencycallePresenter;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.HelpCallView;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.EmergencycalleBean;

import rx.Observer;

/**
 * Fetches the emergency-call number quietly (no dialog, no toast): the trip screen only keeps it.
 */
public class EmergencycallePresenterImpl extends BasePresenter implements EmergencycallePresenter {
    Context context;
    HelpCallView helpCallView;

    public EmergencycallePresenterImpl(Context context, HelpCallView helpCallView) {
        this.context = context;
        this.helpCallView = helpCallView;
    }

    @Override
    public void getEmergencycalle() {
        compositeSubscription.add(ApiModel.getInstance().getEmergencycalle().compose(new SchedulerMapTransformer<EmergencycalleBean>(context)).subscribe(new Observer<EmergencycalleBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors are only printed to the log; the view is not called.
                e.printStackTrace();
            }

            @Override
            public void onNext(EmergencycalleBean emergencycalleBean) {
                // A non-success status is dropped the same way, so the view gets no number and the
                // user sees nothing.
                if (emergencycalleBean.getStatus() == Constant.STATUS_SUCCESS) {
                    helpCallView.getHelpCall(emergencycalleBean.getData().getEmergency_calling());
                }
            }
        }));
    }
}
