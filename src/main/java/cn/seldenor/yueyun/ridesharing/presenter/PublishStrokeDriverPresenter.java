/*
 * Backs the driver's publish screen in three parts: a high-accuracy AMap location, reverse
 * geocoding of map points the screen picks, and sending the filled-in stroke through
 * RideModel.publishStroke. Results go back to the attached PublishStrokeDriverActivity through
 * onLocationChangedSuccess, onQueryLocationAsynSuccess, onPublishStrokeSuccess, hideLoading and
 * onError. initGeocoderSearch must run before queryLocationAsyn. mQueryLatLng links each geocode
 * answer to the point that was asked for. The publish request reads uid and token through SPUtils
 * and is held in compositeSubscription.
 */
package cn.seldenor.yueyun.ridesharing.presenter;

import cn.seldenor.yueyun.ridesharing.bean.PublishStrokeBean;
import cn.seldenor.yueyun.ridesharing.bean.PublishStrokeInfoBean;
import cn.seldenor.yueyun.ridesharing.model.RideModel;
import cn.seldenor.yueyun.ridesharing.ui.activity.PublishStrokeDriverActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.List;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.utils.SPUtils;

import rx.Observer;

/**
 * 司机发布行程: locates the driver, turns map points into addresses, and publishes the stroke.
 */
public class PublishStrokeDriverPresenter extends BasePresenter<PublishStrokeDriverActivity>
        implements AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Created by initGeocoderSearch, which must be called before queryLocationAsyn uses it.
     */
    private GeocodeSearch mGeocoderSearch;
    private AMapLocationClient mLocationClient;
    /**
     * The point of the latest reverse geocode; the address found for it is reported at this point.
     */
    private LatLng mQueryLatLng;

    /**
     * Uses mView as the Context, so the view must already be attached; this presenter then
     * receives onRegeocodeSearched.
     */
    public void initGeocoderSearch() {
        mGeocoderSearch = new GeocodeSearch(mView);
        mGeocoderSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * One fix, reported through onLocationChangedSuccess.
     */
    public void initLocationClient() {
        // Built on the application context rather than on the activity itself.
        mLocationClient = new AMapLocationClient(mView.getApplicationContext());
        mLocationClient.setLocationListener(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setOnceLocationLatest(true);
        mLocationClient.setLocationOption(option);
        // The request starts here and its result arrives later, asynchronously, in
        // onLocationChanged.
        mLocationClient.startLocation();
    }

    public void queryLocationAsyn(LatLng latLng) {
        // A second call before the first answer arrives overwrites this, so the earlier answer is
        // then reported at the newer point.
        mQueryLatLng = latLng;
        // 200 is the search radius in meters, and "autonavi" marks AMap coordinates.
        mGeocoderSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude),
                200, "autonavi"));
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 marks a successful fix. Failed fixes, and fixes that arrive after the view
        // is gone, are dropped without notice.
        if (aMapLocation != null && mView != null && aMapLocation.getErrorCode() == 0) {
            mView.onLocationChangedSuccess(aMapLocation.getLatitude(), aMapLocation.getLongitude(),
                    aMapLocation.getCity(), aMapLocation.getCityCode(), aMapLocation.getDistrict(),
                    aMapLocation.getPoiName(), aMapLocation.getAdCode());
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int code) {
        // A failure code, a missing view or an empty result is ignored, and the screen gets no
        // callback.
        if (code == AMapException.CODE_AMAP_SUCCESS && mView != null && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
            RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
            List<PoiItem> pois = address.getPois();
            // The first nearby POI's title names the place; with a null or empty POI list the
            // formatted address is used instead.
            String poiName = pois != null && !pois.isEmpty() ? pois.get(0).getTitle() : address.getFormatAddress();
            mView.onQueryLocationAsynSuccess(mQueryLatLng.latitude, mQueryLatLng.longitude, address.getCity(),
                    address.getCityCode(), address.getDistrict(), poiName, address.getAdCode());
        }
    }

    /**
     * Only reverse geocoding is requested in this class, so this callback has nothing to handle.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int code) {
    }

    public void publishStroke(PublishStrokeInfoBean info) {
        // SPUtils.get receives the defaults 0 and empty string, and its result is cast to the
        // default's type.
        compositeSubscription.add(RideModel.getInstance().publishStroke((int) SPUtils.get(mView.getApplicationContext(), "uid", 0),
                (String) SPUtils.get(mView.getApplicationContext(), "token", ""), info)
                .compose(new SchedulerMapTransformer<PublishStrokeBean>(mView.getApplicationContext()))
                .subscribe(new Observer<PublishStrokeBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // On failure the view hears only onError; hideLoading is reached only
                        // through onNext.
                        mView.onError();
                    }

                    @Override
                    public void onNext(PublishStrokeBean publishStrokeBean) {
                        // Loading is hidden for every answer, success or not, but only a
                        // Constant.STATUS_SUCCESS answer reports the new stroke id.
                        mView.hideLoading();
                        if (publishStrokeBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.onPublishStrokeSuccess(publishStrokeBean.getData().getStroke_id());
                        }
                    }
                }));
    }

    /**
     * Seat choices; the n-th entry (from 0) offers n + 1 seats.
     */
    public ArrayList<String> getSeatData() {
        ArrayList<String> seats = new ArrayList<>();
        // i runs from 1 to 4, giving four labels, each the count followed by 人; e.g. i = 3 gives
        // "3人".
        for (int i = 1; i <= 4; i++) {
            seats.add(i + "人");
        }
        return seats;
    }
}
