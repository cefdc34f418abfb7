/*
 * Fetches geofence places for GeoFenceService and hands a successful reply to initGeoFenceService.
 * The request carries an empty parameter map. The service itself serves as the Context given to
 * SchedulerMapTransformer.
 */
package vellanix.ezcx.net.apublic.presenter;

import java.util.HashMap;
import java.util.Map;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.GeoFenceBean;
import vellanix.ezcx.net.apublic.service.GeoFenceService;

import rx.Observer;

public class GeoFencePresenter extends BasePresenter<GeoFenceService> {
    public void getPlace() {
        Map<String,Object> map=new HashMap<>();
        compositeSubscription.add(ApiModel.getInstance().getPlace(map).compose(new SchedulerMapTransformer<GeoFenceBean>(mView)).subscribe(new Observer<GeoFenceBean>() {
            @Override
            public void onCompleted() {

            }

            // Failures are dropped without notice, so the service simply receives no fence data.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(GeoFenceBean bean) {
                // Any other status is ignored as well.
                if(bean.getStatus()==Constant.STATUS_SUCCESS){
                    mView.initGeoFenceService(bean);
                }
            }
        }));
    }
}
