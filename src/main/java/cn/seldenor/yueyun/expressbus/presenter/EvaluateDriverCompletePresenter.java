/*
 * Issues two requests through ApiModel and keeps each subscription in compositeSubscription.
 * getEvaluation shows its own ProgressDialogs and reads uid and token from SPUtils. On a success
 * status it hands the data to the WaitAnswerActivity passed in, not to the attached view.
 * getEmergencycalling uses the attached EvaluateDriverCompleteActivity's showLoading, onSucceed
 * and onError, and forwards the emergency calling value on success. It maps each known failure
 * status to a toast or a forced-offline broadcast.
 */
package cn.seldenor.yueyun.expressbus.presenter;

import android.content.Intent;

import cn.seldenor.yueyun.expressbus.activity.EvaluateDriverCompleteActivity;
import cn.seldenor.yueyun.expressbus.activity.WaitAnswerActivity;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.EmergencycalleBean;
import vellanix.ezcx.net.apublic.model.entity.EvaluatefinishBean;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;
import vellanix.ezcx.net.apublic.widget.ProgressDialogs;

import rx.Observer;

public class EvaluateDriverCompletePresenter extends BasePresenter<EvaluateDriverCompleteActivity> {

    /**
     * This is held only while getEvaluation's request runs; onCompleted, which onError also
     * calls, closes it and sets it to null.
     */
    private ProgressDialogs dialogs;
    /**
     * 获取评价数据
     */
    public void getEvaluation(int order_id, final WaitAnswerActivity context) {
        // The dialog is built on the passed WaitAnswerActivity rather than on mView.
        dialogs = new ProgressDialogs(context);
        dialogs.showDialog();
        // SPUtils.get returns Object, so the casts require uid to be stored as an Integer and
        // token as a String. Any other stored type throws ClassCastException before the request is
        // built; uid falls back to 0 when nothing is saved.
        compositeSubscription.add(ApiModel.getInstance()
                .getEvaluate((Integer) SPUtils.get(context,"uid",0),(String) SPUtils.get(context.getApplicationContext(),"token",""),order_id,0)
                .compose(new SchedulerMapTransformer<EvaluatefinishBean>(context.getApplicationContext()))
                .subscribe(new Observer<EvaluatefinishBean>() {
                    @Override
                    public void onCompleted() {
                        if (dialogs != null) {
                            dialogs.closeDialog();
                            dialogs = null;
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        ToastSingleUtil.showShort(context, "\u7f51\u7edc\u9519\u8bef");
                        e.printStackTrace();
                        // RxJava calls only one of onError and onCompleted, so calling onCompleted
                        // here makes the dialog close on failure as well as on success.
                        onCompleted();
                    }

                    @Override
                    public void onNext(EvaluatefinishBean evaluatefinishBean) {
                        // Any other status is dropped without a message; the dialog still closes
                        // in onCompleted.
                        if (evaluatefinishBean.getStatus() == Constant.STATUS_SUCCESS) {
                            context.onGetEvaluationSuccess(evaluatefinishBean.getData());
                        }
                    }
                }));
    }
    /**
     * 获取紧急呼叫数据
     */
    public void getEmergencycalling() {
        // showLoading is balanced by onSucceed in onCompleted or by onError in onError, because
        // the stream ends through exactly one of the two.
        mView.showLoading();
        compositeSubscription.add(ApiModel.getInstance()
                .getEmergencycalle()
                .compose(new SchedulerMapTransformer<EmergencycalleBean>(mView.getApplicationContext()))
                .subscribe(new Observer<EmergencycalleBean>() {
                    @Override
                    public void onCompleted() {
                        mView.onSucceed();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.onError();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(EmergencycalleBean emergencycalleBean) {
                        // Statuses are checked in order. Each listed code shows its own fixed
                        // toast, while STATUS_AUTH_FAILED broadcasts a FORCE_OFFLINE intent
                        // instead. An unlisted status only ends the loading state through
                        // onCompleted.
                        if (emergencycalleBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.ongGetEmergencycallingSuccess(emergencycalleBean.getData().getEmergency_calling());
                        } else if (emergencycalleBean.getStatus() == 1) {
                            ToastSingleUtil.showShort(mView, "\u8be5\u8ba2\u5355\u4e0d\u5b58\u5728");
                        } else if (emergencycalleBean.getStatus() == 10) {
                            ToastSingleUtil.showShort(mView, "\u6ca1\u6709\u6743\u9650");
                        } else if (emergencycalleBean.getStatus() == 11) {
                            ToastSingleUtil.showShort(mView, "\u7528\u6237\u4e0d\u5b58\u5728");
                        } else if (emergencycalleBean.getStatus() == Constant.STATUS_AUTH_FAILED) {
                            //强制下线
                            mView.sendBroadcast(new Intent("com.galtenex.seldenor.bgcxclient.FORCE_OFFLINE"));
                        } else if (emergencycalleBean.getStatus() == 20) {
                            ToastSingleUtil.showShort(mView, "\u8be5\u884c\u7a0b\u4e0d\u5b58\u5728");
                        } else if (emergencycalleBean.getStatus() == 24) {
                            ToastSingleUtil.showShort(mView, "\u8ba2\u5355\u72b6\u6001\u4e0d\u7b26\u5408");
                        }
                    }
                }));
    }
}
