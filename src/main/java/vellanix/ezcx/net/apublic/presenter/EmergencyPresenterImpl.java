/*
 * Sends an emergency police report for a trip and tells an EmergencyView when the server accepts
 * it. Unlike the other presenters, it receives its view through the constructor and keeps it in
 * its own private field. It uses BaseApplication.context for stored values and for the
 * transformer. A progress dialog on the current activity covers the request and is closed on both
 * a reply and a failure.
 */
package vellanix.ezcx.net.apublic.presenter;

import java.util.HashMap;
import java.util.Map;

import vellanix.ezcx.net.apublic.base.BaseApplication;
import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.BaseBean;
import vellanix.ezcx.net.apublic.presenter.view.EmergencyView;
import vellanix.ezcx.net.apublic.utils.ActivityController;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;
import vellanix.ezcx.net.apublic.widget.ProgressDialogs;

import rx.Observer;

public class EmergencyPresenterImpl extends BasePresenter {

    private EmergencyView mView;
    private ProgressDialogs mDialogs;

    public EmergencyPresenterImpl(EmergencyView view) {
        mView = view;
    }


    public void call_police(int driver_id, int order_id) {
        Map<String, Object> map = new HashMap<>();
        map.put("driver_id", driver_id);
        map.put("order_id", order_id);
        // The stored uid, token, last address and coordinates are added under the server's key
        // names, and missing values fall back to 0 or "".
        map.put("uid", SPUtils.get(BaseApplication.context, "uid", 0));
        map.put("token", SPUtils.get(BaseApplication.context, "token", ""));
        map.put("place", SPUtils.get(BaseApplication.context, "address", ""));
        map.put("current_lon", SPUtils.get(BaseApplication.context, "lon", ""));
        map.put("current_lat", SPUtils.get(BaseApplication.context, "lat", ""));
        // Each call builds a new dialog on whichever activity ActivityController reports as
        // current.
        mDialogs = new ProgressDialogs(ActivityController.getCurrActivity());
        mDialogs.showDialog();
        compositeSubscription.add(ApiModel.getInstance().callPolice(map).compose(new SchedulerMapTransformer<BaseBean>(BaseApplication.context)).subscribe(new Observer<BaseBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mDialogs.closeDialog();
                ToastSingleUtil.showShort(BaseApplication.context, "网络错误");
            }

            @Override
            public void onNext(BaseBean baseBean) {
                mDialogs.closeDialog();
                // A non-success status closes the dialog without any message or callback.
                if (baseBean.getStatus() == Constant.STATUS_SUCCESS) {
                    mView.callPoliceSuccess();
                }
            }
        }));
    }
}
