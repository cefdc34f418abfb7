/*
 * Lets a driver publish a trip: it picks an origin on a map or an address picker, a destination, a
 * start time and a seat count, then sends the collected PublishStrokeInfoBean to the presenter.
 * Type 3 fills every field from a passed route bean and shows the form at once. Other types start
 * the presenter's location client, whose callback centres the map and fills the origin. Later
 * camera moves re-geocode the map centre through the presenter, and mGeoQueryType decides whether
 * each geocode result lands on the origin or the destination. On success it opens
 * PassingPassengerAty with a StrokeBean and finishes.
 */
package cn.seldenor.yueyun.ridesharing.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.seldenor.yueyun.ridesharing.R;
import cn.seldenor.yueyun.ridesharing.bean.CommonrouteBean;
import cn.seldenor.yueyun.ridesharing.bean.PublishStrokeInfoBean;
import cn.seldenor.yueyun.ridesharing.bean.StrokeBean;
import cn.seldenor.yueyun.ridesharing.presenter.PublishStrokeDriverPresenter;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.ui.SelectAddressActivity;
import vellanix.ezcx.net.apublic.utils.DateTimeUtil;
import vellanix.ezcx.net.apublic.utils.DensityUtils;
import vellanix.ezcx.net.apublic.utils.StringTimePickerUtil;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

/**
 * 司机发布行程
 */
public class PublishStrokeDriverActivity extends BaseActivity<PublishStrokeDriverActivity, PublishStrokeDriverPresenter> implements View.OnClickListener {
    private static final String PARAM_FROM = "from";
    private static final String PARAM_TYPE = "type";
    private static final String PARAM_ROUTE = "route";
    /**
     * Request codes for SelectAddressActivity; onActivityResult tells the origin and destination
     * picks apart by these two values.
     */
    private static int REQUEST_SELECT_START = 2;
    private static int REQUEST_SELECT_END = 3;
    private MapView mMapView;
    private TextView mTvStartAddress;
    private TextView mTvEndAddress;
    private RelativeLayout mRlTimeAndSeat;
    private TextView mTvStartTime;
    private TextView mTvSeatNumber;
    private TextView mTvPublish;
    private LinearLayout mLlPublish;
    private AMap aMap;
    /**
     * Last position reported by the location client; the recentre button does nothing while this
     * is null.
     */
    private LatLng mLocationLatLng;
    /**
     * Created once, in the delayed task in updateLocation; until then camera-finish events do not
     * re-geocode.
     */
    private Marker mLocationMarker;
    private ImageView mIvLocation;
    private MarkerAnimInterpolator mMarkerAnimInterpolator;
    /**
     * When true, the next camera-finish event is swallowed instead of moving the origin, so a
     * programmatic move does not overwrite an address that is already set.
     */
    private boolean isFirstCameraChange = true;
    /**
     * Selects the target of the next geocode result: 1 writes the origin, 2 the destination, and
     * any other value drops the result.
     */
    private int mGeoQueryType;
    private OptionsPickerView mPvSeatSelect;
    private PublishStrokeInfoBean mPublishStrokeInfo;//行程实体类
    private int mPublishType;//发布类型

    /**
     * The route bean is read back only when publishType is 3; for other types it may be null.
     */
    public static void actionStart(Context context, int publishType, CommonrouteBean.DataBean.RouteBean routeBean) {
        Intent intent = new Intent(context, PublishStrokeDriverActivity.class);
        intent.putExtra(PARAM_TYPE, publishType);
        intent.putExtra(PARAM_ROUTE, routeBean);
        context.startActivity(intent);
    }




    @Override
    protected PublishStrokeDriverPresenter initPresenter() {
        return new PublishStrokeDriverPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ride_publish_stroke_driver;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mMapView must already be non-null here, so the view lookup has to have happened during
        // super.onCreate.
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        mMapView = (MapView) findViewById(R.id.map);
        mTvStartAddress = (TextView) findViewById(R.id.tv_start_address);
        mTvEndAddress = (TextView) findViewById(R.id.tv_end_address);
        mRlTimeAndSeat = (RelativeLayout) findViewById(R.id.rl_time_and_seat);
        mTvStartTime = (TextView) findViewById(R.id.tv_start_time);
        mTvSeatNumber = (TextView) findViewById(R.id.tv_seat_number);
        mTvPublish = (TextView) findViewById(R.id.tv_publish_stroke);
        mLlPublish = (LinearLayout) findViewById(R.id.ll_publish);
        mIvLocation = (ImageView) findViewById(R.id.iv_location);


        // The empty seat text is what showTimeSelectWindow checks to decide whether to open the
        // seat picker next.
        mTvSeatNumber.setHint("座位数");

        mTvStartAddress.setOnClickListener(this);
        mTvEndAddress.setOnClickListener(this);
        mTvStartTime.setOnClickListener(this);
        mTvSeatNumber.setOnClickListener(this);
        mTvPublish.setOnClickListener(this);
        mIvLocation.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        super.initData();
        // Reuses an existing map object so the listener and settings below attach to the map the
        // view actually shows.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        aMap.getUiSettings().setLogoBottomMargin(-50);//隐藏logo
        mPresenter.initGeocoderSearch();


        //地图移动结束后，获取当前中心点位置
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // The first camera-finish event is skipped, and so is the one after a start picked
                // in the address picker. Later ones animate the marker and re-geocode the new
                // center, but only once the marker exists.
                if (isFirstCameraChange) {
                    isFirstCameraChange = false;
                } else if (mLocationMarker != null) {
                    markerJumpAndGetLocation();
                }
            }
        });

        mPublishStrokeInfo = new PublishStrokeInfoBean();
        // A missing extra counts as type 1, the map-located flow.
        mPublishType = getIntent().getIntExtra(PARAM_TYPE, 1);
        if (mPublishType == 3) {
            // In type 3 the route bean is dereferenced without a check, and its coordinate strings
            // must parse as doubles or parseDouble throws.
            CommonrouteBean.DataBean.RouteBean routeBean = (CommonrouteBean.DataBean.RouteBean) getIntent().getSerializableExtra(PARAM_ROUTE);

            mPublishStrokeInfo.setOrigin(routeBean.getOrigin());
            mPublishStrokeInfo.setOriginLat(Double.parseDouble(routeBean.getOrigin_lat()));
            mPublishStrokeInfo.setOriginLon(Double.parseDouble(routeBean.getOrigin_lon()));
            mPublishStrokeInfo.setOriginCity(routeBean.getOrigin_city());
            mPublishStrokeInfo.setOriginCityCode(routeBean.getOrigin_citycode());
            mPublishStrokeInfo.setOriginDistrict(routeBean.getOrigin_district());

            mPublishStrokeInfo.setDestination(routeBean.getDestination());
            mPublishStrokeInfo.setDestinationLat(Double.parseDouble(routeBean.getDestination_lat()));
            mPublishStrokeInfo.setDestinationLon(Double.parseDouble(routeBean.getDestination_lon()));
            mPublishStrokeInfo.setDestinationCity(routeBean.getDestination_city());
            mPublishStrokeInfo.setDestinationCityCode(routeBean.getDestination_citycode());
            mPublishStrokeInfo.setDestinationDistrict(routeBean.getDestination_district());

            mPublishStrokeInfo.setDestination_adcode(routeBean.getDestination_adcode());
            mPublishStrokeInfo.setOrigin_adcode(routeBean.getOrigin_adcode());

            mRlTimeAndSeat.setVisibility(View.VISIBLE);
            mLlPublish.setVisibility(View.VISIBLE);
            changeLocationAddress(routeBean.getOrigin_city(), routeBean.getOrigin());
            changeDestinationAddress(routeBean.getDestination_city(), routeBean.getDestination());
            // Times are in seconds, and a stored start time is kept only if it is more than five
            // minutes ahead. With now at 1000 s, 1301 is kept, but 1300 is not and the driver must
            // pick a time.
            if (System.currentTimeMillis() / 1000 + 60 * 5 < routeBean.getStart_time()) {
                mPublishStrokeInfo.setStartTime(Long.toString(routeBean.getStart_time()));
                mTvStartTime.setText(DateTimeUtil.getDateTime(mPublishStrokeInfo.getStartTime()));
            }
            updateLocation(mPublishStrokeInfo.getOriginLat(), mPublishStrokeInfo.getOriginLon());//将地图中心移动到起点位置
        } else {
            // Here the time, seat and publish rows stay hidden until a destination is chosen; the
            // location result arrives later through onLocationChangedSuccess.
            mPresenter.initLocationClient();
            mRlTimeAndSeat.setVisibility(View.GONE);
            mLlPublish.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the time and seat row, sets placeholder texts and reverse-geocodes the stored origin
     * coordinates into the origin fields.
     */
    private void initAddressInfo() {
        mRlTimeAndSeat.setVisibility(View.VISIBLE);
        mTvStartAddress.setText(R.string.getting_origin_location);
        mTvEndAddress.setText(R.string.getting_destination_location);
        mGeoQueryType = 1;
        queryLocationByLatlng(new LatLng(mPublishStrokeInfo.getOriginLat(), mPublishStrokeInfo.getOriginLon()));
    }

    /**
     * Marker从上方50dp处跳落到当前位置，并查询该位置的地址
     */
    private void markerJumpAndGetLocation() {
        LatLng latLng = mLocationMarker.getPosition();
        Point point = aMap.getProjection().toScreenLocation(latLng);//获取当前屏幕点的坐标。
        point.y -= DensityUtils.dpTopx(getApplicationContext(), 50);//将Y点向上偏移50dp
        // The animation target is the LatLng 50 dp above the marker on screen, and
        // MarkerAnimInterpolator shapes how far toward it the marker moves.
        TranslateAnimation animation = new TranslateAnimation(aMap.getProjection().fromScreenLocation(point));//设置动画起始位置
        if (mMarkerAnimInterpolator == null) {
            mMarkerAnimInterpolator = new MarkerAnimInterpolator();
        }
        // The interpolator is stateless, so one lazily made instance is shared by every jump.
        animation.setInterpolator(mMarkerAnimInterpolator);
        animation.setDuration(500);
        mLocationMarker.setAnimation(animation);
        mLocationMarker.startAnimation();
        // The marker's position is the new origin, so the result must be written to the origin
        // fields.
        mGeoQueryType = 1;
        queryLocationByLatlng(latLng);
    }

    /**
     * 根据坐标获取详细地址
     */
    private void queryLocationByLatlng(LatLng latLng) {
        // The answer does not come back here; the presenter calls onQueryLocationAsynSuccess
        // later.
        mPresenter.queryLocationAsyn(latLng);
    }

    public void onQueryLocationAsynSuccess(double locationLat, double locationLng, String city, String cityCode,
                                           String district, String poiName, String adcode) {
        // The type is read when the answer arrives, not when the query was sent. If it changes in
        // between, the result goes to whichever side is set at that moment.
        if (mGeoQueryType == 1) {
            setOriginInfo(locationLat, locationLng, city, cityCode, district, poiName, adcode);
            changeLocationAddress(city, poiName);
        } else if (mGeoQueryType == 2) {
            setDestinationInfo(locationLat, locationLng, city, cityCode, district, poiName, adcode);
            changeDestinationAddress(city, poiName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mMapView can be null if the view lookup never ran, so it is checked before onDestroy.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    public void onLocationChangedSuccess(double locationLat, double locationLng, String city, String cityCode,
                                         String district, String poiName, String adcode) {
        // Saved so the recentre button can return to this spot later.
        mLocationLatLng = new LatLng(locationLat, locationLng);
        updateLocation(locationLat, locationLng);
        // When the location fix has no POI name, a reverse geocode fills the origin through
        // onQueryLocationAsynSuccess. Otherwise the fix's own address is used directly.
        if (TextUtils.isEmpty(poiName)) {
            mGeoQueryType = 1;
            mPresenter.queryLocationAsyn(mLocationLatLng);
        } else {
            setOriginInfo(locationLat, locationLng, city, cityCode, district, poiName, adcode);
            changeLocationAddress(city, poiName);
        }
    }

    private void updateLocation(double locationLat, double locationLng) {
        final LatLng latLng = new LatLng(locationLat, locationLng);
        // Zooms to two levels below the map's maximum; for example, a maximum of 19 gives zoom 17.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, aMap.getMaxZoomLevel() - 2));
        // The marker is added one second after the camera move. Only the first call creates it;
        // later calls just move the camera under the existing marker.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLocationMarker == null) {
                    mLocationMarker = aMap.addMarker(new MarkerOptions().position(latLng).icon(
                            BitmapDescriptorFactory.fromBitmap(
                                    BitmapFactory.decodeResource(getResources(),
                                            R.mipmap.starting_address))));
                    // Places the marker at the screen pixel of the camera target, which fixes it
                    // at the map centre as the map pans. The position it later reports is
                    // therefore the centre being geocoded.
                    Point point = aMap.getProjection().toScreenLocation(aMap.getCameraPosition().target);
                    mLocationMarker.setPositionByPixels(point.x, point.y);
                }
            }
        }, 1000);
    }

    public void changeLocationAddress(String city, String poiName) {
        // Shared by the location, geocode, picker and route paths, so the origin always shows as
        // "city · place".
        mTvStartAddress.setText(city + " · " + poiName);
    }

    public void changeDestinationAddress(String city, String poiName) {
        mTvEndAddress.setText(city + " · " + poiName);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_start_address) {
            toSelectAddress(REQUEST_SELECT_START);
        } else if (id == R.id.tv_end_address) {
            toSelectAddress(REQUEST_SELECT_END);
        } else if (id == R.id.tv_start_time) {
            showTimeSelectWindow();
        } else if (id == R.id.tv_seat_number) {
            showSeatSelectWindow();
        } else if (id == R.id.tv_publish_stroke) {
            if (checkParams()) {
                publish();
            }
        } else if (id == R.id.iv_location) {
            // Before the first location fix there is nowhere to return to, so the tap is ignored.
            if (mLocationLatLng != null) {
                updateLocation(mLocationLatLng.latitude, mLocationLatLng.longitude);
            }
        }
    }

    private void publish() {
        // Shows loading before the request; onPublishStrokeSuccess handles the success path.
        showLoading();
        mPresenter.publishStroke(mPublishStrokeInfo);
    }

    public void onPublishStrokeSuccess(int strokeId) {
        ToastSingleUtil.showShort(getApplicationContext(), "发布成功");
           StrokeBean  strokeBean=new StrokeBean();
        strokeBean.setStroke_id(strokeId);
        // The start time is stored as a decimal string of seconds and must fit in an int here.
        strokeBean.setStart_time(Integer.parseInt(mPublishStrokeInfo.getStartTime()));
        strokeBean.setSeat_num(mPublishStrokeInfo.getSeatNum());
        strokeBean.setOrigin_city(mPublishStrokeInfo.getOriginCity());
        strokeBean.setOrigin(mPublishStrokeInfo.getOrigin());
        strokeBean.setDestination_city(mPublishStrokeInfo.getDestinationCity());
        strokeBean.setDestination(mPublishStrokeInfo.getDestination());
        // The new trip's id and summary go to the passenger list screen, tagged as coming from the
        // driver flow, and this screen then closes.
        Intent intent = new Intent(getBaseContext(), PassingPassengerAty.class);
        intent.putExtra("StrokeBean", strokeBean);
        intent.putExtra("from", "driverfragment");
        startActivity(intent);
        finish();
    }

    private boolean checkParams() {
        boolean isChecked = true;
        // Only the start time is validated. An unset seat count or destination is not blocked
        // here.
        if (TextUtils.isEmpty(mPublishStrokeInfo.getStartTime())) {
            ToastSingleUtil.showShort(getApplicationContext(), "请选择出发时间");
            isChecked = false;
        }
        return isChecked;
    }


    private void showTimeSelectWindow() {
        new StringTimePickerUtil(this)
                .setTitle("选择时间")
                .setDayCount(30)//设置天数以内的可选择时间
                .setDelayedTime(30)//延迟分钟
                .setTimeInterval(10)//时间选择间隔
                .isShowAbbreviation(true)
                .setOnOptionsSelectListener(new StringTimePickerUtil.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(String stringTime, long millisecond) {
                        mTvStartTime.setText(stringTime);
                        // A 13-digit millisecond value keeps its first 10 digits, which turns it
                        // into seconds to match the route bean's start_time.
                        mPublishStrokeInfo.setStartTime(Long.toString(millisecond).substring(0, 10));
                        // Chains the form: after a time is chosen the seat picker opens if no seat
                        // count is shown yet, and choosing a seat reveals the publish button.
                        if (TextUtils.isEmpty(mTvSeatNumber.getText().toString())) {// 当没有座位数时  显示座位数选择
                            showSeatSelectWindow();
                        }
                    }
                })
                .show();
    }

    private void showSeatSelectWindow() {
        // The picker and its listener are built once from the presenter's seat list, so later
        // opens keep the previous selection.
        if (mPvSeatSelect == null) {
            mPvSeatSelect = new OptionsPickerView(this);
            final ArrayList<String> seatData = mPresenter.getSeatData();
            mPvSeatSelect.setPicker(seatData);
            mPvSeatSelect.setCyclic(false);
            mPvSeatSelect.setTitle("座位数");
            mPvSeatSelect.setSelectOptions(0);
            mPvSeatSelect.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    mTvSeatNumber.setText(seatData.get(options1));
                    // The picker index is zero-based, so index 0 is stored as 1 seat and index 3
                    // as 4 seats.
                    mPublishStrokeInfo.setSeatNum(options1 + 1);
                    // A seat choice reveals the publish button, which is the last step of the
                    // form.
                    mLlPublish.setVisibility(View.VISIBLE);
                }
            });
        }
        mPvSeatSelect.show();

    }

    private void toSelectAddress(int requestCode) {
        // Both pickers need a city to search in, so nothing opens until an origin city is known.
        // That comes from the location fix, a geocode or the route bean.
        if (TextUtils.isEmpty(mPublishStrokeInfo.getOriginCity())) {
            ToastSingleUtil.showShort(getApplicationContext(), "正在获取当前位置，请稍候...");
        } else if (requestCode == REQUEST_SELECT_START) {
            SelectAddressActivity.actionStart(this, 1, mPublishStrokeInfo.getOriginCity(), requestCode);//1 选择起点
        } else if (requestCode == REQUEST_SELECT_END) {
            // The destination picker searches the current destination city, or the origin city
            // before any destination is set.
            SelectAddressActivity.actionStart(this, 2, TextUtils.isEmpty(mPublishStrokeInfo.getDestinationCity())
                    ? mPublishStrokeInfo.getOriginCity() : mPublishStrokeInfo.getDestinationCity(), requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker reports success with RESULT_SELECTED; any other code, or another request
        // code, is ignored. A missing lat or lng reads as 0.
        if ((requestCode == REQUEST_SELECT_START || requestCode == REQUEST_SELECT_END) && resultCode == SelectAddressActivity.RESULT_SELECTED) {
            double lat = data.getDoubleExtra("lat", 0);
            double lng = data.getDoubleExtra("lng", 0);
            String city = data.getStringExtra("city");
            String poiAddress = data.getStringExtra("address");
            String adcode=data.getStringExtra("adCode");

            if (requestCode == REQUEST_SELECT_START) {
                // The camera move below would otherwise end in a re-geocode that replaces the
                // picked address with the centre's nearest POI.
                isFirstCameraChange = true;
                updateLocation(lat, lng);
                changeLocationAddress(city, poiAddress);
                setOriginInfo(lat, lng, city, data.getStringExtra("cityCode"),
                        data.getStringExtra("district"), poiAddress, adcode);
            } else if (requestCode == REQUEST_SELECT_END) {
                // An empty end address marks the first destination pick. Only then are the time
                // and seat row revealed and the time picker opened to continue the form.
                if (TextUtils.isEmpty(mTvEndAddress.getText().toString())) {
                    mRlTimeAndSeat.setVisibility(View.VISIBLE);
                    showTimeSelectWindow();
                }
                changeDestinationAddress(city, poiAddress);
                setDestinationInfo(lat, lng, city, data.getStringExtra("cityCode"),
                        data.getStringExtra("district"), poiAddress, adcode);
            }
        }
    }

    /**
     * Shapes the marker jump as a fraction of the way toward the raised point. It rises from 0 to
     * 0.5 and falls back to 0, so the marker ends where it started.
     */
    private static class MarkerAnimInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            // First half is a parabola: input 0 gives 0, 0.25 gives 0.375 and 0.5 gives 0.5.
            // Second half is a quarter circle of radius 0.5 centred at input 1, so 0.75 gives
            // about 0.067 and 1 gives 0.
            if (input <= 0.5) {
                return (float) (0.5 - 2 * (0.5 - input) * (0.5 - input));
            } else {
                return (float) (0.5 - Math.sqrt((input - 0.5f) * (1.5f - input)));
            }
        }
    }

    /**
     * Writes every origin field of the trip bean in one place, so map, geocode and picker results
     * all leave the origin consistent.
     */
    private void setOriginInfo(double locationLat, double locationLng, String city, String cityCode,
                               String district, String poiName, String adcode) {
        mPublishStrokeInfo.setOrigin(poiName);
        mPublishStrokeInfo.setOriginCity(city);
        mPublishStrokeInfo.setOriginCityCode(cityCode);
        mPublishStrokeInfo.setOriginDistrict(district);
        mPublishStrokeInfo.setOriginLon(locationLng);
        mPublishStrokeInfo.setOriginLat(locationLat);

        mPublishStrokeInfo.setOrigin_adcode(adcode);

    }

    /**
     * Mirror of setOriginInfo for the destination fields, used by the geocode result with type 2
     * and by the destination picker.
     */
    private void setDestinationInfo(double locationLat, double locationLng, String city, String cityCode,
                                    String district, String poiName, String adcode) {
        mPublishStrokeInfo.setDestination(poiName);
        mPublishStrokeInfo.setDestinationCity(city);
        mPublishStrokeInfo.setDestinationCityCode(cityCode);
        mPublishStrokeInfo.setDestinationDistrict(district);
        mPublishStrokeInfo.setDestinationLon(locationLng);
        mPublishStrokeInfo.setDestinationLat(locationLat);

        mPublishStrokeInfo.setDestination_adcode(adcode);
    }
}
