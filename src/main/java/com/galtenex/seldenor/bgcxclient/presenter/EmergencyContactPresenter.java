/*
 * Drives the emergency contact screen. Each public method reads the stored uid and token, calls
 * ApiModel, and sends the response back to the activity held in mView. Every request is added to
 * compositeSubscription, so all of them share the presenter's subscription set. The list, add and
 * delete calls show loading first, then call onSucceed on completion or onError on failure. Their
 * success callback runs only when the status equals Constant.STATUS_SUCCESS. addEmergency shows no
 * loading, ignores completion and errors, and on success reloads the list through
 * getEmergencyContactList.
 */
package com.galtenex.seldenor.bgcxclient.presenter;

import com.galtenex.seldenor.bgcxclient.ui.activity.EmergencyContactActivity;

import java.util.HashMap;
import java.util.Map;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.BaseBean;
import vellanix.ezcx.net.apublic.model.entity.EmergencyContactListBean;
import vellanix.ezcx.net.apublic.utils.SPUtils;

import rx.Observer;

public class EmergencyContactPresenter extends BasePresenter<EmergencyContactActivity> {

    /**
     * Fetches the contact list. uid and token come from SPUtils with defaults of 0 and an empty
     * string, so a request is still sent when nothing is stored.
     */
    public void getEmergencyContactList() {
        mView.showLoading();
        compositeSubscription.add(ApiModel.getInstance().getEmergencyContactList(
                (Integer) SPUtils.get(mView.getApplicationContext(), "uid", 0),
                (String) SPUtils.get(mView.getApplicationContext(), "token", ""))
                .compose(new SchedulerMapTransformer<EmergencyContactListBean>(mView.getApplicationContext())).subscribe(new Observer<EmergencyContactListBean>() {
                    @Override
                    public void onCompleted() {
                        // Runs after the stream completes, so it fires even when onNext saw a
                        // non-success status and raised no success callback.
                        mView.onSucceed();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.onError();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(EmergencyContactListBean emergencyContactListBean) {
                        // A response whose status differs from STATUS_SUCCESS is dropped here;
                        // only getData().getEmergency_contact() is handed to the view.
                        if (emergencyContactListBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.onGetEmergencyContactListSuccess(emergencyContactListBean.getData().getEmergency_contact());
                        }
                    }
                }));
    }

    /**
     * Same flow as the list call, with phone and name sent as given; this method does not check
     * them.
     */
    public void addEmergencyContact(String phone, String name) {
        mView.showLoading();
        compositeSubscription.add(ApiModel.getInstance().addEmergencyContact(
                (Integer) SPUtils.get(mView.getApplicationContext(), "uid", 0),
                (String) SPUtils.get(mView.getApplicationContext(), "token", ""),
                phone, name)
                .compose(new SchedulerMapTransformer<BaseBean>(mView.getApplicationContext())).subscribe(new Observer<BaseBean>() {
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
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.onAddEmergencyContactSuccess();
                        }
                    }
                }));
    }

    /**
     * Deletes the contact with the given id. The view hears of it through
     * onDeleteEmergencyContactSuccess and does not get a refreshed list from this method.
     */
    public void deleteEmergencyContact(int id) {
        mView.showLoading();
        compositeSubscription.add(ApiModel.getInstance().deleteEmergencyContact(
                (Integer) SPUtils.get(mView.getApplicationContext(), "uid", 0),
                (String) SPUtils.get(mView.getApplicationContext(), "token", ""),
                id)
                .compose(new SchedulerMapTransformer<BaseBean>(mView.getApplicationContext())).subscribe(new Observer<BaseBean>() {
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
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.onDeleteEmergencyContactSuccess();
                        }
                    }
                }));
    }


    /**
     * Sends id and checked in a parameter map rather than as separate arguments. uid and token go
     * in uncast, exactly as SPUtils returns them.
     */
    public void addEmergency(int id, int checked) {
        Map<String,Object> map = new HashMap<>();
        map.put( "uid",SPUtils.get(mView.getApplicationContext(), "uid", 0));
        map.put( "token",SPUtils.get(mView.getApplicationContext(), "token", ""));
        map.put( "id",id);
        map.put( "checked",checked);

        // The transformer gets the activity itself rather than its application context, unlike the
        // three calls above.
        compositeSubscription.add(ApiModel.getInstance().addEmergency(
                map)
                .compose(new SchedulerMapTransformer<BaseBean>(mView)).subscribe(new Observer<BaseBean>() {
                    // Completion and errors are both ignored, so a failed request leaves the view
                    // unchanged and shows nothing.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus() == Constant.STATUS_SUCCESS) {
                            // A successful update triggers a full reload, which shows loading and
                            // ends in onSucceed or onError through the list call.
                            getEmergencyContactList();
                        }
                    }
                }));
    }
}
