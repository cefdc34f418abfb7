/*
 * Drives a map screen for booking a ride: it locates the user, pins a start marker at the screen
 * centre, polls for nearby cars every 5 seconds and animates their markers, and lets the host pick
 * start and end points. Picking an end asks GetPricePresenter for a fare; getPriceData then starts
 * a driving-route search, and onDriveRouteSearched draws the route and swaps the address card for
 * the call-car panel. The fields for start, end, fare, seats, car type and time are shared state
 * that callCar finally sends through CallCarPresenter, after which WaitAnswerActivity opens and
 * everything resets. A separate scan path takes a fence centre from a GeoFence EventBus event and
 * a driver id from a scanned code, and uses them as the start point.
 */
package cn.seldenor.yueyun.expressbus.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.seldenor.yueyun.expressbus.R;
import cn.seldenor.yueyun.expressbus.activity.WaitAnswerActivity;
import cn.seldenor.yueyun.expressbus.model.bean.ExpressbussNearinfo;
import cn.seldenor.yueyun.expressbus.presenter.CallCarPresenter;
import cn.seldenor.yueyun.expressbus.presenter.GetPricePresenter;
import cn.seldenor.yueyun.expressbus.presenter.Impl.CallCarPresenterImpl;
import cn.seldenor.yueyun.expressbus.presenter.Impl.GetPricePresenterImpl;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.CallCarView;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.PriceView;
import cn.seldenor.yueyun.expressbus.utils.JsonUtils;
import cn.seldenor.yueyun.expressbus.weight.DrivingRouteOverLay;

import com.amap.api.fence.GeoFence;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.nearby.NearbyInfo;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.NearbySearchFunctionType;
import com.amap.api.services.nearby.NearbySearchResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.zxing.integration.android.IntentIntegrator;

import ezcx.seldenor.thirdlibrary.router.Router;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.model.entity.CallCarBean;
import vellanix.ezcx.net.apublic.model.entity.PirceBean;
import vellanix.ezcx.net.apublic.service.GeoFenceService;
import vellanix.ezcx.net.apublic.ui.ScanActivity;
import vellanix.ezcx.net.apublic.utils.AnimationUtil;
import vellanix.ezcx.net.apublic.utils.DensityUtils;
import vellanix.ezcx.net.apublic.utils.PoiSearchUtil;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.utils.SelectTimeUtils;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

/**
 * Receives callbacks from the map, location, nearby, route, geocode and POI services and from the
 * price and call-car presenters. The host must call setOnItemSelect before the start, end or
 * passenger views are tapped. It must also hand results back through getResultData, getPhoneInfo,
 * scanDriverInfo and cancelScan.
 */
public class ExpressbusFragment extends Fragment implements NearbySearch.NearbyListener,
        AMap.InfoWindowAdapter, AMap.OnMapTouchListener,
        AMapLocationListener, View.OnClickListener,
        RouteSearch.OnRouteSearchListener, PriceView, CallCarView, PoiSearchUtil.PoiSearchListener {

    private View view;
    private TextureMapView mMapView;
    private AMap aMap;
    private Marker mMarker;
    private RouteSearch mRouteSearch;
    private TextView tv_start;
    private TextView tv_end;
    private LinearLayout select_address_rl;
    private View mExressBussInfo;
    private AMapLocationClient mLocationClient;
    private GeocodeSearch mGeocoderSearch;
    private LatLng mStartLatLng;
    private LatLng mEndLatLng;
    private CardView cardview;
    /**
     * Map size in pixels, taken on the first layout pass; mMarker is pinned at half of each, so
     * while both are still 0 the marker would sit at pixel (0, 0).
     */
    private int mMapWidth;
    private int mMapHeight;
    private String startAddress;
    private String startCityCode;
    private String startLat;
    private String startLon;
    private String endAddress;
    private String endLat;
    private String endLon;
    private String mLocationCity;
    private ImageView iv_location;
    private final Interpolator interpolator = new LinearInterpolator();
    private Circle pulseCircle;
    private Circle baseCircle;
    /**
     * Uptime in milliseconds when the current pulse cycle began; Scalecircle writes it on the main
     * thread and circleTask reads and resets it on the Timer thread.
     */
    private long start;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Tick counter that circleTask increments; it is set back to 0 before each new circle run.
     */
    private int init_circle;
    private boolean isNow = true;
    private TextView tx_now;
    private TextView tx_before;
    private LinearLayout ll_before_call;
    private TextView tv_time;
    private TextView tv_time_2;
    private TextView mPrice;
    private TextView tx_price;

    private int uid;
    /**
     * 0 until the layout listener has measured the map, then 1, so later layout passes leave the
     * stored size alone.
     */
    private int draw;
    private TextView mPincheprice;
    private TextView mTvNopinche;
    private TextView tx_pinche;
    private View pinche;
    private View bu_pinche;
    private Button callcar;
    private View ll_yuyue;
    private final int ROUTE_TYPE_DRIVE = 2;
    /**
     * Read by the layout listener; while false the listener stays registered but does nothing
     * after the first pass, because draw is already 1.
     */
    private boolean hasSelectedEnd;
    private TextView tx_1;
    private TextView tx_2;
    private TextView tx_help_others;
    private TextView car_type;
    private RelativeLayout help_others_rl;
    private RelativeLayout car_type_rl;
    private PirceBean pirceBean;
    OptionsPickerView mCarTypePicker;
    private String token;
    public static int step;
    private NearbyPollTask nearbyPollTask;
    public int threadSymbol = 0;
    /**
     * Bound to the looper of the thread that constructs the fragment; NearbyPollTask runs there.
     */
    Handler handler = new Handler(Looper.myLooper());
    private TextView tx_need_num;
    private OptionsPickerView mNeedNumPicker;
    private RelativeLayout call;
    /**
     * The position in this list is the car_Type value sent with an order; entry 0 is the default,
     * and the reset path writes the same literal back into car_type.
     */
    private List<String> car_type_list = Arrays.asList("\u666e\u901a\u578b", "\u8212\u9002\u578b", "\u5546\u52a1\u578b",
            "\u8c6a\u534e\u578b");
    private TextView tx_line;
    private ImageView iv_scan;
    private View view_line;
    private TextView tx_text;
    private View ll_select;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration lets showSacn receive GeoFence events; onDestroy unregisters after posting
        // one last event.
        EventBus.getDefault().register(this);
        view = LayoutInflater.from(getContext()).inflate(R.layout.activity_publish_express, container, false);
        // Stored user id and token, with defaults 0 and "", are passed to both presenters on every
        // price and order request.
        uid = (int) SPUtils.get(getContext(), "uid", 0);
        token = (String) SPUtils.get(getContext(), "token", "");
        NearbySearch.getInstance(getActivity().getApplicationContext());
        // The NearbySearch singleton delivers results to onNearbyInfoSearched; onStart removes and
        // re-adds this listener so only one registration stays.
        NearbySearch.getInstance(getActivity().getApplicationContext()).addNearbyListener(this);
        initView();
        addListener();
        // The map view must get onCreate with the saved state before getMap is called on it.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setLogoBottomMargin(-50);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.setMyLocationEnabled(false);
        // The map's size is only known after layout, and mMarker's pixel placement depends on it.
        mMapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (draw == 0) {
                    mMapWidth = mMapView.getMeasuredWidth();
                    mMapHeight = mMapView.getMeasuredHeight();
                    if (hasSelectedEnd) {
                        mMapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    draw = 1;
                }
            }
        });
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapTouchListener(this);
        // The geocoder must exist before location starts, because a fix with no POI name goes
        // through asynLocation, which uses mGeocoderSearch.
        initGeocoderSearch();
        initLocationClient();
        return view;
    }

    private void initView() {
        mMapView = (TextureMapView) view.findViewById(R.id.mapview);
        iv_location = (ImageView) view.findViewById(R.id.iv_location);
        iv_location.setSelected(false);
        tv_start = (TextView) view.findViewById(R.id.tv_start);
        tv_end = (TextView) view.findViewById(R.id.tv_end);
        tx_now = (TextView) view.findViewById(R.id.tx_now);
        tx_before = (TextView) view.findViewById(R.id.tx_before);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_time_2 = (TextView) view.findViewById(R.id.tv_time2);
        select_address_rl = (LinearLayout) view.findViewById(R.id.select_address_RL);
        bu_pinche = view.findViewById(R.id.ll_nopinche);
        pinche = view.findViewById(R.id.ll_pinche);
        tx_need_num = (TextView) view.findViewById(R.id.tx_need_num);
        mExressBussInfo = view.findViewById(R.id.expressbus_info);
        mPincheprice = (TextView) view.findViewById(R.id.pinche_price);
        tx_pinche = (TextView) view.findViewById(R.id.tx_pinche);
        mPrice = (TextView) view.findViewById(R.id.price);
        tx_price = (TextView) view.findViewById(R.id.tx_price);
        mTvNopinche = (TextView) view.findViewById(R.id.tx_nopinche);
        ll_yuyue = view.findViewById(R.id.ll_yuyue);
        tx_1 = (TextView) view.findViewById(R.id.tx_1);
        tx_2 = (TextView) view.findViewById(R.id.tx_2);
        cardview = (CardView) view.findViewById(R.id.cardview);
        tx_help_others = (TextView) view.findViewById(R.id.help_others);
        car_type = (TextView) view.findViewById(R.id.car_type);
        help_others_rl = (RelativeLayout) view.findViewById(R.id.help_others_RL);
        car_type_rl = (RelativeLayout) view.findViewById(R.id.car_type_RL);
        callcar = (Button) view.findViewById(R.id.callcar);
        tx_text = (TextView) view.findViewById(R.id.tx_text);
        tx_line = (TextView) view.findViewById(R.id.tx_line);
        iv_scan = (ImageView) view.findViewById(R.id.iv_scan);
        view_line = view.findViewById(R.id.view_line);
        ll_select = view.findViewById(R.id.ll_select);
        // Immediate booking and the non-pool fare are the starting selections; setPinche(false)
        // also sets needNum to 1.
        tx_now.setSelected(true);
        setPinche(false);
    }

    /**
     * Switches between the pooled fare (is_pooling 1) and the whole-car fare (is_pooling 0) and
     * flips the selected state of each paired view. Leaving pool mode resets needNum to 1 and its
     * label, so a seat count chosen earlier is not sent with a whole-car order. The seat picker is
     * shown only in pool mode.
     */
    private void setPinche(boolean pinche) {
        if (pinche) {
            is_pooling = 1;
        } else {
            is_pooling = 0;
            needNum = 1;
            tx_need_num.setText("1\u4eba\u4e58\u8f66");

        }
        tx_need_num.setVisibility(pinche ? View.VISIBLE : View.GONE);
        tx_text.setVisibility(pinche ? View.GONE : View.VISIBLE);
        tx_1.setSelected(pinche);
        tx_2.setSelected(!pinche);
        mPincheprice.setSelected(pinche);
        mPrice.setSelected(!pinche);
        tx_price.setSelected(pinche);
        mTvNopinche.setSelected(!pinche);
        tx_pinche.setSelected(pinche);
    }


    /**
     * Every view here is handled by onClick, which branches on the view id.
     */
    private void addListener() {
        iv_location.setOnClickListener(this);
        tx_now.setOnClickListener(this);
        tx_before.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_time_2.setOnClickListener(this);
        bu_pinche.setOnClickListener(this);
        pinche.setOnClickListener(this);
        help_others_rl.setOnClickListener(this);
        callcar.setOnClickListener(this);
        tx_need_num.setOnClickListener(this);
        iv_scan.setOnClickListener(this);
        car_type_rl.setOnClickListener(this);
    }


    public void initLocationClient() {
        mLocationClient = new AMapLocationClient(getContext());
        mLocationClient.setLocationListener(this);
        initLocationOption();
        mLocationClient.startLocation();
    }

    private void initLocationOption() {
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One fix per request, so each startLocation call produces a single onLocationChanged; the
        // latest fix is used rather than the first one.
        locationOption.setOnceLocation(true);
        locationOption.setOnceLocationLatest(true);
        locationOption.setInterval(2000);
        mLocationClient.setLocationOption(locationOption);

    }

    /**
     * The reverse-geocode results go to listener and the route results go to onDriveRouteSearched.
     */
    private void initGeocoderSearch() {
        mGeocoderSearch = new GeocodeSearch(getContext());
        mGeocoderSearch.setOnGeocodeSearchListener(listener);
        mRouteSearch = new RouteSearch(getActivity());
        mRouteSearch.setRouteSearchListener(this);
    }

    private GeocodeSearch.OnGeocodeSearchListener listener = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

        }

        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int code) {
            // Results with a non-success code are dropped without any message.
            if (code == AMapException.CODE_AMAP_SUCCESS) {
                // Only update the start point while no destination has been chosen yet
                if (tv_end.getText().toString().equals("\u5230\u54ea\u91cc\u53bb")) {
                    if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null && view != null
                            && !regeocodeResult.getRegeocodeAddress().getPois().isEmpty()) {
                        // The start becomes the first POI returned, and its coordinates replace
                        // mStartLatLng instead of the point that was queried.
                        changeStart(regeocodeResult.getRegeocodeAddress().getPois().get(0).getTitle());
                        startCityCode = regeocodeResult.getRegeocodeAddress().getCityCode();
                        LatLonPoint latLonPoint = regeocodeResult.getRegeocodeAddress().getPois().get(0).getLatLonPoint();
                        adCode = regeocodeResult.getRegeocodeAddress().getAdCode();
                        mLocationCity = regeocodeResult.getRegeocodeAddress().getCity();
                        Log.e("mLocationCity", mLocationCity);
                        startLat = "" + latLonPoint.getLatitude();
                        startLon = "" + latLonPoint.getLongitude();
                        // The coordinates go through a string and back, which keeps startLat and
                        // startLon (sent to the server) in step with mStartLatLng.
                        mStartLatLng = new LatLng(Double.parseDouble(startLat), Double.parseDouble(startLon));
                        Log.e("mStartLatLng_2", mStartLatLng.latitude + "---" + mStartLatLng.longitude);
                    } else {
                        // Shown when the lookup succeeds but returns no POIs or no address.
                        ToastSingleUtil.showShort(getContext(), "\u672a\u641c\u7d22\u5230\u7ed3\u679c");
                    }
                }
            }
        }
    };

    @Override
    public void onUserInfoCleared(int i) {

    }

    /**
     * Reused on every search as a buffer for the filtered cars.
     */
    List<NearbyInfo> expressCars;

    @Override
    public void onNearbyInfoSearched(NearbySearchResult nearbySearchResult, int code) {
        // Locking on the class object serializes overlapping result callbacks, so nearByMarker is
        // never rebuilt by two of them at once.
        synchronized (ExpressbusFragment.class) {
            if (code == AMapException.CODE_AMAP_SUCCESS) {
                // A list that is present but holds no matching ids still takes this branch, so
                // stale markers are removed at once with no fade.
                if (nearbySearchResult != null && nearbySearchResult.getNearbyInfoList() != null && nearbySearchResult.getNearbyInfoList().size() > 0) {
                    List<NearbyInfo> newCars = new ArrayList<>(nearbySearchResult.getNearbyInfoList());
                    if (expressCars == null) {
                        expressCars = new ArrayList<>();
                    } else {
                        expressCars.clear();
                    }
                    // Keep only users whose id has the form "<id>-2"
                    for (NearbyInfo info : newCars) {
                        // For example "17-2" splits into ["17", "2"] and is kept; "17-1" is
                        // dropped, and so are "17" (one part) and "1-2-3" (three parts).
                        String[] split = info.getUserID().split("-");
                        if (split.length == 2) {
                            String id = split[1];
                            if (!TextUtils.isEmpty(id) && id.equals("2")) {
                                expressCars.add(info);
                            }
                        }
                    }
                    // newCars now holds only the kept cars; they are the same instances as in the
                    // result list, so removal by object below finds them.
                    newCars.clear();
                    newCars.addAll(expressCars);
                    Log.e("\u8f66\u8f86\u4e2a\u6570", newCars.size() + "");

                    for (NearbyInfo info : newCars) {
                        Log.e("\u8f66\u8f86\u4e2a\u6570", info.getUserID());
                    }
                    List<ExpressbussNearinfo> exist = new ArrayList<>();
                    Log.e("nearbySearchResult", nearbySearchResult.getNearbyInfoList().size() + "");
                    // Cars that match a stored marker are moved from their stored position to the
                    // reported one and collected in exist. Each match is also taken out of newCars,
                    // so only cars not seen before remain there for addNearCar below.
                    for (int k = 0; k < nearbySearchResult.getNearbyInfoList().size(); k++) {
                        // Only ids that were kept ever become markers, so only kept cars can match
                        // a stored marker here.
                        for (int l = 0; l < nearByMarker.size(); l++) {
                            if (nearbySearchResult.getNearbyInfoList().size() > 0 && nearbySearchResult.getNearbyInfoList().get(k).getUserID().equals(nearByMarker.get(l).getUser_id())) {
                                MovePoint(nearbySearchResult.getNearbyInfoList().get(k).getPoint().getLongitude(),
                                        nearbySearchResult.getNearbyInfoList().get(k).getPoint().getLatitude(), nearByMarker.get(l).getLon(),
                                        nearByMarker.get(l).getLat(), nearByMarker.get(l).getMarker(), l
                                );
                                exist.add(nearByMarker.get(l));
                                // Once matched, a car is removed from newCars so that addNearCar
                                // does not create a second marker for it.
                                newCars.remove(nearbySearchResult.getNearbyInfoList().get(k));
                            }
                        }
                    }

                    // Cars no longer reported are taken off the map
                    nearByMarker.removeAll(exist);
                    Log.e("nearByMarker", nearByMarker.size() + "");
                    // After removeAll only entries for cars missing from this result are left. For
                    // example, with stored A and B and a result of A and C, B's marker is removed,
                    // A is moved and C is added.
                    for (int l = 0; l < nearByMarker.size(); l++) {
                        Log.e("nearByMarker", nearByMarker.get(l).getUser_id());
                        nearByMarker.get(l).getMarker().getMarker().remove();
                    }
                    nearByMarker.clear();

                    // The list is rebuilt from the matched entries first and the new cars after
                    // them, and each new car is appended inside addNearCar.
                    nearByMarker.addAll(exist);
                    for (int j = 0; j < newCars.size(); j++) {
                        NearbyInfo nearbyInfo = newCars.get(j);
                        addNearCar(
                                nearbyInfo.getPoint().getLatitude(),
                                nearbyInfo.getPoint().getLongitude(),
                                nearbyInfo.getUserID()
                        );
                    }
                } else {
                    // With an empty result every marker fades out over 500 ms and is dropped from
                    // the map and from nearByMarker when its fade ends.
                    for (int k = 0; k < nearByMarker.size(); k++) {
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                        alphaAnimation.setDuration(500);
                        final ExpressbussNearinfo nearInfo = nearByMarker.get(k);
                        alphaAnimation.setAnimationListener(new com.amap.api.maps.model.animation.Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart() {

                            }

                            @Override
                            public void onAnimationEnd() {
                                nearInfo.getMarker().getMarker().remove();
                                nearByMarker.remove(nearInfo);
                            }
                        });
                        nearByMarker.get(k).getMarker().getMarker().setAnimation(alphaAnimation);
                        nearByMarker.get(k).getMarker().getMarker().startAnimation();
                    }
                }
            }
        }
    }

    @Override
    public void onNearbyInfoUploaded(int i) {

    }

    /**
     * points is [old, new], and the point nearest to old is index 0, so the whole two-point path
     * plays over 3 seconds. index must be the position in nearByMarker of the entry that owns
     * smoothMarker, because that entry's stored position is updated for the next poll.
     */
    public void MovePoint(double new_lon, double new_lat, double old_lon, double old_lat, SmoothMoveMarker smoothMarker, int index) {
        double[] coords;
        coords = new double[]{
                old_lon, old_lat,
                new_lon, new_lat,
        };
        List<LatLng> points = readLatLngs(coords);
        // drivePoint is the old position, which is why the nearest-point index is 0.
        LatLng drivePoint = points.get(0);
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(points, drivePoint);
        points.set(pair.first, drivePoint);
        // For [old, new] the index is 0, so subList is [old, new] and the marker glides from the
        // stored spot to the reported one.
        List<LatLng> subList = points.subList(pair.first, points.size());
        smoothMarker.setPoints(subList);
        smoothMarker.setTotalDuration(3);
        smoothMarker.startSmoothMove();
        nearByMarker.get(index).setLat(new_lat);
        nearByMarker.get(index).setLon(new_lon);
    }

    private List<ExpressbussNearinfo> nearByMarker = new ArrayList<ExpressbussNearinfo>();

    /**
     * Places a stationary car marker by giving SmoothMoveMarker the same point twice. initAppear
     * fades it in and then starts its (zero-length) move. The entry stores the user id and
     * position so the next poll can match this car by id and animate it from here.
     */
    public void addNearCar(double lat, double lon, String user_id) {
        // The map's SmoothMoveMarker only places its marker for two points or more.
        double[] coords = {
                lon, lat, lon, lat,
        };
        List<LatLng> points = readLatLngs(coords);
        final SmoothMoveMarker nearmarker = new SmoothMoveMarker(aMap);
        nearmarker.setDescriptor(BitmapDescriptorFactory
                .fromResource(R.drawable.seldenor_express));

        LatLng drivePoint = points.get(0);
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(points, drivePoint);
        points.set(pair.first, drivePoint);
        List<LatLng> subList = points.subList(pair.first, points.size());
        nearmarker.setPoints(subList);
        nearmarker.setTotalDuration(3);
        initAppear(nearmarker);
        ExpressbussNearinfo nearInfo = new ExpressbussNearinfo();
        nearInfo.setMarker(nearmarker);
        nearInfo.setUser_id(user_id);
        nearInfo.setLat(lat);
        nearInfo.setLon(lon);
        nearByMarker.add(nearInfo);
    }

    // coords holds lon/lat pairs
    private List<LatLng> readLatLngs(double[] coords) {
        List<LatLng> points = new ArrayList<LatLng>();
        for (int i = 0; i < coords.length; i += 2) {
            // LatLng takes latitude first, so each pair is swapped: {113.2, 23.1} becomes
            // LatLng(23.1, 113.2). An odd-length array would throw on coords[i + 1].
            points.add(new LatLng(coords[i + 1], coords[i]));
        }
        return points;
    }

    /**
     * Fades the car in over 500 ms and starts its smooth move only when the fade ends, so the car
     * does not move before it is visible.
     */
    public void initAppear(final SmoothMoveMarker nearmarker) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
        alphaAnimation.setAnimationListener(new com.amap.api.maps.model.animation.Animation.AnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                nearmarker.startSmoothMove();
            }
        });
        nearmarker.getMarker().setAnimation(alphaAnimation);
        nearmarker.getMarker().startAnimation();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is inflated on every call and nothing from the marker is bound into it, so
        // every info window looks the same.
        return getActivity().getLayoutInflater().inflate(
                R.layout.layout_info_window_publish_sfc, null);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return getActivity().getLayoutInflater().inflate(
                R.layout.layout_info_window_publish_sfc, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view needs each lifecycle call forwarded to it; onPause, onDestroy and
        // onSaveInstanceState do the same.
        mMapView.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks for another fix now that the view exists; each request yields one callback.
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs one second later; the getActivity check covers the fragment detaching during that
        // delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    NearbySearch.getInstance(getActivity().getApplicationContext()).removeNearbyListener(ExpressbusFragment.this);
                    NearbySearch.getInstance(getActivity().getApplicationContext()).addNearbyListener(ExpressbusFragment.this);
                    boolean isLogin = (boolean) SPUtils.get(getActivity(), "isLogin", false);
                    // The geofence service starts only for a logged-in user; onDestroy stops it.
                    if (isLogin) {
                        getActivity().startService(new Intent(getActivity(), GeoFenceService.class));
                    }
                }
            }
        }, 1000);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        threadSymbol = 2;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // aMap is set to null before the view is destroyed, which makes drawMarkerOnMap return
        // null from then on.
        if (mMapView != null) {
            aMap = null;
            mMapView.onDestroy();
            mMapView = null;
        }
        mLocationClient.onDestroy();
        // The timer must stop, or circleTask keeps resizing a circle on a map that no longer
        // exists.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Stops the 5-second poll on handler and destroys NearbySearch; without this the poll task
        // keeps posting itself after the fragment is gone.
        stopSearch(false);
        // The event is posted while still registered, and MAIN-mode delivery from the main thread
        // is synchronous, so showSacn sees it before the unregister below.
        EventBus.getDefault().post(new GeoFence());
        getActivity().stopService(new Intent(getActivity(), GeoFenceService.class));
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Each touch installs new camera and click listeners that capture this event. A camera move
     * that ends after the finger lifts (ACTION_UP) while the address card is visible re-reads the
     * start under the marker. A map tap while the call-car panel is shown returns to address
     * selection.
     */
    @Override
    public void onTouch(final MotionEvent motionEvent) {
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (select_address_rl.getVisibility() == View.VISIBLE) {
                        startJumpAnimationAndAsynLocation();
                    }
                }
            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (mExressBussInfo.getVisibility() == View.VISIBLE) {
                    showSelectAddressAndHideCallCar();
                }
            }
        });

    }

    /**
     * Does nothing while a scan is active, because the start is then fixed to the scanned fence
     * centre. Otherwise the marker's current position becomes the new start, the circles are
     * redrawn there, a nearby search is sent and the address is looked up again.
     */
    private void startJumpAnimationAndAsynLocation() {
        if (mMarker != null) {
            if (!is_scan) {
                LatLng latLng = mMarker.getPosition();
                Point point = aMap.getProjection().toScreenLocation(latLng);
                // Screen y grows downward, so subtracting 30 dp gives a point above the marker.
                point.y -= DensityUtils.dpTopx(getActivity(), 30);
                LatLng target = aMap.getProjection().fromScreenLocation(point);
                // Marker jumps up by 30dp and falls back
                TranslateAnimation animation = new TranslateAnimation(target);
                animation.setInterpolator(new Interpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        if (input <= 0.5) {
                            // The fraction is 0 at input 0, 0.375 at 0.25 and 0.5 at 0.5; the
                            // second branch gives 0.5 at 0.5 and 0 at 1. The marker therefore
                            // travels half the distance to target and comes back.
                            return (float) (0.5 - 2 * (0.5 - input) * (0.5 - input));
                        } else {
                            return (float) (0.5 - Math.sqrt((input - 0.5f) * (1.5f - input)));
                        }
                    }
                });
                animation.setDuration(500);
                mMarker.setAnimation(animation);
                mMarker.startAnimation();
                // The start is read from the marker itself rather than from the camera target.
                mStartLatLng = new LatLng(mMarker.getPosition().latitude, mMarker.getPosition().longitude);
                init_circle = 0;
                initCircle(mStartLatLng);
                // This search is centred on the raised point target; the 5-second poll keeps the
                // centre last set in addMarkerInScreenCenter.
                initNearbyQuery(target);
                asynLocation(mStartLatLng);
            }
        }
    }

    /**
     * Sends one asynchronous search for cars within 3000 within the last 20 seconds; results
     * arrive in onNearbyInfoSearched. getActivity is dereferenced, so the fragment must be
     * attached, which matters because NearbyPollTask calls this every 5 seconds.
     */
    public void initNearbyQuery(LatLng target) {
        NearbySearch.NearbyQuery query = new NearbySearch.NearbyQuery();
        query.setCenterPoint(new LatLonPoint(target.latitude, target.longitude));
        query.setCoordType(1);
        query.setRadius(3000);
        query.setTimeRange(20);

        query.setType(NearbySearchFunctionType.DRIVING_DISTANCE_SEARCH);
        NearbySearch.getInstance(getActivity().getApplicationContext()).searchNearbyInfoAsyn(query);
    }


    private void asynLocation(LatLng latLng) {
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        // Looks up addresses within 200 of the point; the result goes to
        // listener.onRegeocodeSearched, which fills the start only while no end is chosen.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                "autonavi");
        mGeocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null && view != null) {
            // Error code 0 means a valid fix. On failure a log line is written and the location
            // button is freed for another try.
            if (aMapLocation.getErrorCode() == 0) {
                // City code, coordinates and adCode are stored first because the price request and
                // the order read these fields.
                startCityCode = aMapLocation.getCityCode();
                startLat = "" + aMapLocation.getLatitude();
                startLon = "" + aMapLocation.getLongitude();
                adCode = aMapLocation.getAdCode();
                onLocationChangedSuccess(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), aMapLocation.getCity(), aMapLocation.getPoiName());
            } else {
                String errText = "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo();
                Log.e("AmapError", errText);
                iv_location.setSelected(false);
            }
        }
    }

    /**
     * Clears the busy flag on the location button, re-centres the map, circles, poll and marker on
     * the fix, and uses the fix's POI name as the start text. When the name is empty the address
     * comes from a reverse geocode.
     */
    public void onLocationChangedSuccess(LatLng latLng, String city, String poiName) {
        iv_location.setSelected(false);
        updateMarkerPosition(latLng);
        mLocationCity = city;
        iv_location.setSelected(false);
        mStartLatLng = latLng;
        if (TextUtils.isEmpty(poiName)) {
            asynLocation(latLng);
        } else {
            tv_start.setText(poiName);
            startAddress = poiName;
        }
    }


    /**
     * Fence custom id taken from showSacn; scanDriverInfo uses it as the start text and address.
     */
    private String customId;

    private void updateMarkerPosition(LatLng latLng) {

        addMarkerInScreenCenter(latLng);
    }

    // Centers the map on latLng, redraws the location circles and pins the start marker to the screen center
    private void addMarkerInScreenCenter(LatLng latLng) {
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        // The camera is centred first and then zoomed to two levels below the map's maximum.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getMaxZoomLevel() - 2));
        // clear removes every overlay, car markers and the old mMarker included, so nearByMarker
        // must be emptied too, or later polls would try to move markers that are gone.
        aMap.clear();
        nearByMarker.clear();
        // Two 30-radius circles at the fix: a fixed base ring and a lighter, strokeless pulse
        // circle that circleTask grows.
        baseCircle = aMap.addCircle(new CircleOptions().center(latLng)
                .fillColor(Color.argb(100, 255, 218, 185)).radius(30)
                .strokeColor(Color.argb(255, 255, 228, 185)).strokeWidth(5));
        pulseCircle = aMap.addCircle(new CircleOptions().center(latLng)
                .fillColor(Color.argb(70, 255, 218, 185)).radius(30)
                .strokeColor(Color.argb(255, 255, 228, 185)).strokeWidth(0));
        init_circle = 0;
        initCircle(latLng);
        // The poll task is reused, and removing it before posting keeps a single 5-second chain
        // running, now centred on latLng; its first search runs right away.
        if (nearbyPollTask == null) {
            nearbyPollTask = new NearbyPollTask();
        }
        nearbyPollTask.setLatLng(latLng);
        handler.removeCallbacks(nearbyPollTask);
        handler.post(nearbyPollTask);
        // The marker is added on a later loop turn, after the current work finishes; getActivity
        // is checked because the fragment may detach in between. mMarker still points to the
        // cleared marker until this runs.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    MarkerOptions markerOption = new MarkerOptions();
                    markerOption.icon(BitmapDescriptorFactory.fromBitmap(
                            BitmapFactory.decodeResource(getResources(),
                                    R.mipmap.route_staring_point)))
                            .title("")
                            .anchor(0.5f, 0.5f);
                    mMarker = aMap.addMarker(markerOption);
                    // Placing the marker by pixels pins it to the screen centre, which is what
                    // startJumpAnimationAndAsynLocation relies on when reading its position.
                    mMarker.setPositionByPixels(mMapWidth / 2, mMapHeight / 2);
                    mMarker.showInfoWindow();
                }
            }
        });
    }

    /**
     * Called after the panel resets and when a scan is cancelled; the next fix re-centres the map
     * through onLocationChangedSuccess.
     */
    public void startLocation() {
        Log.e("startLocation", "****");
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }


    private void initCircle(LatLng latLng) {
        // baseCircle and pulseCircle must already exist. They are created in
        // addMarkerInScreenCenter, which runs before mMarker is set.
        baseCircle.setCenter(latLng);
        baseCircle.setRadius(30);
        pulseCircle.setCenter(latLng);
        pulseCircle.setRadius(30);
        Scalecircle(pulseCircle);
    }

    public void Scalecircle(Circle circle) {
        start = SystemClock.uptimeMillis();
        // Only the newest task grows the circle; the previous timer ends with its task. start is
        // shared with that task and reset here, so its elapsed time begins at zero.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimer.cancel();
        }
        mTimerTask = new circleTask(circle, 1000);
        mTimer = new Timer();
        // The task runs every 30 ms on the Timer's own thread, starting now.
        mTimer.schedule(mTimerTask, 0, 30);
    }

    /**
     * The checks are separate ifs that each compare the view id, so at most one branch acts on a
     * given click.
     */
    @Override
    public void onClick(View view) {
        // The location button acts only when no request is already running.
        if (view.getId() == R.id.iv_location) {
            // selected marks a request in flight; onLocationChangedSuccess or a failed fix clears
            // it.
            if (iv_location.isSelected()) {
                ToastSingleUtil.showShort(getActivity(), "\u6b63\u5728\u83b7\u53d6\u60a8\u7684\u4f4d\u7f6e\u4e2d\uff0c\u8bf7\u52ff\u70b9\u51fb");
            } else {
                iv_location.setSelected(true);
                mLocationClient.startLocation();
            }
        }
        if (view.getId() == R.id.tx_now) {
            // Switching from reservation to immediate hides the time row and clears the chosen
            // end. Both time buttons also drop any scanned driver, so the next order is not tied
            // to that driver.
            if (tx_before.isSelected()) {
                setCallCarTimeType(true);
                tv_time.setAnimation(AnimationUtil.moveToViewBottom());
                tv_time.setVisibility(View.GONE);
                tv_end.setText("\u5230\u54ea\u91cc\u53bb");
            }
            driver_id = "";
            driver_user_id = "";
            is_scan = false;
        }
        if (view.getId() == R.id.tx_before) {
            if (tx_now.isSelected()) {
                setCallCarTimeType(false);
                tv_time.setAnimation(AnimationUtil.moveToViewLocation());
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText("\u51fa\u53d1\u65f6\u95f4");
            }
            driver_id = "";
            driver_user_id = "";
            is_scan = false;
        }
        // Request code 1 is for the start and 3 is for the end; getResultData branches on the same
        // codes.
        if (view.getId() == R.id.tv_start) {
            onSelectStart(1);
        }
        if (view.getId() == R.id.tv_end) {
            onSelectStart(3);
        }
        if (view.getId() == R.id.tv_time) {
            // A reservation time can only be picked after an end has been chosen, because the time
            // is used to fetch the fare.
            if (tv_end.getText().toString().equals("\u5230\u54ea\u91cc\u53bb")) {
                ToastSingleUtil.showShort(getContext(), "\u8bf7\u5148\u9009\u62e9\u7ec8\u70b9\u4f4d\u7f6e");
            } else {
                selectTime();
            }
        }
        if (view.getId() == R.id.ll_nopinche) {
            // Acts only when the other option is selected, so tapping the current choice leaves
            // needNum and the fare unchanged.
            if (!tx_2.isSelected()) {
                setPinche(false);
            }
        }
        if (view.getId() == R.id.ll_pinche) {
            if (!tx_1.isSelected()) {
                setPinche(true);
            }
        }
        if (view.getId() == R.id.car_type_RL || view
                .getId() == R.id.car_type_RL_2) {
            showCarTypePicker();
        }
        if (view.getId() == R.id.help_others_RL || view.getId() == R.id.help_others_RL_2) {
            // Request code 10 goes to the host for the help-others contact, which comes back
            // through getPhoneInfo.
            mStartSelectInterface.getPassengersInfo(10);
        }
        if (view.getId() == R.id.tv_time2) {
            updataTime();
        }
        if (view.getId() == R.id.callcar) {
            // Sends the order with whatever booking state the panel currently holds.
            callCar(is_appointment, is_pooling, needNum, car_Type, name, phone_number, 0);
        }
        if (view.getId() == R.id.tx_need_num) {
            showSelectNumPicker();
        }
        if (view.getId() == R.id.iv_scan) {
            // The scan is started from the host activity, so its result comes back to the activity
            // and not to this fragment.
            new IntentIntegrator(getActivity())
                    .setOrientationLocked(false)
                    .setCaptureActivity(ScanActivity.class)
                    .initiateScan();
        }
    }

    /**
     * type and is_appointment always change together: 0 for immediate and 1 for reservation. The
     * rest flips the visible rows to match the mode.
     */
    private void setCallCarTimeType(boolean isNow) {
        if (isNow) {
            type = 0;
            is_appointment = 0;
        } else {
            is_appointment = 1;
            type = 1;
        }
        tx_now.setSelected(isNow);
        tx_before.setSelected(!isNow);
        tx_price.setVisibility(isNow ? View.GONE : View.VISIBLE);
        ll_yuyue.setVisibility(isNow ? View.VISIBLE : View.GONE);
        tx_need_num.setVisibility(isNow ? View.VISIBLE : View.GONE);
        tx_text.setVisibility(isNow ? View.GONE : View.VISIBLE);
        tv_time_2.setVisibility(isNow ? View.GONE : View.VISIBLE);
    }

    /**
     * Forces immediate booking. With select true it shows the layout used for reservations
     * (estimated price and text, with no seat count and no time row), but without a departure
     * time.
     */
    private void setSelectScan(boolean select) {
        type = 0;
        is_appointment = 0;
        tx_price.setVisibility(select ? View.VISIBLE : View.GONE);
        ll_yuyue.setVisibility(select ? View.GONE : View.VISIBLE);
        tx_need_num.setVisibility(select ? View.GONE : View.VISIBLE);
        tx_text.setVisibility(select ? View.VISIBLE : View.GONE);
        tv_time_2.setVisibility(select ? View.GONE : View.VISIBLE);
    }


    /**
     * 0 for immediate and 1 for a reservation; callCar uses it to decide whether to stamp the
     * current time.
     */
    int is_appointment = 0;
    /**
     * 1 for a pooled ride and 0 for the whole car; it decides which fare callCar sends.
     */
    int is_pooling = 0;
    int selectType = 0;
    /**
     * Seats requested, from 1 to 4 as chosen in the seat picker.
     */
    int needNum = 1;
    /**
     * Index into car_type_list.
     */
    int car_Type = 0;

    /**
     * Price request type of the latest calculateExpressPrice call.
     */
    int type = 0;

    /**
     * Fare sent for pooled rides; getPriceData and the seat picker set it.
     */
    String pay_price = "";
    String name = "";
    String phone_number = "";
    int is_inform = 0;
    // Departure time in seconds
    long call_time;

    /**
     * If the user is not logged in, isLogin opens the login screen and nothing is sent. An
     * immediate order is stamped with the current time in seconds; a reservation sends call_time
     * from the time picker, or 0 after a reset. A whole-car order sends pirceBean's price, so a
     * fare must have arrived before the call-car button can be used. The reply comes back in
     * callCar(CallCarBean).
     */
    private void callCar(int is_appointment, int is_pooling, int needNum, int car_type, String change_name, String change_mobile, int is_change) {
        if (isLogin()) {
            if (is_appointment == 0) {
                call_time = System.currentTimeMillis() / 1000;
            }
            CallCarPresenter carPresenter = new CallCarPresenterImpl(this, getContext());
            carPresenter.callCar(
                    uid,
                    token,
                    is_appointment,
                    is_pooling,
                    startLon,
                    startLat,
                    startAddress,
                    startCityCode,
                    endLon,
                    endLat,
                    endAddress, "" + call_time,
                    needNum,
                    is_pooling == 0 ? pirceBean.data.price : pay_price,
                    0,
                    "android",
                    car_type,
                    change_name,
                    change_mobile, is_change, is_inform, driver_id, is_scan, driver_user_id, adCode);
        }
    }

    /**
     * The picker is built once and reused.
     */
    private void showSelectNumPicker() {

        if (mNeedNumPicker == null) {
            mNeedNumPicker = new OptionsPickerView(getActivity());
            final ArrayList<String> seatOptions = new ArrayList<>();
            seatOptions.add("\u9700\u89811\u4e2a\u5ea7\u4f4d");
            seatOptions.add("\u9700\u89812\u4e2a\u5ea7\u4f4d");
            seatOptions.add("\u9700\u89813\u4e2a\u5ea7\u4f4d");
            seatOptions.add("\u9700\u89814\u4e2a\u5ea7\u4f4d");
            mNeedNumPicker.setPicker(seatOptions);
            mNeedNumPicker.setCyclic(false);
            mNeedNumPicker.setSelectOptions(0);
            mNeedNumPicker.setTitle("\u60a8\u9700\u8981\u51e0\u4e2a\u5ea7\u4f4d");
            tx_need_num.setText("1\u4eba\u4e58\u8f66");
            mNeedNumPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // options1 is 0-based, so needNum runs from 1 to 4. For example index 2 gives
                    // needNum 3, which switches pay_price to the full price, while 1 or 2 seats
                    // keep the pooled price. pirceBean must already be set.
                    needNum = options1 + 1;
                    tx_need_num.setText((options1 + 1) + "\u4eba\u4e58\u8f66");
                    if (needNum >= 3) {
                        pay_price = pirceBean.data.price;
                    } else {
                        pay_price = pirceBean.data.pinche_price;
                    }
                    mPincheprice.setText(pay_price);
                }
            });
        }
        mNeedNumPicker.show();
    }

    private void showCarTypePicker() {
        if (mCarTypePicker == null) {
            mCarTypePicker = new OptionsPickerView(getActivity());
            List<String> carTypes = new ArrayList<>();
            for (int i = 0; i < car_type_list.size(); i++) {
                carTypes.add(car_type_list.get(i));
            }
            mCarTypePicker.setPicker((ArrayList) carTypes);
            mCarTypePicker.setCyclic(false);
            mCarTypePicker.setSelectOptions(0);
            mCarTypePicker.setTitle("\u9009\u62e9\u8f66\u578b");
            mCarTypePicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // The chosen index is stored directly as car_Type and its label is shown.
                    car_Type = options1;
                    car_type.setText(car_type_list.get(options1));
                }
            });
        }
        mCarTypePicker.show();
    }


    /**
     * Opens a new time dialog on each call. With an end chosen, the pick sets the departure time
     * and asks for a reservation fare (type 1); that fare then goes through getPriceData, the
     * route search and the panel switch. Without an end only tv_time changes.
     */
    private void selectTime() {
        SelectTimeUtils selectTimeUtils = new SelectTimeUtils();
        selectTimeUtils.showChooseTimeDialog2(getContext());
        selectTimeUtils.setOnTimeSelectedListener(new SelectTimeUtils.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(long millseconds, String timeStr) {
                tv_time.setText(timeStr);
                if (!tv_end.getText().toString().equals("\u5230\u54ea\u91cc\u53bb")) {
                    tv_time_2.setText(timeStr);
                    call_time = millseconds / 1000;
                    calculateExpressPrice(1, millseconds);
                }
            }
        });
    }

    /**
     * Changes the departure time from the panel without asking for a new fare.
     */
    private void updataTime() {
        SelectTimeUtils selectTimeUtils = new SelectTimeUtils();
        selectTimeUtils.showChooseTimeDialog2(getContext());
        selectTimeUtils.setOnTimeSelectedListener(new SelectTimeUtils.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(long millseconds, String timeStr) {
                tv_time_2.setText(timeStr);
                tv_time.setText(timeStr);
                call_time = millseconds / 1000;
            }
        });
    }

    private void onSelectStart(int requestCode) {
        // A start location must exist before the picker opens, because the picker is given
        // mLocationCity.
        if (mStartLatLng != null) {
            actionStartForResult(getActivity(), requestCode, mLocationCity, 1, 0);
        } else {
            ToastSingleUtil.showShort(getContext(), "\u5b9a\u4f4d\u4e2d\uff0c\u8bf7\u7a0d\u540e");
        }
    }

    private void actionStartForResult(Context context, int requestCode, String city, int flag, int isFromSurround) {
        // mStartSelectInterface must already be set through setOnItemSelect; the requestCode is
        // what getResultData later branches on.
        mStartSelectInterface.selectAddress(context, flag, city, requestCode);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // Every overlay is cleared, the start marker and car markers included, and the camera
        // zooms fully out before the route is fitted.
        aMap.clear();
        mMarker.remove();
        aMap.moveCamera(CameraUpdateFactory.zoomTo(1));
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                // Only the first path is drawn; zoomToSpan fits the camera to it, and getPrice
                // then shows the call-car panel.
                final DrivePath drivePath = result.getPaths()
                        .get(0);
                DrivingRouteOverLay drivingRouteOverlay = new DrivingRouteOverLay(
                        getActivity(), aMap, drivePath,
                        new LatLonPoint(mStartLatLng.latitude, mStartLatLng.longitude),
                        new LatLonPoint(mEndLatLng.latitude, mEndLatLng.longitude), null);
                drivingRouteOverlay.setIsColorfulline(false);
                drivingRouteOverlay.removeFromMap();
                drivingRouteOverlay.setThroughPointIconVisibility(true);
                drivingRouteOverlay.setNodeIconVisibility(false);
                drivingRouteOverlay.addToMap();
                drivingRouteOverlay.zoomToSpan();
                getPrice();
            }
        } else {
            // On failure the numeric error code is shown as the toast text.
            ToastSingleUtil.showShort(getActivity(), "" + errorCode);
        }
    }



    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    public void getResultData(String city, String cityCode, String address,
                              String lat, String lon, int requestCode, String adcode) {
        // Code 1 sets the start and re-centres the map, which also moves the 5-second poll to the
        // new point.
        if (requestCode == 1) {
            tv_start.setText(address);
            startCityCode = cityCode;
            startLat = lat;
            startLon = lon;
            startAddress = address;
            adCode = adcode;
            mStartLatLng = new LatLng(Double.parseDouble(startLat), Double.parseDouble(startLon));
            updateMarkerPosition(mStartLatLng);
        }
        // Code 3 sets the end. In reservation mode, unless a scan is active, the fare waits until
        // a time is picked; otherwise the location button is hidden and an immediate fare (type 0,
        // current time in seconds) is requested.
        if (requestCode == 3) {
            tv_end.setText(address);
            endLat = lat;
            endLon = lon;
            endAddress = address;
            // lat and lon must be numeric strings, or parseDouble throws.
            mEndLatLng = new LatLng(Double.parseDouble(endLat), Double.parseDouble(endLon));
            if (tx_before.isSelected() && !is_scan) {
                selectTime();
            } else {
                updateMarker_EndPosition();
                calculateExpressPrice(0, System.currentTimeMillis() / 1000);
            }
        }
    }

    private void updateMarker_EndPosition() {
        iv_location.setVisibility(View.GONE);
    }

    /**
     * Called from getPriceData only while the call-car panel is hidden, so each fare shown for a
     * new end triggers one route search.
     */
    private void searchRouteResult(int routeType, int mode) {

        if (mStartLatLng == null) {
            ToastSingleUtil.showShort(getActivity(), "\u5b9a\u4f4d\u4e2d\uff0c\u7a0d\u540e\u518d\u8bd5...");
        } else {
            if (mEndLatLng == null) {
                ToastSingleUtil.showShort(getActivity(), "\u7ec8\u70b9\u672a\u8bbe\u7f6e");
            }
            // Identical start and end would fail the route search, so nudge the end slightly
            if (mStartLatLng.latitude == mEndLatLng.latitude &&
                    mStartLatLng.longitude == mEndLatLng.longitude) {
                // 0.001 degree of latitude is about 111 m, so the end moves that far north and
                // slightly east.
                mEndLatLng = new LatLng(mEndLatLng.latitude + 0.001, mEndLatLng.longitude + 0.001);
            }
            final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(mStartLatLng.latitude, mStartLatLng.longitude), new LatLonPoint(mEndLatLng.latitude, mEndLatLng.longitude));
            if (routeType == ROUTE_TYPE_DRIVE) {
                // Mode 0 and no waypoints or avoid areas; the result arrives in
                // onDriveRouteSearched.
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, null,
                        null, "");
                mRouteSearch.calculateDriveRouteAsyn(query);
            }
        }
    }

    private void calculateExpressPrice(int type, long time) {
        // The type is stored so that the last request mode can be read later; the fare arrives in
        // getPriceData.
        this.type = type;
        GetPricePresenter pricePresenter = new GetPricePresenterImpl(this, getContext());
        pricePresenter.getPrice(uid, token, startCityCode, startLon, startLat, endLon, endLat, type, time + "",adCode);
    }

    /**
     * Back press: when the address card is hidden (the call-car panel is up), the screen returns
     * to address selection, pool mode is turned off and true consumes the press. Otherwise false
     * leaves the press to the host.
     */
    public boolean onKeyDown() {
        if (cardview.getVisibility() != View.VISIBLE) {
            showSelectAddressAndHideCallCar();
            setPinche(false);
            return true;
        }
        return false;
    }

    /**
     * Returns to address selection and resets every per-order field to its default: contact, car
     * type, seat count, time and scanned driver. startLocation then re-centres the map on a new
     * fix, which also removes the drawn route.
     */
    private void showSelectAddressAndHideCallCar() {
        tv_end.setText("\u5230\u54ea\u91cc\u53bb");
        ll_select.setVisibility(View.VISIBLE);
        cardview.setAnimation(AnimationUtil.moveToViewLocation());
        cardview.setVisibility(View.VISIBLE);

        mExressBussInfo.setAnimation(AnimationUtil.moveToViewBottom());
        mExressBussInfo.setVisibility(View.GONE);
        iv_location.setVisibility(View.VISIBLE);

        name = "";
        phone_number = "";
        is_inform = 0;
        if (tx_before.isSelected()) {
            tv_time.setText("\u51fa\u53d1\u65f6\u95f4");
        }
        startLocation();
        tx_help_others.setText("\u5e2e\u4eba\u53eb\u8f66");
        car_Type = 0;
        car_type.setText("\u666e\u901a\u578b");
        needNum = 1;
        tx_need_num.setText("1\u4eba\u4e58\u8f66");
        call_time = 0;
        driver_id = "";
        driver_user_id = "";
        // is_scan is checked before it is cleared below, so a scanned order falls back to
        // immediate mode and its time row is hidden.
        if (is_scan) {
            setCallCarTimeType(true);
            tv_time.setAnimation(AnimationUtil.moveToViewBottom());
            tv_time.setVisibility(View.GONE);
        }
        is_scan = false;
    }

    public void getPrice() {
        // The panels switch only while the call-car panel is hidden, so repeated route results do
        // not replay the animation.
        if (mExressBussInfo.getVisibility() == View.GONE) {
            showCallCarAndHideSelectAddress();
        }
    }

    private void showCallCarAndHideSelectAddress() {
        cardview.setAnimation(cn.seldenor.yueyun.expressbus.utils.AnimationUtil.moveToViewBottom());
        cardview.setVisibility(View.GONE);

        mExressBussInfo.setAnimation(cn.seldenor.yueyun.expressbus.utils.AnimationUtil.moveToViewLocation());
        mExressBussInfo.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the button's layout space, unlike GONE.
        iv_location.setVisibility(View.INVISIBLE);
        ll_select.setVisibility(View.GONE);
    }

    @Override
    public void getPriceData(PirceBean pirceBean) {
        this.pirceBean = pirceBean;
        // The pooled price is the default because needNum starts at 1, and 1 seat pays the pooled
        // price in the seat picker.
        pay_price = pirceBean.data.pinche_price;
        mPincheprice.setText(pirceBean.data.pinche_price + "");
        mPrice.setText(pirceBean.data.price + "");
        tx_price.setText("\u7ea6" + pirceBean.data.price + "\u5143");
        // The route is searched only while the panel is hidden; later fares only update the price
        // texts.
        if (mExressBussInfo.getVisibility() != View.VISIBLE) {
            searchRouteResult(ROUTE_TYPE_DRIVE, 0);
        }
    }

    /**
     * Stores the help-others contact sent with the order; showSelectAddressAndHideCallCar clears
     * it.
     */
    public void getPhoneInfo(String name, String phone_number, int is_inform) {
        tx_help_others.setText(name);
        this.name = name;
        this.phone_number = phone_number;
        this.is_inform = is_inform;
    }

    @Override
    public void callCar(CallCarBean callCarBean) {

        // The order was accepted, so polling stops and NearbySearch is destroyed before leaving
        // the screen.
        stopSearch(false);

        Intent intent = new Intent(getContext(), WaitAnswerActivity.class);
        // The coordinate strings must be numeric here; the end fields are set only through
        // getResultData with code 3.
        intent.putExtra("startLat", Double.parseDouble(startLat));
        intent.putExtra("order_id", callCarBean.data.order_id);
        intent.putExtra("startLon", Double.parseDouble(startLon));
        intent.putExtra("endLat", Double.parseDouble(endLat));
        intent.putExtra("endLon", Double.parseDouble(endLon));
        intent.putExtra("state", callCarBean.data.state);
        intent.putExtra("stroke_status", 0);
        intent.putExtra("is_pooling", is_pooling);
        // Started from the host activity with request code 11, so the result returns to the
        // activity; the panel resets right after.
        getActivity().startActivityForResult(intent, 11);
        showSelectAddressAndHideCallCar();
    }

    private void changeStart(String start) {
        tv_start.setText(start);
        startAddress = start;
    }

    /**
     * Implemented by the host: selectAddress opens the address picker for a request code, and
     * getPassengersInfo collects the contact for help-others orders.
     */
    public interface StartSelectInterface {
        public void selectAddress(Context context, int flag, String city, int requestCode);

        public void getPassengersInfo(int requestCode);
    }

    StartSelectInterface mStartSelectInterface;

    public void setOnItemSelect(StartSelectInterface mStartSelectInterface) {
        this.mStartSelectInterface = mStartSelectInterface;
    }

    protected boolean isLogin() {
        // When not logged in, the router builds the login intent, and the activity starts it with
        // Constant.TOLOGIN; the caller sees false.
        boolean islogin = (boolean) SPUtils.get(getActivity(), "isLogin", false);
        if (!islogin) {
            Intent intent = (Intent) Router.invoke(getActivity(), "activity://app.LoginActivity");
            intent.putExtra("logintype", 1);
            getActivity().startActivityForResult(intent, Constant.TOLOGIN);
        }
        return islogin;
    }

    /**
     * Label markers from the latest nearby-POI result; onNearPoiItemSearched replaces them all.
     */
    List<Marker> markerList = new ArrayList<>();

    /**
     * Sets the start from a POI without moving the map or the marker; adCode stays unchanged.
     */
    @Override
    public void onPoiSearched(PoiItem poiItem) {
        mStartLatLng = new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
        tv_start.setText(poiItem.getTitle());
        startAddress = poiItem.getTitle();
        mLocationCity = poiItem.getCityName();
        startCityCode = poiItem.getCityCode();
        startLat = "" + poiItem.getLatLonPoint().getLatitude();
        startLon = "" + poiItem.getLatLonPoint().getLongitude();
    }

    @Override
    public void onNearPoiItemSearched(List<PoiItem> poiList) {
        if (markerList.size() > 0) {
            for (int i = 0; i < markerList.size(); i++) {
                markerList.get(i).remove();
            }
            markerList.clear();
        }
        // Each POI title is drawn into a view, turned into a bitmap and used as a marker icon.
        for (int i = 0; i < poiList.size(); i++) {
            View view = View.inflate(getActivity(), R.layout.item_marker_title, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_name.setText(poiList.get(i).getTitle());
            Bitmap bitmap = convertViewToBitmap(view);
            Marker marker = drawMarkerOnMap(new LatLng(poiList.get(i).getLatLonPoint().getLatitude(),
                    poiList.get(i).getLatLonPoint().getLongitude()), bitmap, poiList.get(i).getTitle());
            markerList.add(marker);
        }
    }

    public Bitmap convertViewToBitmap(View view) {
        // UNSPECIFIED lets the view take its wrapped size before it is laid out and drawn to its
        // cache; the returned bitmap belongs to that cache.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    private Marker drawMarkerOnMap(LatLng point, Bitmap markerIcon, String title) {
        if (aMap != null && point != null) {
            // The bottom centre of the icon sits on the point.
            return aMap.addMarker(new MarkerOptions()
                    .anchor(0.5F, 1.0F)
                    .position(point)
                    .title(title)
                    .icon(BitmapDescriptorFactory.fromBitmap(markerIcon)));
        } else {
            return null;
        }
    }

    /**
     * With isSearch false the NearbySearch instance is destroyed as well. Polling always stops and
     * nearbyPollTask is dropped, so the next addMarkerInScreenCenter builds a new one.
     */
    private void stopSearch(boolean isSearch) {
        if (!isSearch) {
            NearbySearch.destroy();
        }
        if (nearbyPollTask != null) {
            handler.removeCallbacks(nearbyPollTask);
            nearbyPollTask = null;
        }
    }

    // Repeats the nearby car query every 5 seconds
    class NearbyPollTask implements Runnable {
        LatLng latLng;

        public void setLatLng(LatLng latLng) {
            this.latLng = latLng;
        }

        @Override
        public void run() {
            // A null centre skips the search but still reposts, so the chain only ends through
            // removeCallbacks in stopSearch or addMarkerInScreenCenter.
            if (latLng != null) {
                initNearbyQuery(latLng);
            }
            handler.postDelayed(this, 5000);
        }
    }

    /**
     * Area code taken from location, reverse geocode or the picker; it is sent with the fare and
     * the order.
     */
    private String adCode;
    /**
     * True from a successful scan until a reset, a time-mode tap, cancelScan or a fence event with
     * no centre.
     */
    boolean is_scan = false;
    String scanLat = "";
    String scanLon = "";
    String driver_user_id = "";
    String driver_id = "";

    /**
     * Reads driver_id and driver_user_id from the scanned JSON, and both must be non-empty. The
     * start then becomes the fence centre and custom id stored by showSacn, so showSacn must have
     * stored a centre first or parseDouble fails. The map re-centres, the scan layout shows and
     * the end picker opens. Because is_scan is now true, getResultData fetches the fare at once
     * even in reservation mode.
     */
    public void scanDriverInfo(String result) {
        driver_id = JsonUtils.getFieldValue(result, "driver_id");
        driver_user_id = JsonUtils.getFieldValue(result, "driver_user_id");
        if (!TextUtils.isEmpty(driver_id) && !TextUtils.isEmpty(driver_user_id)) {
            is_scan = true;
            tv_start.setText(customId);
            startCityCode = (String) SPUtils.get(getActivity(), "citycode", "");
            startLat = scanLat;
            startLon = scanLon;
            startAddress = customId;
            mStartLatLng = new LatLng(Double.parseDouble(startLat), Double.parseDouble(startLon));
            addMarkerInScreenCenter(mStartLatLng);
            setSelectScan(true);
            onSelectStart(3);
        } else {
            ToastSingleUtil.showShort(getActivity(), "\u626b\u7801\u5931\u8d25");
        }
    }


    /**
     * Delivered on the main thread. A fence with no centre hides the scan button and drops all
     * scan state; otherwise the button is shown and the centre and custom id are kept for
     * scanDriverInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showSacn(GeoFence fence) {
        if (fence.getCenter() == null) {
            view_line.setVisibility(View.GONE);
            iv_scan.setVisibility(View.GONE);
            is_scan = false;
            driver_id = "";
            driver_user_id = "";
            isShowScan = false;
        } else {
            view_line.setVisibility(View.VISIBLE);
            iv_scan.setVisibility(View.VISIBLE);
            scanLat = "" + fence.getCenter().getLatitude();
            scanLon = "" + fence.getCenter().getLongitude();
            customId = fence.getCustomId();
            isShowScan = true;
        }
    }

    boolean isShowScan = false;

    /**
     * Returns to immediate mode, drops the scanned driver and requests a new fix, which re-centres
     * the start on the user.
     */
    public void cancelScan() {
        setCallCarTimeType(true);
        is_scan = false;
        driver_user_id = "";
        driver_id = "";
        startLocation();
    }

    // Grows the circle radius up to twice its size, then restarts
    private class circleTask extends TimerTask {
        /**
         * Radius at construction; initCircle sets 30 just before, so r is 30.
         */
        private Circle circle;
        private double r;
        private long duration = 1000;

        public circleTask(Circle circle, long duration) {
            this.circle = circle;
            r = circle.getRadius();
            if (duration > 0) {
                this.duration = duration;
            }
        }

        /**
         * With r 30 and duration 1000 the radius is 45 at 500 ms, 60 at 1000 ms and 90 at 2000 ms.
         * The first tick after input passes 2 resets start, so the next tick begins near 30 again.
         */
        @Override
        public void run() {
            try {
                init_circle = init_circle + 1;
                long elapsed = SystemClock.uptimeMillis() - start;
                float input = (float) elapsed / duration;
                float t = interpolator.getInterpolation(input);
                circle.setRadius(r + (t * r));
                if (input > 2) {
                    start = SystemClock.uptimeMillis();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
