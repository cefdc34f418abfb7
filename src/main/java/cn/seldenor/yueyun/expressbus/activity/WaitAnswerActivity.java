/*
 * Runs the screen for one ride order, from waiting for a driver through pickup, the trip, arrival,
 * payment and rating. onCreate reads the order from the launching Intent, and its `state` value
 * picks the starting layout. After that, socket pushes delivered through EventBus to
 * onDataSynEvent move the views forward. Two Handler tasks resend subscription messages every 15
 * s, one while waiting for acceptance and one for the driver's position. A single-thread executor
 * reruns RediosTask, which reads the trip's points from Redis every 3 s and animates the car
 * marker on the UI thread. One-shot boolean flags make each transition act once, and onDestroy
 * stops the loops, closes Redis and releases the wake lock.
 */
package cn.seldenor.yueyun.expressbus.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.seldenor.yueyun.expressbus.R;
import cn.seldenor.yueyun.expressbus.adapter.ImageAdpter;
import cn.seldenor.yueyun.expressbus.model.bean.DriverLocationBeans;
import cn.seldenor.yueyun.expressbus.model.bean.JedisBean;
import cn.seldenor.yueyun.expressbus.model.bean.LocactionBean;
import cn.seldenor.yueyun.expressbus.model.bean.UserInfoBean;
import cn.seldenor.yueyun.expressbus.model.bean.WaitInfoBean;
import cn.seldenor.yueyun.expressbus.presenter.AddThankPresenter;
import cn.seldenor.yueyun.expressbus.presenter.CancelOrder_1Presenter;
import cn.seldenor.yueyun.expressbus.presenter.CommentPresenter;
import cn.seldenor.yueyun.expressbus.presenter.EmergencycallePresenter;
import cn.seldenor.yueyun.expressbus.presenter.EvaluateDriverCompletePresenter;
import cn.seldenor.yueyun.expressbus.presenter.GetDriverInfoPresenter;
import cn.seldenor.yueyun.expressbus.presenter.GetpaymentamountPresenter;
import cn.seldenor.yueyun.expressbus.presenter.Impl.AddThankPresenterImpl;
import cn.seldenor.yueyun.expressbus.presenter.Impl.CancelOrder_1PresenterImpl;
import cn.seldenor.yueyun.expressbus.presenter.Impl.CancenOrderPresenterImpl;
import cn.seldenor.yueyun.expressbus.presenter.Impl.CommentPresenterImpl;
import cn.seldenor.yueyun.expressbus.presenter.Impl.EmergencycallePresenterImpl;
import cn.seldenor.yueyun.expressbus.presenter.Impl.GetDriverInfoPresenterImpl;
import cn.seldenor.yueyun.expressbus.presenter.Impl.GetpaymentamountPresenterImpl;
import cn.seldenor.yueyun.expressbus.presenter.Impl.NearbyQueryPresenterImpl;
import cn.seldenor.yueyun.expressbus.presenter.Impl.PayOrderPresenterImpl;
import cn.seldenor.yueyun.expressbus.presenter.Impl.StrokesharePresenterImpl;
import cn.seldenor.yueyun.expressbus.presenter.Impl.WxPayOrderPresenterImpl;
import cn.seldenor.yueyun.expressbus.presenter.PayOrderPresenter;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.CanceOrderView;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.CancelOrderPresenter;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.CancelOrder_1View;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.CommentView;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.DriverInfoView;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.HelpCallView;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.PayMentAmountView;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.PayOrderView;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.PopWindowView;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.PopWindow_1View;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.StrokesharePresenter;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.StrokeshareView;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.SubCommentView;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.ToPayView;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.XiaofeiView;
import cn.seldenor.yueyun.expressbus.utils.AnimationUtil;
import cn.seldenor.yueyun.expressbus.utils.JsonUtils;
import cn.seldenor.yueyun.expressbus.weight.CancelOrderPopup;
import cn.seldenor.yueyun.expressbus.weight.CancelOrder_1Popup;
import cn.seldenor.yueyun.expressbus.weight.PayPopwin;
import cn.seldenor.yueyun.expressbus.weight.StrokeTipWindow;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.NearbySearchResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bumptech.glide.Glide;
import com.example.xlhratingbar_lib.XLHRatingBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMConversationType;

import ezcx.seldenor.thirdlibrary.router.Router;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vellanix.ezcx.net.apublic.common.constant.NetConfig;
import vellanix.ezcx.net.apublic.common.transformer.GlideCircleTransformer;
import vellanix.ezcx.net.apublic.model.entity.DriverInfoBeans;
import vellanix.ezcx.net.apublic.model.entity.EvaluatefinishBean;
import vellanix.ezcx.net.apublic.model.entity.EventData;
import vellanix.ezcx.net.apublic.model.entity.EventError;
import vellanix.ezcx.net.apublic.model.entity.NetWorkChangeBean;
import vellanix.ezcx.net.apublic.model.entity.PayMentAmountBean;
import vellanix.ezcx.net.apublic.model.entity.WxPayResult;
import vellanix.ezcx.net.apublic.presenter.EmergencyPresenterImpl;
import vellanix.ezcx.net.apublic.presenter.view.EmergencyView;
import vellanix.ezcx.net.apublic.presenter.view.PayView;
import vellanix.ezcx.net.apublic.ui.CallPoliceActivity;
import vellanix.ezcx.net.apublic.utils.ActivityController;
import vellanix.ezcx.net.apublic.utils.DensityUtils;
import vellanix.ezcx.net.apublic.utils.PayUtil;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.utils.TTSController;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;
import vellanix.ezcx.net.apublic.utils.UmengUtil;
import vellanix.ezcx.net.apublic.utils.WebSocketUtil;
import vellanix.ezcx.net.apublic.utils.WebSocketUtils;
import vellanix.ezcx.net.apublic.widget.ProgressDialogs;

import redis.clients.jedis.Jedis;

/**
 * Implements many presenter view interfaces, so each presenter built with `this` calls its result
 * back into this class. The class is also the AMap info-window adapter, the route-search and
 * nearby listener, and both socket connect listeners. All of these callbacks share the fields
 * below.
 */
public class WaitAnswerActivity extends AppCompatActivity implements AMap.InfoWindowAdapter, View.OnClickListener, CanceOrderView, PopWindowView, RouteSearch.OnRouteSearchListener, XiaofeiView, CancelOrder_1View, PayOrderView, PayView, CommentView, SubCommentView, DriverInfoView, StrokeshareView, HelpCallView, PayMentAmountView, ToPayView, PopWindow_1View, NearbySearch.NearbyListener, WebSocketUtil.ConnectSocketListener, WebSocketUtils.WebSocketConnectListener {

    private MapView mapView;
    private AMap aMap;
    private LinearLayout ivBack;
    private CardView cancel, card_xiaofei;
    private TextView txTitle, tvLocationTitle, window2Duration;
    private View windowView;
    /**
     * Order id from the Intent, 0 if absent. Every request and socket subscription below sends it.
     */
    private int order_id;
    private int uid;
    private int userId;
    private String token;
    private Marker mMarker;
    private CancelOrderPopup popCancel;
    private CancelOrder_1Popup popcancel1;
    private NearbyQueryPresenterImpl presenter;
    /**
     * mHandler only drives the one-second TimeTask. handler drives WaitCarTask, TTsTimerTask and
     * the delayed popups. onDestroy clears and nulls all three handlers.
     */
    Handler mHandler = new Handler();
    Handler handler = new Handler();
    ProgressDialogs progressDialogs;
    private RelativeLayout rlComment;
    private XLHRatingBar rating;
    private EditText edContent;
    private TextView txTitleComment;
    private Button btnSub;
    private ImageView ivClose;
    /**
     * Both points default to (0, 0) when the Intent extras are missing. The start point also
     * anchors the start marker and the strokeData subscription.
     */
    private LatLng mStartLatLng;//起始位置
    private LatLng mEndLatLng;//结束位置
    private TextView remainDistance, remainDuration;    //起点距离,时间

    private RouteSearch mRouteSearch;
    /**
     * The only route type that searchRouteResult acts on, and every caller passes it.
     */
    private final int ROUTE_TYPE_DRIVE = 2;

    private LinearLayout ll_window;
    private LinearLayout llYhq;
    private LinearLayout llPay;
    private ImageView ivImg;
    private TextView txDrivername;
    private TextView txDriverNum;
    private TextView txCarnum;
    private TextView txCarColor, tx_carname;
    private TextView cancelOrder;
    private ImageView ivSendmessage;
    private Button btnTopay;
    private ImageView ivCall;
    private TextView txShare, txHelpCall;
    private boolean isShowDriverinfo = true;
    private ImageView ivShow;
    private LinearLayout llShow;
    private LinearLayout llDriverInfo;
    private LinearLayout llDriver;
    /**
     * Holds one entry, CALL_PHONE. onCreate requests it on API 23 and above; callPhone checks it
     * again at call time.
     */
    String[] permissions = {Manifest.permission.CALL_PHONE};
    /**
     * axbMobile is tried first by the call button and opens the dialer. driverMobile is the
     * fallback for a direct call and is also the chat identity.
     */
    private String driverMobile, axbMobile;
    private TextView txCarColor1, txDriverCarnum1, txCar1;
    private String driverNickname;
    private TextView txNoPeople, txCouponValue, txCouponNum, txPayPirce, txLookdetails, txPinjia;
    private ImageView ivDriver1, ivSex;
    /**
     * Runs DriverLocationTask. connectSuccess and onDataSynEvent schedule it; onDestroy clears and
     * nulls it.
     */
    Handler driverHander = new Handler();

    //监听redis
    private RediosTask rediosTask;
    /**
     * Shared Redis connection. RediosTask opens it lazily, sets it to null after any failure so
     * the next run reconnects, and onDestroy closes it on a background thread.
     */
    private Jedis jedis;
    /**
     * Single-thread executor, so runs of RediosTask never overlap. Each run submits the task again
     * after a 3 s sleep.
     */
    private ExecutorService mExecutorService;
    /**
     * Keeps the Redis polling loop alive. driverToAddress and onDestroy clear it, which stops the
     * resubmission.
     */
    boolean isGetJedisData = true;

    private RecyclerView recyclerView;

    //*******************************************************
    //车辆状态
    private LinearLayout llInfoDriver;
    private LinearLayout window1;
    private LinearLayout window2;
    private LinearLayout window3;
    private TextView distance, txHelp;
    private TextView totalPrice;
    /**
     * Car marker animated along the Redis points. Its inner marker carries the info window after
     * pickup.
     */
    private SmoothMoveMarker smoothMarker; //刷新定位车辆
    //*******************************************************
    private NearCarTask task;
    private WaitCarTask waitCarTask;
    /**
     * End point of the last animation. move() starts the next segment here, so the car continues
     * from where it stopped rather than jumping to the second-to-last Redis point.
     */
    LatLng endpoints;//动画run到的位置终点
    /**
     * One shared options object. polyline() adds points to it and draws it, so anything added
     * before stays in it.
     */
    private PolylineOptions polylineOptions;
    private LinearLayout llWindowCar;
    /**
     * Passed to OrderDetailsActivity as order_state. comment() sets it to 1.
     */
    int orderState = 1;

    /**
     * Stays -1 until a driver-location push supplies stroke_id in setCarForMeLocationRoute.
     * RediosTask skips the Redis read while it is -1.
     */
    private int strokeId = -1;//支付流水id
    /**
     * From the Intent. The value 130 with state 3 greys out and disables the pay button in the
     * driver-info callback.
     */
    private int strokeStatus; //线路状态 ,用于判断是否允许支付
    /**
     * 0 or 1 from the Intent. With 1, the driver panel lists passengers in the RecyclerView, and a
     * change in passenger count fetches the driver info again.
     */
    private int isPooling;
    private int connectState = 0;  //0：还未连接  1:订阅等接单推送   2:订阅 114订单司机位置推送
    private PowerManager.WakeLock wakeLock;
    /**
     * Order creation time in epoch seconds. getInfoWindow subtracts it from the clock to start the
     * elapsed-wait display.
     */
    private int createtime;

    private GetDriverInfoPresenter mDriverInfoPresenter;

    private boolean hasSelectedEnd;
    /**
     * Order stage from the Intent, used by the onCreate branches: 0 waiting, 1 assigned, 2 on
     * trip, 3 ended, 4 awaiting rating, 6 and 7 finished. It is not reassigned afterwards, so
     * later pushes change the views but not this value.
     */
    private int state;

    private DriverLocationTask locationTask;
    /**
     * True until the first push arrives. onResume only resubscribes after that.
     */
    boolean isFirst = true;

    private RelativeLayout pinjiaDetail;
    private XLHRatingBar pinjiaRating;
    private TextView pinjiaContent;
    private ImageView pinjiaClose;
    private TextView tocomment;
    private TextView call_police;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waitanswer);
        // Acquires a bright-screen wake lock for as long as the screen lives; onDestroy releases
        // it.
        keepScreenOn(this, true);
        // Registration lets the @Subscribe methods receive pushes, payment results and network
        // changes. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                startRequestPermission();
            }
        }
        // SPUtils falls back to 0 and "" when nothing is stored. Both values go into every
        // request.
        uid = (int) SPUtils.get(this, "uid", 0);
        token = (String) SPUtils.get(this, "token", "");
        Log.e("---", "uid:" + uid);
        Intent intent = getIntent();
        mStartLatLng = new LatLng(intent.getDoubleExtra("startLat", 0), intent.getDoubleExtra("startLon", 0));
        mEndLatLng = new LatLng(intent.getDoubleExtra("endLat", 0), intent.getDoubleExtra("endLon", 0));
        order_id = intent.getIntExtra("order_id", 0);
        strokeStatus = intent.getIntExtra("stroke_status", 0);                       //线路状态 ,用于判断是否允许支付
        isPooling = intent.getIntExtra("is_pooling", 0);                             //是否拼车
        createtime = intent.getIntExtra("createtime", 0);
        Log.e("order_id", "" + order_id);
        state = intent.getIntExtra("state", 0);
        // Created before the Redis task starts, because polyline() adds to this shared object from
        // the task's first successful run.
        polylineOptions = new PolylineOptions();
        // initView must come first because initMap reads mapView. initRedis starts the poller,
        // which reads txTitle, so it also comes after the views.
        initView();
        initMap();
        getHelpPhone();
        initRedis();
        // Both tasks must exist before connectSuccess runs at the end of onCreate, which posts
        // whichever one matches state.
        waitCarTask = new WaitCarTask();
        locationTask = new DriverLocationTask();
        mapView.onCreate(savedInstanceState);
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
        // Wires the click listeners after every view field is assigned.
        addLinsenter();
        // The state branches are separate if blocks, but state holds one value, so at most one
        // runs. Any other value, such as 5, only gets the start marker from no branch and the
        // subscription from connectSuccess.
        if (state == 0) //0:等待应答
        {
            addMarkerInScreenCenter(mStartLatLng);
        }
        // An ended trip shows the route, hides the cancel, tip and share controls, and loads the
        // fare with coupon id 0 into the pay panel.
        if (state == 3)
        {
            txTitle.setText("行程结束");
            addMarkerInScreenCenter(mStartLatLng);
            searchRouteResult(ROUTE_TYPE_DRIVE, 0, mStartLatLng, mEndLatLng);
            card_xiaofei.setVisibility(View.GONE);
            cancel.setAnimation(AnimationUtil.moveToViewBottom());
            // Clearing the animation just set makes the cancel card disappear at once, without
            // sliding.
            cancel.setAnimation(null);
            cancel.setVisibility(View.GONE);
            txShare.setVisibility(View.GONE);
            cancelOrder.setVisibility(View.GONE);
            getpaymentamount(0);
            getDriverInfo();
            txNoPeople.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            llPay.setVisibility(View.VISIBLE);
        }
        if (state == 1) //1：订单已分配，接驾中
        {
            addMarkerInScreenCenter(mStartLatLng);
            txTitle.setText(R.string.waiting_driver);
            getDriverInfo();
            // Removing before posting keeps a single TTsTimerTask chain queued, even if one was
            // already running.
            handler.removeCallbacks(ttsTimerTask);
            handler.post(ttsTimerTask);
        }
        if (state == 2) //2:行程中
        {
            addMarkerInScreenCenter(mStartLatLng);
            searchRouteResult(ROUTE_TYPE_DRIVE, 0, mStartLatLng, mEndLatLng);
            cancelOrder.setVisibility(View.GONE);
            txTitle.setText(R.string.the_trip);
            cancel.setVisibility(View.GONE);
            card_xiaofei.setVisibility(View.GONE);
            getDriverInfo();
        }
        if (state == 4)//4:待评价
        {
            addMarkerInScreenCenter(mStartLatLng);
            searchRouteResult(ROUTE_TYPE_DRIVE, 0, mStartLatLng, mEndLatLng);
            txTitle.setText(R.string.end_the_trip);
            txShare.setVisibility(View.GONE);
            cancelOrder.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            card_xiaofei.setVisibility(View.GONE);
            rlComment.setVisibility(View.VISIBLE);
            getpaymentamount(0);
            getDriverInfo();
            txNoPeople.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            comment();
            // Marks the order as paid. The order-details screen receives this as its pay extra.
            pay = "1";
        }
        if (state == 6 || state == 7)//6:已完成,待处理   7已完成
        {
            addMarkerInScreenCenter(mStartLatLng);
            searchRouteResult(ROUTE_TYPE_DRIVE, 0, mStartLatLng, mEndLatLng);
            txTitle.setText(R.string.end_the_trip);
            cancelOrder.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            card_xiaofei.setVisibility(View.GONE);
            getpaymentamount(0);
            getDriverInfo();
            txNoPeople.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            ivBack.setVisibility(View.VISIBLE);
            btnTopay.setVisibility(View.GONE);
            llYhq.setVisibility(View.GONE);
            txPinjia.setVisibility(View.VISIBLE);
            pay = "1";
        }
        // Starts WaitCarTask for state 0, or DriverLocationTask for every other state, one second
        // from now.
        connectSuccess();
    }

    private void getHelpPhone() {
        EmergencycallePresenter presenter = new EmergencycallePresenterImpl(this, this);
        presenter.getEmergencycalle();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private void startRequestPermission() {
        ActivityCompat.requestPermissions(this, permissions, 321);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Starts an asynchronous driving-route search whose answer arrives in onDriveRouteSearched,
     * which swaps the markers. The null checks only show a toast.
     */
    public void searchRouteResult(int routeType, int mode, LatLng mStartLatLng, LatLng mEndLatLng) {
        if (mStartLatLng == null) {
            ToastSingleUtil.showShort(this,getString(R.string.In_the_location));
        }
        if (mEndLatLng == null) {
            ToastSingleUtil.showShort(this,getString(R.string.destination_not_set));
        }
        //防止起点终点一样，出错
        if (mStartLatLng.latitude == mEndLatLng.latitude && mStartLatLng.longitude == mEndLatLng.longitude) {
            mEndLatLng = new LatLng(mEndLatLng.latitude + 0.001, mEndLatLng.longitude + 0.001);
        }
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(mStartLatLng.latitude, mStartLatLng.longitude), new LatLonPoint(mEndLatLng.latitude, mEndLatLng.longitude));
        if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
            // Driving mode 0, with no waypoints, avoid areas or avoid roads.
            final RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null,
                    null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }

    /**
     * Gets the map and prepares the car marker with a 3 s default duration, which movePoint later
     * overrides with 5 s. It also disables zoom buttons, rotation and tilt.
     */
    private void initMap() {
        aMap = mapView.getMap();
        smoothMarker = new SmoothMoveMarker(aMap); //行程中 车辆标记
        smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.seldenor_express));
        smoothMarker.setTotalDuration(3);
        //隐藏缩放控件
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);  //禁止旋转
        aMap.getUiSettings().setTiltGesturesEnabled(false);//禁止倾斜
        // A negative bottom margin pushes the map logo below the visible edge.
        aMap.getUiSettings().setLogoBottomMargin(-50);//隐藏logo

        // The layout listener removes itself only once hasSelectedEnd is true; until then it stays
        // attached and does nothing else.
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (hasSelectedEnd) {
                            mapView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    }
                });
        // Makes getInfoWindow supply the custom wait/trip window for any marker whose info window
        // is shown.
        aMap.setInfoWindowAdapter(this);
        // Returning true consumes marker taps, so the map's default tap handling, such as toggling
        // the info window, does not run.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });
        //初始化实例  mapview
        presenter = new NearbyQueryPresenterImpl(this, aMap);
    }

    private void initView() {
        ll_window = (LinearLayout) findViewById(R.id.ll_window);
        mapView = (MapView) findViewById(R.id.bmapView);
        cancel = (CardView) findViewById(R.id.cancel);
        card_xiaofei = (CardView) findViewById(R.id.card_xiaofei);
        txTitle = (TextView) findViewById(R.id.tx_title);
        ivShow = (ImageView) findViewById(R.id.iv_show);
        ivShow.setVisibility(View.GONE);
        llShow = (LinearLayout) findViewById(R.id.ll_show);
        llDriverInfo = (LinearLayout) findViewById(R.id.ll_driver_info);
        llDriver = (LinearLayout) findViewById(R.id.ll_driver);
        llInfoDriver = (LinearLayout) findViewById(R.id.ll_info_driver);
        ivImg = (ImageView) findViewById(R.id.iv_img);
        txDrivername = (TextView) findViewById(R.id.tx_driver_name);
        txDriverNum = (TextView) findViewById(R.id.tx_driver_num);
        txCarnum = (TextView) findViewById(R.id.tx_carnum);
        txCarColor = (TextView) findViewById(R.id.tx_car_color);
        tx_carname = (TextView) findViewById(R.id.tx_carname);
        cancelOrder = (TextView) findViewById(R.id.cancel_order);
        ivSendmessage = (ImageView) findViewById(R.id.iv_sendmessage);
        // The chat icon is shown only when NetConfig.isOpenTim is true.
        ivSendmessage.setVisibility(NetConfig.isOpenTim ? View.VISIBLE : View.GONE);
        ivCall = (ImageView) findViewById(R.id.iv_call);
        txShare = (TextView) findViewById(R.id.tx_share);
        txHelpCall = (TextView) findViewById(R.id.tx_help_call);
        call_police = (TextView) findViewById(R.id.call_police);
        rlComment = (RelativeLayout) findViewById(R.id.sweet2);
        btnSub = (Button) findViewById(R.id.btn_sub);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        rating = (XLHRatingBar) findViewById(R.id.rating);
        edContent = (EditText) findViewById(R.id.ed_content);
        txTitleComment = (TextView) findViewById(R.id.tx_titles);
        // Must run after rating, txTitleComment, ivClose and btnSub are found, since it attaches
        // listeners to them.
        initComment();
        llPay = (LinearLayout) findViewById(R.id.ll_pay);
        btnTopay = (Button) findViewById(R.id.btn_topay);
        txNoPeople = (TextView) findViewById(R.id.tx_no_people);
        txCouponValue = (TextView) findViewById(R.id.tx_coupon_value);
        txCouponNum = (TextView) findViewById(R.id.tx_coupon_num);
        txPayPirce = (TextView) findViewById(R.id.tx_pay_pirce);
        txLookdetails = (TextView) findViewById(R.id.tx_lookdetails);
        txPinjia = (TextView) findViewById(R.id.tx_pinjia);
        txHelp = (TextView) findViewById(R.id.tx_help);
        txDriverCarnum1 = (TextView) findViewById(R.id.tx_driver_carnum_1);
        txCarColor1 = (TextView) findViewById(R.id.tx_car_color_1);
        txCar1 = (TextView) findViewById(R.id.tx_car_1);
        ivBack = (LinearLayout) findViewById(R.id.iv_back);
        ivDriver1 = (ImageView) findViewById(R.id.iv_driver_1);
        ivSex = (ImageView) findViewById(R.id.iv_sex);
        llYhq = (LinearLayout) findViewById(R.id.ll_yhq);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        pinjiaRating = (XLHRatingBar) findViewById(R.id.pinjia_rating);
        pinjiaContent = (TextView) findViewById(R.id.pinjia_content);
        pinjiaClose = (ImageView) findViewById(R.id.pinjia_close);
        pinjiaDetail = (RelativeLayout) findViewById(R.id.pinjia_detail);

        tocomment =(TextView) findViewById(R.id.tocomment);
    }

    /**
     * Preselects 5 stars. The listener maps 1–2 stars, 3, 4 and 5 to four satisfaction texts; any
     * other count leaves the text unchanged. btn_sub sends that text with the stars and the typed
     * comment.
     */
    private void initComment() {
        rating.setCountSelected(5);
        rating.setOnRatingChangeListener(new XLHRatingBar.OnRatingChangeListener() {
            @Override
            public void onChange(int countSelected) {
                switch (countSelected) {
                    case 1:
                    case 2:
                        txTitleComment.setText(R.string.not_satisfied_not_good);
                        break;
                    case 3:
                        txTitleComment.setText(R.string.generally_still_need_improvement);
                        break;
                    case 4:
                        txTitleComment.setText(R.string.more_satisfactory_still_can_improve);
                        break;
                    case 5:
                        txTitleComment.setText(R.string.very_satisfactory_no_fault);
                        break;
                }
            }
        });
        ivClose.setOnClickListener(this);
        btnSub.setOnClickListener(this);
    }

    /**
     * Every control routes to onClick, which dispatches on the view id.
     */
    private void addLinsenter() {
        //设置点击响应
        cancel.setOnClickListener(this);
        card_xiaofei.setOnClickListener(this);
        llShow.setOnClickListener(this);
        cancelOrder.setOnClickListener(this);
        ivSendmessage.setOnClickListener(this);
        ivCall.setOnClickListener(this);
        txShare.setOnClickListener(this);
        txHelpCall.setOnClickListener(this);
        btnTopay.setOnClickListener(this);
        txLookdetails.setOnClickListener(this);
        txHelp.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        txPinjia.setOnClickListener(this);
        pinjiaClose.setOnClickListener(this);
        tocomment.setOnClickListener(this);
        call_police.setOnClickListener(this);
    }

    /**
     * 在屏幕中心添加一个Marker
     */
    private void addMarkerInScreenCenter(LatLng latLng) {
        // 设置当前地图显示为当前位置
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        //地图缩放
        aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getMaxZoomLevel() - 2));
        // clear() removes every marker and polyline, including earlier car trails, before the
        // start marker is added again.
        aMap.clear();
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.route_staring_point)))
                .title("").anchor(0.5f, 0.5f);
        mMarker = aMap.addMarker(markerOption);
        // The marker uses the mStartLatLng field, not the parameter; every caller passes that same
        // field.
        mMarker.setPosition(mStartLatLng);
        // Showing the info window calls getInfoWindow, which builds windowView the first time.
        mMarker.showInfoWindow();  //显示infowindow
        // Replaces the listener set in initMap with the same consume-every-tap behaviour.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });
    }

    //等待车辆 infowindow
    @Override
    public View getInfoWindow(Marker marker) {
        // The window view is inflated once; the infowindow flag goes 0 to 1. Later calls return
        // the same view, so the timer, the Redis handler and the push handlers keep writing into
        // the TextViews captured here.
        if (infowindow == 0) {
            infowindow = 1;
            windowView = getLayoutInflater().inflate(R.layout.layout_info_window_wait_answer, null);
            window1 = (LinearLayout) windowView.findViewById(R.id.window1);
            window2 = (LinearLayout) windowView.findViewById(R.id.window2);
            window3 = (LinearLayout) windowView.findViewById(R.id.window3);
            llWindowCar = (LinearLayout) windowView.findViewById(R.id.ll_window_car);
            tvLocationTitle = (TextView) windowView.findViewById(R.id.tv_location_title);
            totalPrice = (TextView) windowView.findViewById(R.id.total_price);
            remainDistance = (TextView) windowView.findViewById(R.id.remain_distance);
            remainDuration = (TextView) windowView.findViewById(R.id.remain_duration);
            distance = (TextView) windowView.findViewById(R.id.distance);
            window2Duration = (TextView) windowView.findViewById(R.id.duration);
            if (createtime > 0) {
                // Elapsed seconds split into minutes and seconds. For example, now 1,000,725 and
                // createtime 1,000,000 give 725 s, then time_min 12 and time 5, shown as "12:05".
                int elapsed = (int) (System.currentTimeMillis() / 1000 - createtime);
                time_min = elapsed / 60;
                time = elapsed - (time_min * 60);
            }
            // Zero-pads both parts to two digits, so 3 min 7 s shows "03:07". Minutes over 99
            // simply grow wider.
            tvLocationTitle.setText((time_min >= 10 ? "" : "0") + time_min + (time >= 10 ? ":" : ":0") + time);
            // Only a waiting order starts the per-second timer.
            if (state == 0) {
                mHandler.postDelayed(new TimeTask(), 1000);
            }
        }
        return windowView;
    }

    /**
     * Elapsed-wait seconds (0–59) and minutes shown in the info window title.
     */
    int time, time_min;
    /**
     * 0 until getInfoWindow inflates windowView, then 1.
     */
    int infowindow = 0;
    /**
     * Emergency number stored by getHelpCall.
     */
    String phoneNum = "";

    /**
     * 等待司机应答，每隔15秒上传一次状态，告诉服务器，等待中
     */
    boolean isgetLocation = true;
    /**
     * Cleared when the order is accepted or the screen is destroyed, which stops WaitCarTask from
     * posting itself again.
     */
    boolean iswaitcar = true;

    /**
     * Although it extends Thread, it is only posted to handler, so run executes on the main
     * thread. Each run sends the isReceiving subscription and schedules itself again 15 s later.
     * connectSuccess removes any pending run before posting, so only one chain exists.
     */
    class WaitCarTask extends Thread {
        @Override
        public void run() {
            if (iswaitcar) {
                connectState = 1;
                WebSocketUtils.getInstance().sendMsg(getWaitCarJsonData());
                handler.postDelayed(this, 15000); //每隔15秒连接请求/service
            }
        }
    }

    /**
     * Adds one second per tick while isWait is true; only onDestroy clears it. Minutes roll over
     * when seconds pass 59, so 09:59 becomes "10:00".
     */
    class TimeTask implements Runnable {
        @Override
        public void run() {
            if (isWait) {
                time++;
                if (time > 59) {
                    time = 0;
                    time_min++;
                }
                if (time_min < 10) {
                    if (time < 10) {
                        tvLocationTitle.setText("0" + time_min + ":0" + time);
                    } else {
                        tvLocationTitle.setText("0" + time_min + ":" + time);
                    }
                } else {
                    if (time < 10) {
                        tvLocationTitle.setText(time_min + ":0" + time);
                    } else {
                        tvLocationTitle.setText(time_min + ":" + time);
                    }
                }
                mHandler.postDelayed(this, 1000);
            }
        }
    }

    /**
     * 正在请求位置坐标
     */
    class DriverLocationTask implements Runnable {
        @Override
        public void run() {
            if (isgetLocation) {
                Log.e("***----3", "执行了");
                connectState = 2;
                WebSocketUtils.getInstance().sendMsg(getDriverLocationInfo());
                driverHander.postDelayed(this, 15000);
            }
        }
    }

    //把redis中最新的距离、时间显示到infowindow
    Handler locationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                JedisBean jedisBean = (JedisBean) msg.obj;
                if (jedisBean != null) {
                    // The info-window views exist only after getInfoWindow first runs, so every
                    // update checks them for null.
                    if (remainDistance != null && remainDuration != null && window2Duration != null) {
                        // Empty values leave the pickup distance and duration unchanged.
                        // window2Duration and distance are still set to whatever arrived, even an
                        // empty value.
                        if (!TextUtils.isEmpty(jedisBean.tvDistance)) {
                            remainDistance.setText(jedisBean.tvDistance);
                        }
                        if (!TextUtils.isEmpty(jedisBean.tvDuration)) {
                            remainDuration.setText(jedisBean.tvDuration);
                        }
                        window2Duration.setText(jedisBean.tvDuration);
                    }
                    if (distance != null) {
                        distance.setText(jedisBean.tvDistance);
                    }
                }
            }
        }
    };

    /**
     * 定时获取redis 线路的坐标
     */
    class RediosTask extends Thread {
        private String auth;
        private String host = "";
        private int port;
        List<LatLng> latLngs = new ArrayList<>();
        private LatLng latLng;
        /**
         * One-shot flags: the first multi-point animation runs unconditionally, a lone point is
         * placed once, and the trail polyline is drawn once.
         */
        private boolean isStartMove = true;
        private boolean isOnlyPoint = true;
        private boolean isStartLine = true;

        public RediosTask(String auth, String host, int port) {
            this.auth = auth;

            this.host = host;
            this.port = port;
        }

        @Override
        public void run() {
            super.run();
            synchronized (WaitAnswerActivity.class) {
                // Before the list is cleared, the last point of the previous run is kept in latLng
                // so the move check below can compare against it. This only happens when the
                // previous run had at least two points.
                if (latLngs.size()>= 2){
                    latLng = latLngs.get(latLngs.size()- 1);
                }
                latLngs.clear();
                try {
                    if (jedis == null){
                        // Connects, authenticates and selects database index 3 before any read;
                        // all three happen only when no connection is held.
                        jedis = new Jedis(host, port);
                        jedis.auth(auth);
                        jedis.select(3);
                    }
                    if (strokeId != -1) { //进行中的订单才有strokeid
                        // Range 0 to -1 returns every element of the list
                        // stroke_location_<strokeId> under the configured prefix.
                        List<String> lrange = jedis.lrange(NetConfig.redis_perfix + "stroke_location_" + strokeId, 0, -1);
                        // List.toString joins the stored JSON strings as "[a, b]", which is itself
                        // a JSON array, so it parses as a list of JedisBean.
                        String json = lrange.toString();
                        Log.e("---",json);
                        List<JedisBean> jedisList = (List<JedisBean>) JsonUtils.parseJsonToList(json, new TypeToken<List<JedisBean>>(){}.getType());
                        if (lrange != null && lrange.size() > 0) {
                            for (int i = 0; i < jedisList.size(); i++) {
                                if (jedisList.get(i) != null) {
                                    latLngs.add(new LatLng(jedisList.get(i).lat , jedisList.get(i).lon));
                                }
                            }
                            Message message = Message.obtain();
                            message.what = 1;
                            // Only the final point's distance and duration are shown, so the
                            // window reflects the latest position.
                            message.obj = jedisList.get(jedisList.size() - 1); //直接取最后一个点的位置信息就行。
                            locationHandler.sendMessage(message);
                            // The title doubles as the stage marker. Once driverToAddress sets the
                            // end-of-trip title, no more car animation runs, though the trail
                            // branch below still runs.
                            if (!txTitle.getText().toString().equals(getString(R.string.end_the_trip))) { //不是已到达们状态，显示动画
                                if (latLngs.size() >= 2) {//最好超过2个点，才开始重连动画
                                    if (isStartMove){
                                        move();
                                        isStartMove = false;
                                    } else {
                                        // Only latitude is compared. A point that moved purely
                                        // east-west, for example (30.1, 120.1) to (30.1, 120.2),
                                        // does not trigger a move.
                                        if (latLng.latitude != latLngs.get(latLngs.size() - 1).latitude){//判断上次位置与这次位置是否一样，一样不移动（优先保证定位准确）
                                            move();
                                        }
                                    }
                                } else if (latLngs.size() == 1 && isOnlyPoint) {      //只有一个点的时候，开始走动画
                                    LatLng start = latLngs.get(0);
                                    LatLng end = latLngs.get(0);
                                    final double[] coords = {start.longitude, start.latitude, end.longitude, end.latitude};
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            movePoint(coords);
                                        }
                                    });
                                    isOnlyPoint = false;
                                }
                            }
                            if (isStartLine){
                                // The points are copied because latLngs is cleared on the next run
                                // on the worker thread while the UI thread may still be drawing.
                                final List<LatLng> points = new ArrayList<>(latLngs);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        polyline(points);
                                    }
                                });
                                isStartLine = false;
                            }
                        }
                    }
                    // Sleeping here blocks the only executor thread, and the resubmitted run is
                    // queued behind the current one. The loop ends when isGetJedisData or
                    // rediosTask is cleared, which onDestroy does before shutting the executor
                    // down.
                    if (isGetJedisData && rediosTask != null) {
                        SystemClock.sleep(3000);//线程隔3秒再刷新一次,资源不要浪费，超出程序卡顿
                        if (mExecutorService != null && rediosTask != null) {
                            mExecutorService.execute(rediosTask);
                        }
                    }
                } catch (Exception e) {
                    if (isGetJedisData) {
                        if (jedis != null) {
                            try {
                                jedis.close();
                            } catch (Exception e1) {
                            }
                            jedis = null;
                        }
                        if (rediosTask != null) {
                            SystemClock.sleep(3000);//线程隔3秒再刷新一次
                            if (mExecutorService != null && rediosTask != null) {
                                mExecutorService.execute(rediosTask);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Appends to the shared polylineOptions and draws it as a 30-px blue, textured line. An
         * empty list draws nothing.
         */
        private void polyline(List<LatLng> latLngs) {
            if(latLngs.size()>0) {
                aMap.addPolyline(polylineOptions.setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.map_alr))
                        .width(30).addAll(latLngs).width(30).color(Color.BLUE));//addAll(latLngs):包含redis中的所有点
            }
        }

        /**
         * Builds one animation segment. It starts at the previous animation's end (endpoints), or
         * at the second-to-last point the first time, and ends at the newest point. Coordinates
         * are packed longitude first, as readLatLngs expects.
         */
        private void move() {
            LatLng moveStartLalng;
            if (endpoints == null){
                moveStartLalng = latLngs.get(latLngs.size() - 2);
            } else {
                moveStartLalng = endpoints;
            }
            LatLng endLalng = latLngs.get(latLngs.size() - 1);
            final double[] coords = {moveStartLalng.longitude, moveStartLalng.latitude, endLalng.longitude, endLalng.latitude};
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    movePoint(coords);
                }
            });
        }
    }

    /**
     * 等待司机接单的订阅消息
     *
     * @return
     */
    public String getWaitCarJsonData() {
        UserInfoBean user = new UserInfoBean(order_id, uid, token);
        String deviceId = (String) SPUtils.get(this, "DeviceId", "");
        Map<String, Object> userMap = new TreeMap<>();
        userMap.put("content", user);
        userMap.put("method", "isReceiving");
        userMap.put("type", "orderstatus");
        userMap.put("uid", uid);
        userMap.put("deviceno", deviceId);
        return new Gson().toJson(userMap);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
        mMarker.remove();
            if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                    // The loop body always returns on its first pass, so it runs once. An empty
                    // path list returns without adding markers, and any exception is swallowed.
                    while (true) {
                        try {
                            if (driveRouteResult.getPaths().size() <= 0) {
                                return;
                            }
                            MarkerOptions startmarkerOption = new MarkerOptions();
                            startmarkerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.route_staring_point)))
                                    .title("").anchor(0.5f, 0.5f);
                            mMarker = aMap.addMarker(startmarkerOption);
                            mMarker.setPosition(mStartLatLng);

                            MarkerOptions endmarkerOption = new MarkerOptions();
                            endmarkerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.route_end_point)))
                                    .title("").anchor(0.5f, 0.5f);
                            mMarker = aMap.addMarker(endmarkerOption);
                            mMarker.setPosition(mEndLatLng);
                            isSHowDistance = 2;
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    }
                }
            } else {
                // Non-success results only show the raw error code.
                ToastSingleUtil.showShort(this, "" + errorCode);
            }
    }

    private void routeResult(DriveRouteResult driveRouteResult) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }


    /**
     * Fills both the expanded and the compact driver panels from the driver-info response. Outside
     * state 4 it also replaces the cancel card with the driver panel. Gender 0 selects the female
     * icon; every other value selects the male icon.
     */
    @Override
    public void getDriverInfo(DriverInfoBeans driverInfoBean) {
        if (state != 4) {
            cancel.setVisibility(View.GONE);
            llInfoDriver.setVisibility(View.VISIBLE);
        }
        DriverInfoBeans.DataBean.DriverInfoBean driver_info = driverInfoBean.data.driver_info;
        Glide.with(this).load(driver_info.driver_avatar).transform(new GlideCircleTransformer(this)).into(ivImg);
        driverNickname = driver_info.driver_nickname;
        userId = driver_info.driver_uid;
        txDrivername.setText(driverNickname);
        txDriverNum.setText(driver_info.order_num + getString(R.string.order));
        txCarnum.setText(driver_info.license_plate);
        txCarColor.setText(driver_info.car_color);
        tx_carname.setText(driver_info.car_version);
        driverMobile = driver_info.driver_mobile;
        axbMobile = driver_info.axb_mobile;

        txDriverCarnum1.setText(driver_info.license_plate);
        txCarColor1.setText(driver_info.car_color);
        txCar1.setText(driver_info.car_version);
        Glide.with(this).load(driver_info.driver_gender == 0 ?R.mipmap.passenger_sex_female : R.mipmap.passenger_sex_male).into(ivSex);
        Glide.with(this).load(driver_info.driver_avatar).transform(new GlideCircleTransformer(this)).into(ivDriver1);
        // Non-pooled orders show a text line in states 0–2. Pooled orders show a horizontal
        // passenger list when one exists, otherwise a fallback text. States 3 and 4 keep the
        // pooled views hidden.
        if (isPooling == 0) {
            if (state == 1 || state == 2) {
                txNoPeople.setText(R.string.driver_window_title);
                txNoPeople.setVisibility(View.VISIBLE);
            }
            if (state == 0) {
                txNoPeople.setVisibility(View.VISIBLE);
            }
        } else {
            if (driverInfoBean.data.ck_info != null && driverInfoBean.data.ck_info.size() > 0) {
                if(state != 3 && state != 4) {
                    recyclerView.setVisibility(View.VISIBLE);
                    txNoPeople.setVisibility(View.GONE);
                    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                    recyclerView.setAdapter(new ImageAdpter(driverInfoBean.data.ck_info));
                }
            } else {
                if(state != 3 && state != 4) {
                    recyclerView.setVisibility(View.GONE);
                    txNoPeople.setVisibility(View.VISIBLE);
                    txNoPeople.setText(R.string.driver_window_title_2);
                }
            }
        }
        card_xiaofei.setVisibility(View.GONE);
        // An ended trip whose stroke is still 130 gets a grey, disabled pay button until a push
        // reports 133 or 134.
        if (state == 3 && strokeStatus == 130) {
            btnTopay.setEnabled(false);
            btnTopay.setBackgroundColor(getResources().getColor(R.color.gray_666));
        }
    }

    @Override
    public void getHelpCall(String callPhone) {
        phoneNum = callPhone;
    }

    /**
     * Builds the strokeData subscription with the passenger's start coordinates as strings, plus
     * order id, token and uid.
     */
    private String getDriverLocationInfo() {
        String deviceId = (String) SPUtils.get(this, "DeviceId", "");
        Map<String, Object> map = new TreeMap<>();
        LocactionBean locactionBean = new LocactionBean(mStartLatLng.latitude + "", mStartLatLng.longitude + "", order_id, token, uid);
        map.put("content", locactionBean);
        map.put("deviceno", deviceId);
        map.put("method", "strokeData");
        map.put("type", "orderstatus");
        map.put("uid", uid);
        return JsonUtils.parseMapToJson(map);
    }

    /**
     * A successful tip (thank fee) hides the tip card so it cannot be added again from here.
     */
    @Override
    public void giveXiaofei() {
        ToastSingleUtil.showShort(this,getString(R.string.add_thanks_success));
        card_xiaofei.setVisibility(View.GONE);
    }

    @Override
    public void cancel() {//接口回调
        finish();
    }

    @Override
    public void showCancelWindow(int is_responsible, double liquidated_damages) {

    }

    /**
     * Passes the server's order string to PayUtil.zhifubao with this as the PayView, so the
     * outcome arrives in getRusult.
     */
    @Override
    public void getPayOrder(String orderinfo) {
        PayUtil.zhifubao(this, orderinfo , this);
    }



    /**
     * Wallet-pay success: slides the driver panel away, opens the rating panel, and marks the
     * order paid for the details screen.
     */
    @Override
    public void paySuccess() { ///YuePay
        ToastSingleUtil.showShort(this,getString(R.string.pay_success));
        llInfoDriver.setAnimation(AnimationUtil.moveToViewBottom());
        llInfoDriver.setVisibility(View.GONE);
        comment();
        pay = "1";
    }

    /**
     * Same success sequence as paySuccess for results reported through PayView; a failure only
     * shows a toast.
     */
    @Override
    public void getRusult(boolean paySuccess) { ///alipay/wxpay 自己实现payview
        if (paySuccess){
            ToastSingleUtil.showShort(this,getString(R.string.pay_success));
            llInfoDriver.setAnimation(AnimationUtil.moveToViewBottom());
            llInfoDriver.setVisibility(View.GONE);
            comment();
            pay = "1";
        }else{
            ToastSingleUtil.showShort(this,getString(R.string.pay_error));
        }
    }

    /**
     * Comment path that sends an empty tag field. btn_sub instead sends the satisfaction text and
     * the typed comment.
     */
    @Override
    public void subcomment(int rating, String content) {
        CommentPresenter presenter = new CommentPresenterImpl(this, this);
        presenter.subComment(uid, token, order_id, 0, rating, content, "");
    }

    /**
     * After rating, shows the finished layout: the pay panel without the pay button or coupons,
     * the button that views the rating, and the driver panel sliding back in.
     */
    @Override
    public void subCommentSucces() {
        llYhq.setVisibility(View.GONE);
        btnTopay.setVisibility(View.GONE);
        txPinjia.setVisibility(View.VISIBLE);
        llPay.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        txNoPeople.setVisibility(View.GONE);
        rlComment.setAnimation(AnimationUtil.moveToViewLocation());//评论成功，滑动出评论界面
        rlComment.setVisibility(View.GONE);
        llInfoDriver.setVisibility(View.VISIBLE);
        llInfoDriver.setAnimation(AnimationUtil.moveToViewLocation());//评论成功，滑动出支付

    }

    //************************************订阅服务器推送 操作*****************************************
    /**
     * 推送的数据回调   getAllOrderStatus
     *
     * @param event
     */
    boolean isShowCar = false;
    boolean showError = true;
    int count = 0;
    private int whoCancel;

    /**
     * Handles every socket push on the main thread. The same JSON is parsed both as an
     * order-status bean and as a driver-location bean, and each is acted on independently.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventData event) {
        if (progressDialogs != null) {
            progressDialogs.closeDialog();
            progressDialogs = null;
        }
        // Status "16" broadcasts the FORCE_OFFLINE action. Processing of the push then continues.
        if (JsonUtils.getFieldValue(event.data, "status").equals("16")) {
            sendBroadcast(new Intent("com.galtenex.seldenor.bgcxclient.FORCE_OFFLINE"));
        }
        // Marks that a push has arrived, which enables the resubscribe check in onResume.
        isFirst = false;
        final DriverLocationBeans driverLocationBeans = JsonUtils.parseJsonToBean(event.data, DriverLocationBeans.class);
        WaitInfoBean waitInfoBean = JsonUtils.parseJsonToBean(event.data, WaitInfoBean.class);
        if (waitInfoBean != null) {
            whoCancel = waitInfoBean.data.who_cancel_order;
            // Any non-zero status other than 8 counts as accepted. Wait polling stops, location
            // polling starts 500 ms later, and driver info is fetched. Because this branch runs on
            // every such push, the voice timer is restarted with remove-then-post.
            if (waitInfoBean.data.order_status != 0) {
                if (waitInfoBean.data.order_status != 8) {
                    iswaitcar = false;
                    if (isShowCar) {
                        isShowCar = false;
                        presenter.removeAllCar();
                    }
                    //订阅等待司机接单状态的推送，强转类型得到接单司机的信息
                    Log.e("***----2","执行了");
                    txTitle.setText(R.string.waiting_driver);
                    handler.removeCallbacks(waitCarTask);//发现司机 ，不再定时更新车辆坐标
                    driverHander.postDelayed(locationTask, 500);  //重新准备该开始定时获取司机位置的任务
                    getDriverInfo();
                    handler.removeCallbacks(ttsTimerTask);
                    handler.post(ttsTimerTask);
                } else if (waitInfoBean.data.order_status == 8 && !iscancel && isShowCandelWindow) { //8:已撤单
                    //取消订单
                    showCancelOrderDialog(0);
                    iscancel = true;
                }
            }
        }
        //订阅114司机的位置推送
        if (driverLocationBeans != null) {
            if (driverLocationBeans.data.driver_location != null) {//订阅行程中的司机的位置坐标
                // Setting whoCancel to 1 makes any later cancel push show its dialog, since
                // showCancelOrderDialog returns early on 0.
                whoCancel = 1;
                setCarForMeLocationRoute(driverLocationBeans);
                int setNum = driverLocationBeans.data.order_info.passengers_num;
                // A change in passenger count on a pooled order refetches driver info, which
                // rebuilds the passenger list.
                if (passengersNum != setNum) {
                    passengersNum = setNum;
                    if (mDriverInfoPresenter != null && isPooling == 1) {
                        mDriverInfoPresenter.getDriverInfo(uid, token, order_id);
                    }
                }
            }
            if (driverLocationBeans.data.order_info != null) {
                if (driverLocationBeans.data.order_info.order_status == 8 && !iscancel && isShowCandelWindow) {//行程中取消订单
                    showCancelOrderDialog(1);
                    iscancel = true;
                }
                // Status 2 runs once: announces the driver, hides cancel and shows the police
                // button. Calling onResume directly reruns its resubscribe check and sets
                // isShowCandelWindow.
                if (driverLocationBeans.data.order_info.order_status == 2 && !isToUser) { //去接你
                    isToUser = true;
                    DriverToMeLocation(); //司机正在到达位置
                    cancelOrder.setVisibility(View.GONE);
                    call_police.setVisibility(View.VISIBLE);
                    onResume();
                }
                // Arrival with stroke 130 disables payment. Arrival with stroke 133 or 134 enables
                // it. Each case runs once by its own flag.
                if (driverLocationBeans.data.order_info.order_status == 3 &&
                        driverLocationBeans.data.order_info.stroke_status == 130 && !isTolocation) {//已到达，开始下车
                    isTolocation = true;
                    btnTopay.setEnabled(false);
                    btnTopay.setBackgroundColor(getResources().getColor(R.color.gray_666));
                    driverToAddress();
                }
                if (driverLocationBeans.data.order_info.order_status == 3 &&
                        (driverLocationBeans.data.order_info.stroke_status == 133 ||
                                driverLocationBeans.data.order_info.stroke_status == 134) && !isToPay) { //已经到达去支付
                    isToPay = true;
                    driverToAddress();
                    btnTopay.setBackgroundColor(getResources().getColor(R.color.btn_blue_pressed));
                    btnTopay.setEnabled(true);
                }
            }
        }
    }

    /**
     * Only the first error after showError is reset closes the progress dialog and adds to count.
     * onWxPayEvent sets showError back to true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(EventError event) {
        if (showError) {
            count++;
            showError = false;
            if (progressDialogs != null) {
                progressDialogs.closeDialog();
                progressDialogs = null;
            }
        }
    }

    /**
     * One-shot guards for the cancel dialog, pickup, arrival and pay-ready pushes.
     */
    boolean iscancel = false;
    boolean isToUser = false; //接到乘客
    boolean isTolocation = false; //已到达
    boolean isToPay = false; //去付款
    /**
     * Last passenger count seen; a different count in a push triggers a refetch for pooled orders.
     */
    int passengersNum = 1;            //坐车人数

    /**
     * Two decimals with no forced integer digit, so values below 1 start with ".".
     */
    DecimalFormat df = new DecimalFormat("#.00");
    /**
     * 0: no distance shown yet. 1: pickup distance window shown. 2: trip route found, so the trip
     * window is used.
     */
    int isSHowDistance = 0;
    boolean isShowWindow3 = false;

    /**
     * Saves stroke_id, which lets RediosTask start reading, and formats the distance in km. The
     * pickup window is shown once outside state 2; after a route is found, the trip window is
     * shown and the price is refreshed on every push.
     */
    private void setCarForMeLocationRoute(DriverLocationBeans driverLocationBeans) {
        strokeId = driverLocationBeans.data.order_info.stroke_id;
        // Metres to km: 850 gives ".85", which the next check turns into "0.85"; 12345 gives
        // "12.35".
        String format = df.format(driverLocationBeans.data.distance / 1000d);
        Log.e("distance", "" + driverLocationBeans.data.distance);
        Log.e("format", format);
        if (format.startsWith(".")) {
            format = "0" + format;
        }
        if (distance != null && isSHowDistance == 0 && state != 2) {
            distance.setText(format + getString(R.string.km));
            window1.setVisibility(View.GONE);
            window2.setVisibility(View.VISIBLE);
            llWindowCar.setVisibility(View.VISIBLE);
            isSHowDistance = 1;
        }
        if (remainDuration != null && remainDistance != null && isSHowDistance == 2) {
            if (window3 != null && window3.getVisibility() == View.GONE) {
                window1.setVisibility(View.GONE);
                window2.setVisibility(View.GONE);
                window3.setVisibility(View.VISIBLE);
                llWindowCar.setVisibility(View.VISIBLE);
            }
            // The first time the car marker exists in trip mode, the camera moves to the driver's
            // pushed position (parsed from strings) and opens the trip info window.
            if (smoothMarker.getMarker() != null && !isShowWindow3) {
                isShowWindow3 = true;
                txTitle.setText(getString(R.string.the_trip));
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(driverLocationBeans.data.driver_location.lat), Double.parseDouble(driverLocationBeans.data.driver_location.lon))));
                smoothMarker.getMarker().showInfoWindow();
            }
            totalPrice.setText(driverLocationBeans.data.price + "");
            if (cancelOrder.getVisibility() != View.GONE) {
                cancelOrder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run on the UI thread; RediosTask always calls it through runOnUiThread. It saves the
     * end point for the next segment, centres the camera there, and draws a green segment. It then
     * animates the car across the two points over 5 s and keeps its info window open.
     */
    public void movePoint(double[] coords) {
        List<LatLng> points = readLatLngs(coords);

        endpoints = points.get(1);
        smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.seldenor_express));

        if (aMap != null) {//移动到现实位置
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(endpoints));
        }
        aMap.addPolyline(new PolylineOptions().setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.map_alr))
                .width(30).addAll(points).width(30).color(Color.GREEN));//addAll(latLngs):包含redis中的所有点
        smoothMarker.setPoints(points);//ponit:移动的数据
        smoothMarker.setTotalDuration(5);//5秒钟移动完

        if (!smoothMarker.getMarker().isInfoWindowShown())
            smoothMarker.getMarker().showInfoWindow();

        smoothMarker.startSmoothMove();
    }

    /**
     * Reads the array as longitude/latitude pairs and builds LatLng(latitude, longitude). For
     * example {120.1, 30.2, 120.3, 30.4} gives (30.2, 120.1) and (30.4, 120.3). The array length
     * must be even.
     */
    private List<LatLng> readLatLngs(double[] coords) {
        List<LatLng> points = new ArrayList<LatLng>();
        //前一个为经度，后一个为纬度
        for (int i = 0; i < coords.length; i += 2) {
            points.add(new LatLng(coords[i + 1], coords[i]));
        }
        return points;
    }

    /**
     * Requests driver info only while the driver panel is hidden. The callback shows it outside
     * state 4, so later calls from pushes are skipped. In states 0 and 1 the acceptance voice
     * plays once, guarded by voice_1.
     */
    private void getDriverInfo() {
        if (llInfoDriver != null && llInfoDriver.getVisibility() == View.GONE) {
            if (state == 0 || state ==1 ) {
                if (voice_1){
                    TTSController.getInstance(this).stopSpeaking();
                    TTSController.getInstance(this).startSpeaking(NetConfig.receive);
                    voice_1 = false;
                }
            }
            mDriverInfoPresenter = new GetDriverInfoPresenterImpl(this, this);
            mDriverInfoPresenter.getDriverInfo(uid, token, order_id);
        }
    }

    //微信
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxPayEvent(WxPayResult result) {
        showError = true;
        int errCode = result.errCode;
        if (errCode == 0) {
            ToastSingleUtil.showShort(this,getString(R.string.pay_success));
            llInfoDriver.setAnimation(AnimationUtil.moveToViewBottom());
            llInfoDriver.setVisibility(View.GONE);
            comment();
            pay = "1";
        } else if (errCode == -1) {
            ToastSingleUtil.showShort(getBaseContext(),getString(R.string.wx_pay_error));

        } else if (errCode == -2) {
            ToastSingleUtil.showShort(getBaseContext(),getString(R.string.user_cancel_pay));
        }
    }

    boolean voice = true;
    /**
     * Lets the acceptance announcement in getDriverInfo play once.
     */
    boolean voice_1 = true;

    /**
     * Setting wait_type to 1 stops TTsTimerTask counting. The route search that follows swaps in
     * start and end markers and moves the trip window to mode 2.
     */
    public void DriverToMeLocation() { //司机正在到达位置
        wait_type = 1;
        TTSController.getInstance(this).stopSpeaking();
        TTSController.getInstance(this).startSpeaking(NetConfig.confirm);
        cancelOrder.setVisibility(View.GONE);
        txTitle.setText(getString(R.string.the_trip));
        txNoPeople.setText(getString(R.string.driver_window_title));
        searchRouteResult(ROUTE_TYPE_DRIVE, 0, mStartLatLng, mEndLatLng);
    }

    /**
     * Lets the arrival block in driverToAddress run once.
     */
    int type14 = 1;

    /**
     * The first call stops the Redis loop and sets the end-of-trip title, which RediosTask also
     * reads to stop animating. It then announces arrival and removes the car marker if its window
     * is open. Every call reloads the fare.
     */
    public void driverToAddress() {//到达目的地
        if (type14 == 1) {
            type14 = 0;
            isGetJedisData = false;
            txTitle.setText(getString(R.string.end_the_trip));
            if (cancelOrder.getVisibility() != View.GONE) {
                cancelOrder.setVisibility(View.GONE);
            }
            call_police.setVisibility(View.GONE);
            llInfoDriver.setAnimation(AnimationUtil.moveToViewBottom());
            //语音播报已到达
            TTSController.getInstance(this).stopSpeaking();
            TTSController.getInstance(this).startSpeaking(NetConfig.arrive + "快车。");
            // Still in pickup mode means no route was drawn yet, so the start and end markers are
            // placed now.
            if (isSHowDistance == 1) {
                searchRouteResult(ROUTE_TYPE_DRIVE, 0, mStartLatLng, mEndLatLng);
            }
            if (smoothMarker.getMarker() != null && smoothMarker.getMarker().isInfoWindowShown()) {
                smoothMarker.getMarker().hideInfoWindow();
                smoothMarker.getMarker().remove();
            }
        }
        getpaymentamount(0);
    }

    /**
     * Flags are cleared before the handlers are emptied so no running task posts itself again. The
     * Redis connection is closed on a new thread because network I/O is not allowed on the main
     * thread. The wake lock is released last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isWait = false;
        iswaitcar = false;
        isgetLocation = false;
        wait_type = 1;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (driverHander != null) {
            driverHander.removeCallbacksAndMessages(null);
            driverHander = null;
        }
        isShowCar = false;
        if (task != null) {
            task = null;
        }
        WebSocketUtils.getInstance().sendMsg("1");
        EventBus.getDefault().unregister(this);
        isGetJedisData = false;
        rediosTask = null;
        // Shutting down the executor rejects any later resubmission from a RediosTask run still in
        // progress.
        mExecutorService.shutdown();
        new Thread() {
            public void run() {
                super.run();
                if (jedis != null) {
                    try {
                        jedis.close();
                    } catch (Exception e) {
                    }
                    jedis = null;
                }
            }
        }.start();
        keepScreenOn(this, false);
    }

    /**
     * The back key does nothing. The screen closes through the back button, payment flow or cancel
     * callbacks, which call finish().
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public View getInfoContents(Marker marker) {
        return getLayoutInflater().inflate(R.layout.layout_info_window_wait_answer, null);
    }

    /**
     * The id checks are separate if blocks on a single id, so exactly the matching branch runs.
     * The ll_show branch does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            showCancel();
        }
        if (v.getId() == R.id.card_xiaofei) {
            showStrokeTipWindow();
        }
        if (v.getId() == R.id.ll_show) {
        }
        if (v.getId() == R.id.cancel_order) {
            Intent intent = new Intent(this, CancelResultActivity.class);
            intent.putExtra("order_id", order_id);
            startActivity(intent);
        }
        // ACTION_DIAL only opens the dialer and needs no permission, so the axb number is tried
        // first. The direct call on driverMobile needs CALL_PHONE.
        if (v.getId() == R.id.iv_call) {
            if (!TextUtils.isEmpty(axbMobile)){
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ axbMobile));
                startActivity(dialIntent);
            } else if (!TextUtils.isEmpty(driverMobile)) {
                callPhone(driverMobile);
            } else {
                ToastSingleUtil.showShort(this, "获取司机号码失败");
            }
        }
        if (v.getId() == R.id.iv_sendmessage) {
            if (TextUtils.isEmpty(driverMobile)|| TextUtils.isEmpty(driverNickname)){
                ToastSingleUtil.showShort(this, "获取聊天信息失败");
                return;
            }
            // Router.invoke returns an Intent for the route string, which is filled and started.
            Intent intent = (Intent) Router.invoke(this,"activity://app.ChatActivity");
            intent.putExtra("identify",driverMobile);
            intent.putExtra("nickName",driverNickname);
            intent.putExtra("type", TIMConversationType.C2C);
            startActivity(intent);
        }
        if (v.getId() == R.id.tx_share) {
            String url = "https://api.ride-share.example/web/strokeshare/express/"+order_id;
            UmengUtil.sharePlane3(this, "我正在使用畅途快车，车牌：" + txCarnum.getText().toString() + ",车主：" + driverNickname, "点击可查看行程状态", url);
        }
        if (v.getId() == R.id.tx_help_call) {
            showEmergencyWindow();
        }
        if (v.getId() == R.id.iv_close) {
            rlComment.setAnimation(AnimationUtil.moveToViewBottom());
            rlComment.setVisibility(View.GONE);
            btnTopay.setVisibility(View.GONE);
            llYhq.setVisibility(View.GONE);
            llPay.setVisibility(View.VISIBLE);
            txPinjia.setVisibility(View.GONE);
            tocomment.setVisibility(View.VISIBLE);
            txShare.setVisibility(View.GONE);
            llInfoDriver.setVisibility(View.VISIBLE);
            llInfoDriver.setAnimation(AnimationUtil.moveToViewLocation());
        }
        if (v.getId() == R.id.btn_sub) {
            CommentPresenter presenter = new CommentPresenterImpl(this, this);
            presenter.subComment(uid, token, order_id, 0, rating.getCountSelected(), txTitleComment.getText().toString(), edContent.getText().toString());
        }
        // A zero discount price pays at once with pay type 6 and the chosen coupon. Otherwise,
        // after 500 ms, the method popup opens and calls back aliPay, Wxpay or yuePay.
        if (v.getId() == R.id.btn_topay) {
            if (couponsPrice == 0) {
                PayOrderPresenter presenter = new PayOrderPresenterImpl(this, this);
                presenter.pay(uid, token, order_id, 6, couponsId);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PayPopwin payPopwin = new PayPopwin();
                        payPopwin._show(WaitAnswerActivity.this, ll_window, WaitAnswerActivity.this);
                    }
                }, 500);
            }
        }
        if (v.getId() == R.id.tx_lookdetails) {
            Intent intent = new Intent(this, OrderDetailsActivity.class);
            intent.putExtra("uid", uid);
            intent.putExtra("token", token);
            intent.putExtra("order_id", order_id);
            intent.putExtra("discount_price",discount_price);
            intent.putExtra("pay",pay);
            intent.putExtra("user_id",userId);
            intent.putExtra("order_state",orderState);
            startActivity(intent);

        }
        if (v.getId() == R.id.iv_back) {
            finish();
        }
        if (v.getId() == R.id.tx_help) {
            Intent intent = (Intent)Router.invoke(this,"activity://app.AboutAty");
            intent.putExtra("type",8);
            startActivity(intent);
        }
        if (v.getId() == R.id.tx_pinjia) {
            new EvaluateDriverCompletePresenter().getEvaluation(order_id, this);
        }
        if (v.getId() == R.id.pinjia_close) {
            pinjiaDetail.setVisibility(View.GONE);
            pinjiaDetail.setAnimation(AnimationUtil.moveToViewBottom());
        }
        if (v.getId() == R.id.tocomment) {
            llInfoDriver.setAnimation(AnimationUtil.moveToViewBottom());
            llInfoDriver.setVisibility(View.GONE);
            comment();
        }
        if (v.getId() == R.id.call_police){
            startActivity(new Intent(this, CallPoliceActivity.class));
        }
    }

    private void showCancel_1() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popcancel1 = new CancelOrder_1Popup();
                popcancel1._show(WaitAnswerActivity.this, ll_window, WaitAnswerActivity.this);
            }
        }, 300);
    }

    /**
     * 判断手机是否拥有打电话权限
     */
    private void callPhone(String driver_mobile) {
        if (!TextUtils.isEmpty(driver_mobile)) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +driver_mobile));
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                //做出说明
                ToastSingleUtil.showShort(this,getString(R.string.no_call_permission));
            } else {
                //马上拨号
                startActivity(intent);
            }
        }
    }

    /**
     * Resubscribes only after the first push has arrived and after a pause longer than 20 s. For
     * example, resuming 25 s after onPause calls connectSuccess, while 10 s does not.
     */
    @Override
    protected void onResume() {
        isShowCandelWindow = true;
        if (!isFirst && (System.currentTimeMillis() - onPauseTime) > 20000 && isonPause) { //20秒之间
            sendSocketMsg();
        }
        isonPause = false;
        super.onResume();
    }

    private void sendSocketMsg() {
        connectSuccess();
    }

    /**
     * Records when the screen left the foreground for the 20 s check in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        onPauseTime = System.currentTimeMillis();
        isonPause = true;
    }

    long onPauseTime ;
    boolean isonPause = false;
    ObjectAnimator rotation;

    private void iv_ritationAnimator() {
        isShowDriverinfo = !isShowDriverinfo;
        if (isShowDriverinfo) {
            rotation = ObjectAnimator.ofFloat(ivShow, "rotation", 180, 0);
            llDriver.setVisibility(View.GONE);
            llDriver.setAnimation(AnimationUtil.moveToViewBottom());
            llDriverInfo.setVisibility(View.VISIBLE);
            llDriverInfo.setAnimation(AnimationUtil.moveToViewLocation());
        } else {
            llDriverInfo.setAnimation(AnimationUtil.moveToViewBottom());
            llDriverInfo.setVisibility(View.GONE);
            llDriver.setVisibility(View.VISIBLE);
            llDriver.setAnimation(AnimationUtil.moveToViewLocation());
            rotation = ObjectAnimator.ofFloat(ivShow, "rotation", 0, 180);
        }
        rotation.start();
    }

    /**
     * Opens the cancel popup after 300 ms. popCancel holds it so cancelSuccess can close it.
     */
    private void showCancel() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popCancel = new CancelOrderPopup();
                popCancel._show(WaitAnswerActivity.this, ll_window, WaitAnswerActivity.this);
            }
        }, 300);
    }

    /**
     * Sends the cancel request when the popup confirms. Success arrives in cancelSuccess.
     */
    @Override
    public void setOnCancelOnclickLinsener() { //接口回调,取消行程
        CancelOrderPresenter cancelOrderPresenter = new CancenOrderPresenterImpl(this, this);
        cancelOrderPresenter.cancelOrder(uid, token, order_id);
    }

    @Override
    public void toCancelResult() {
        Intent intent = (Intent)Router.invoke(this,"activity://app.AboutAty");
        intent.putExtra("type",9);
        startActivity(intent);
    }

    /**
     * Sets isShowCandelWindow to false, so a cancel push shows no dialog until onResume or
     * setOnCloseListener sets it back. It then opens the cancel-result screen.
     */
    @Override
    public void setOnCancelOnclickLinsener_1() { //接口回调,不取消行程
        isShowCandelWindow = false;
        Intent intent = new Intent(this, CancelResultActivity.class);
        intent.putExtra("order_id", order_id);
        startActivity(intent);
    }

    @Override
    public void setOnCloseListener() {
        isShowCandelWindow = true;
    }

    @Override
    public void cancelResult_1() {
        Intent intent = (Intent)Router.invoke(this,"activity://app.AboutAty");
        intent.putExtra("type",9);
        startActivity(intent);
    }

    /**
     * Closes the popup stored by showCancel before finishing.
     */
    @Override
    public void cancelSuccess() {
        popCancel._rlClickAction();
        finish();
    }

    private StrokeTipWindow mStrokeTipWindow;

    /**
     * The tip window is created once and reused. The confirmed text is parsed as a double and sent
     * as the tip (thank fee) amount.
     */
    private void showStrokeTipWindow() {
        if (mStrokeTipWindow == null) {
            mStrokeTipWindow = new StrokeTipWindow(this);
            mStrokeTipWindow.setOnConfirmListener(new StrokeTipWindow.OnConfirmListener() {
                @Override
                public void onConfirm(String tip) {
                    addthankfee(Double.parseDouble(tip));
                }
            });
        }
        mStrokeTipWindow.show();
    }

    /**
     * 订单追销
     */
    private void addthankfee(double money) {
        AddThankPresenter presenter = new AddThankPresenterImpl(this, this);
        presenter.addThank(money, order_id, token, uid);

    }

    public void cancel_order() {
        CancelOrder_1Presenter cancelOrder_1Presenter = new CancelOrder_1PresenterImpl(this, this);
        cancelOrder_1Presenter.cancelOrder(uid, token, order_id, "1", 0, -1);

    }

    /**
     * Shows the rating panel and hides the chat and call icons, and the button that reopens
     * rating.
     */
    private void comment() {
        orderState = 1;
        ivBack.setVisibility(View.VISIBLE);
        rlComment.setVisibility(View.VISIBLE);
        ivSendmessage.setVisibility(View.INVISIBLE);
        ivCall.setVisibility(View.INVISIBLE);
        tocomment.setVisibility(View.GONE);
        rlComment.setAnimation(AnimationUtil.moveToViewLocation());
    }

    /**
     * Asks the server for a share link, which arrives in getShrareUrl and is shared.
     */
    public void getStrokeshare() {
        StrokesharePresenter presenter = new StrokesharePresenterImpl(this, this);
        presenter.getShareInfo(uid, token, order_id);//给服务器请求需要的链接地址
    }

    @Override
    public void getShrareUrl(String url) {
        UmengUtil.sharePlane3(this, "行程分享", "行程分享", url);
    }

    /**
     * "1" once payment or rating has happened; passed to the details screen.
     */
    String pay = "0";
    int waitTime = 0;
    /**
     * 0 lets TTsTimerTask count; DriverToMeLocation and onDestroy set it to 1.
     */
    int wait_type = 0;
    TTsTimerTask ttsTimerTask = new TTsTimerTask();

    /**
     * Requests the fare for the given coupon id. The state branches and driverToAddress pass 0,
     * and onActivityResult passes the coupon picked.
     */
    private void getpaymentamount(int coupon_id) {
        GetpaymentamountPresenter presenter = new GetpaymentamountPresenterImpl(this, this);
        presenter.paymentamount(uid, token, order_id, coupon_id);
    }

    boolean isWrite = true;
    boolean isWait = true;

    /**
     * With a coupon id, the pay panel shows the discounted price, and couponsPrice and
     * discount_price are updated. Without one, it shows the full price and couponsPrice keeps its
     * previous value. The coupon click listeners are replaced on each callback, so they always use
     * the latest response.
     */
    @Override
    public void getPayMentAmount(final PayMentAmountBean payMentAmountBean) {
        // 可优惠券的张数，最大优惠金额，id
        txCouponValue.setText(getString(R.string.have)+ payMentAmountBean.data.coupon_num +getString(R.string.pieces)+getString(R.string.available_vouchers));
        txCouponNum.setText(getString(R.string.coupon_deduction) + payMentAmountBean.data.coupon_value + getString(R.string.yuan));
        couponsId = payMentAmountBean.data.coupon_id;
        if (couponsId!=0){
            txPayPirce.setText(payMentAmountBean.data.discount_price);
            couponsPrice = Double.parseDouble(payMentAmountBean.data.discount_price);
            double price  =  Double.parseDouble( payMentAmountBean.data.discount_price);
                double  price_2  =  Double.parseDouble( payMentAmountBean.data.price);
                discount_price = Double.parseDouble(payMentAmountBean.data.coupon_value);
        }else {
            txPayPirce.setText(payMentAmountBean.data.price);
        }
        txCouponNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count of "0" only shows a toast. Otherwise the coupon picker opens with
                // request code 1, which onActivityResult handles.
                if (payMentAmountBean.data.coupon_num.equals("0")){
                    ToastSingleUtil.showShort(WaitAnswerActivity.this,getString(R.string.no_coupons_available));
                }else {
                    Intent intent = (Intent) Router.invoke(WaitAnswerActivity.this, "activity://app.VailableCouponActivity");
                    intent.putExtra("serviceType", 2).putExtra("price", payMentAmountBean.data.price);
                    startActivityForResult(intent, 1);
                }

            }
        });
        txCouponValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payMentAmountBean.data.coupon_num.equals("0")){
                    ToastSingleUtil.showShort(WaitAnswerActivity.this,getString(R.string.no_coupons_available));
                }else{
                    Intent intent = (Intent) Router.invoke(WaitAnswerActivity.this, "activity://app.VailableCouponActivity");
                    intent.putExtra("serviceType", 2).putExtra("price", payMentAmountBean.data.price);
                    startActivityForResult(intent, 1);
                }
            }
        });
        // Slides the pay panel in once; state 4 skips this because its rating layout is already
        // showing.
        if (state != 4 && isShowPayView) {
            isShowPayView = false;
            llPay.setVisibility(View.VISIBLE);
            llPay.setAnimation(AnimationUtil.moveToViewLocation());
            txNoPeople.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            txShare.setVisibility(View.GONE);
        }
    }

    boolean isShowPayView = true;

    /**
     * Pay type 2 through the standard presenter; the result comes back in getPayOrder.
     */
    @Override
    public void aliPay() {
        PayOrderPresenter payOrderPresenter = new PayOrderPresenterImpl(this, this);
        payOrderPresenter.pay(uid, token, order_id, 2, couponsId);
    }

    /**
     * Pay type 1 uses the separate Wx presenter; its result arrives as a WxPayResult event.
     */
    @Override
    public void Wxpay() {
        PayOrderPresenter payOrderPresenter = new WxPayOrderPresenterImpl(this, this);
        payOrderPresenter.pay(uid, token, order_id, 1, couponsId);
    }

    /**
     * Wallet pay, type 4; success arrives in paySuccess.
     */
    @Override
    public void yuePay() {
        PayOrderPresenter payOrderPresenter = new PayOrderPresenterImpl(this, this);
        payOrderPresenter.pay(uid, token, order_id, 4, couponsId);
    }

    double discount_price = 0;
    int couponsId = 0;
    /**
     * Starts non-zero, so the pay button opens the method popup until a fare response sets a zero
     * discount price.
     */
    double couponsPrice = 0.1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a coupon picked in the picker (request 1, RESULT_OK) reprices the fare with that
        // coupon id.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            couponsId = data.getIntExtra("couponsId", 0);
            getpaymentamount(couponsId);
        }
    }

    /**
     * Starts the Redis poller on its own single thread. The port is parsed from NetConfig, and
     * Integer.parseInt throws if it is not numeric.
     */
    private void initRedis() {
        mExecutorService = Executors.newSingleThreadExecutor();
        rediosTask = new RediosTask("REDIS_PASSWORD", NetConfig.redis_host, Integer.parseInt(NetConfig.redis_port));
        mExecutorService.execute(rediosTask);
    }

    int cancel_type = 0;
    boolean isShowCandelWindow = true;

    /**
     * Returns without a dialog while whoCancel is 0. The dialog inflates on ActivityController's
     * current activity, so it shows on whatever screen is in front. Type 0 sets the
     * system-cancelled text; type 1 keeps the layout's own text.
     */
    private void showCancelOrderDialog(int type) {
        if (whoCancel == 0){ //非正常取消状态
            return;
        }
        Activity currActivity = ActivityController.getCurrActivity();
        View view = View.inflate(currActivity, R.layout.dialog_driver_cancel_order, null);
        final AlertDialog cancelDialog = new AlertDialog.Builder(currActivity).setView(view).setCancelable(false).create();
        TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        if (type == 0) {
            tv_desc.setText(getString(R.string.long_time_no_driver_to_receive_orders) + "\n" +getString(R.string.system_cancell_the_order_for_you));
        }
        view.findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
                // Confirming calls ActivityController.finishIgnoreTag with the main screen's class
                // name.
                ActivityController.finishIgnoreTag("com.galtenex.seldenor.bgcxclient.ui.activity.MainActivity");
            }
        });
        cancelDialog.show();
    }

    /**
     * true acquires a new bright-screen wake lock that also keeps the screen lit briefly after
     * release; false releases and forgets it.
     */
    public void keepScreenOn(Context context, boolean on) {
        if (on) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "==KeepScreenOn==");
            wakeLock.acquire();
        } else {
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    @Override
    public void onUserInfoCleared(int i) {

    }

    /**
     * Forwards nearby-search results to the presenter that draws the nearby cars.
     */
    @Override
    public void onNearbyInfoSearched(NearbySearchResult nearbySearchResult, int code) {
        presenter.nearbyInfoSearch(nearbySearchResult,code);
    }

    @Override
    public void onNearbyInfoUploaded(int i) {

    }

    /**
     * Shows the rating this user already gave the order, fetched by the tx_pinjia click.
     */
    public void onGetEvaluationSuccess(EvaluatefinishBean.DataBean data) {
        pinjiaRating.setCountSelected(data.getMy_comment().getRank());
        pinjiaContent.setText(data.getMy_comment().getContent());
        pinjiaDetail.setVisibility(View.VISIBLE);
        pinjiaDetail.setAnimation(AnimationUtil.moveToViewLocation());
    }



    /**
     * Any network change resubscribes through connectSuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netWorkChangeListener(NetWorkChangeBean bean) {
        sendSocketMsg();
    }

    /**
     * Also the socket listener's connect callback. A waiting order restarts WaitCarTask; any other
     * state restarts DriverLocationTask. Each is removed before posting so repeated connects never
     * double the chain.
     */
    @Override
    public void connectSuccess() {
        if (state == 0) { //定时重新连接等待司机
            if (waitCarTask != null && handler != null) {
                handler.removeCallbacks(waitCarTask);
                handler.postDelayed(waitCarTask, 1000);
            }
        } else { //定时重新连接司机，获取司机位置信息
            if (locationTask != null && driverHander != null) {
                driverHander.removeCallbacks(locationTask);
                driverHander.postDelayed(locationTask, 1000);//开始查看司机位置
            }
        }
    }

    AlertDialog emergencyWindow;
    /**
     * Opens a fixed 300-dp, non-cancelable help dialog. Commit reports an emergency with the
     * driver's uid and order id and closes the dialog on success. The cancel button and the back
     * key close it too.
     */
    private void showEmergencyWindow() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_commit_emergency) {
                    new EmergencyPresenterImpl(new EmergencyView() {
                        @Override
                        public void callPoliceSuccess() {
                            ToastSingleUtil.showShort(WaitAnswerActivity.this,getString(R.string.help_successful_the_system_is_processing_for_you));
                            if (emergencyWindow != null) {
                                emergencyWindow.dismiss();
                                emergencyWindow = null;
                            }
                        }
                    }).call_police(userId, order_id);
                }
                if (v.getId() == R.id.tv_cancel_emergency) {
                    emergencyWindow.dismiss();
                    emergencyWindow = null;
                }
            }

        };
        View view = View.inflate(this, R.layout.dialog_emergency, null);
        // A repeated tap replaces a dialog still showing, so the field always holds the one on
        // screen.
        if (emergencyWindow != null) {
            emergencyWindow.dismiss();
        }
        emergencyWindow = new AlertDialog.Builder(this).setView(view).setCancelable(false).create();
        emergencyWindow.show();
        view.findViewById(R.id.tv_cancel_emergency).setOnClickListener(listener);
        view.findViewById(R.id.tv_commit_emergency).setOnClickListener(listener);
        Window window = emergencyWindow.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = DensityUtils.dpTopx(this, 300);
        window.setAttributes(attributes);
        emergencyWindow.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (emergencyWindow != null && emergencyWindow.isShowing()) {
                        emergencyWindow.dismiss();
                        emergencyWindow = null;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Counts seconds while wait_type is 0. At exactly 300 (five minutes) it speaks a patience
     * message if the title is still the waiting-for-driver text. It then stops without posting
     * itself again.
     */
    class TTsTimerTask implements Runnable {

        @Override
        public void run() {
            if (wait_type == 0) {
                waitTime = waitTime + 1;
                if (waitTime == 300) {
                    if (txTitle.getText().toString().equals(getString(R.string.waiting_driver))) { //等待司机接单
                        TTSController.getInstance(WaitAnswerActivity.this).stopSpeaking();
                        TTSController.getInstance(WaitAnswerActivity.this).startSpeaking(getString(R.string.the_driver_is_speeding_up_please_wait_patiently));
                    }
                    handler.removeCallbacks(this);
                    return;
                }
                handler.postDelayed(this, 1000);
            }
        }
    }

    /**
     * Runs on its own thread and repeats the nearby-car query around mStartLatLng every 5 s while
     * isShowCar is true. onDataSynEvent and onDestroy clear that flag.
     */
    class NearCarTask extends Thread {
        LatLng latLng;

        public NearCarTask(LatLng latLng) {
            this.latLng = latLng;
        }

        @Override
        public void run() {
            super.run();
            while (isShowCar) {
                presenter.initNearbyQuery(mStartLatLng);
                try {
                    sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
