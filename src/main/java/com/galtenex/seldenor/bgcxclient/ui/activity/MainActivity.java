/*
 * Runs the app's home screen: a tab strip of service types whose selection swaps a fragment into
 * the container, a side drawer of account links that opens only after a login check, and a title
 * bar with a city picker and an unread-message badge. onCreate reads uid and token from
 * preferences, builds two fragments and the tabs, and, when logged in, signs into the chat SDK,
 * checks for an unfinished order and starts the socket service; onResume refreshes the city, the
 * unread count, the profile and the order check. Presenter callbacks for profile, update, advert,
 * coupon and order data update the UI and can chain further requests. onActivityResult sends
 * picked cities, addresses, passengers, GPS and login results and QR scan contents back to the
 * express-bus fragment. The back key uses a two-press exit that stops both services and ends the
 * process.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.seldenor.yueyun.expressbus.activity.Help_OthersActivity;
import cn.seldenor.yueyun.expressbus.activity.WaitAnswerActivity;
import cn.seldenor.yueyun.expressbus.ui.fragment.ExpressbusFragment;
import cn.seldenor.yueyun.ridesharing.presenter.Impl.OrderDetailePresenterImpl;
import cn.seldenor.yueyun.ridesharing.presenter.InterfaceView.OrderDetaileView;
import cn.seldenor.yueyun.ridesharing.presenter.OrderDetailePresenter;
import cn.seldenor.yueyun.ridesharing.ui.fragment.RidesharingFragment;

import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.base.App;
import com.galtenex.seldenor.bgcxclient.presenter.CheckMyOrderPresenter;
import com.galtenex.seldenor.bgcxclient.presenter.OrderView;
import com.galtenex.seldenor.bgcxclient.presenter.UpdateVersionPresenter;
import com.galtenex.seldenor.bgcxclient.service.GDLocationService;
import com.galtenex.seldenor.bgcxclient.service.WebSocketService;
import com.galtenex.seldenor.bgcxclient.tim.model.FriendshipInfo;
import com.galtenex.seldenor.bgcxclient.tim.model.UserInfo;
import com.galtenex.seldenor.bgcxclient.tim.util.PushUtil;
import com.galtenex.seldenor.bgcxclient.ui.activity.login.LoginActivity;
import com.galtenex.seldenor.bgcxclient.widget.AdvertisingWindow;
import com.galtenex.seldenor.bgcxclient.widget.AllServiceTypeWindow;
import com.galtenex.seldenor.bgcxclient.widget.EmergencyWindow;
import com.galtenex.seldenor.bgcxclient.widget.RedenvelopeWindow;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.qcloud.tim.business.LoginBusiness;
import com.tencent.qcloud.tim.event.FriendshipEvent;
import com.tencent.qcloud.tim.event.GroupEvent;
import com.tencent.qcloud.tim.event.MessageEvent;
import com.tencent.qcloud.tim.event.RefreshEvent;
import com.tencent.qcloud.tim.presenter.UserInfoPresenter;
import com.tencent.qcloud.tim.ui.NotifyDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.jalrenix.cityselectlibrary.activity.SelectCityActivity;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.constant.NetConfig;
import vellanix.ezcx.net.apublic.common.transformer.GlideCircleTransformer;
import vellanix.ezcx.net.apublic.model.entity.AdvertBean;
import vellanix.ezcx.net.apublic.model.entity.CommonAddressBean;
import vellanix.ezcx.net.apublic.model.entity.MyOrderBean;
import vellanix.ezcx.net.apublic.model.entity.OrderDetaileBean;
import vellanix.ezcx.net.apublic.model.entity.UpdateInfoBean;
import vellanix.ezcx.net.apublic.model.entity.UserEntry;
import vellanix.ezcx.net.apublic.ui.SelectAddressActivity;
import vellanix.ezcx.net.apublic.update.listener.ProgressListener;
import vellanix.ezcx.net.apublic.update.util.HttpUtils;
import vellanix.ezcx.net.apublic.utils.AppUtil;
import vellanix.ezcx.net.apublic.utils.DownloadApkUtils;
import vellanix.ezcx.net.apublic.utils.FileUtil;
import vellanix.ezcx.net.apublic.utils.JsonUtils;
import vellanix.ezcx.net.apublic.utils.LUtil;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

/**
 * Besides being the screen, the activity serves as the callback target for several parties:
 * TIMCallBack for the chat login result, the express-bus fragment's StartSelectInterface for
 * launching pickers, OrderView and OrderDetaileView for the two order presenters, and tab and
 * drawer listeners for its own widgets.
 */
public class MainActivity extends BaseActivity<MainActivity, UpdateVersionPresenter> implements
        TIMCallBack, ExpressbusFragment.StartSelectInterface, OrderView, OrderDetaileView, XTabLayout.OnTabSelectedListener, DrawerLayout.DrawerListener {

    /**
     * A direct reference to the express-bus fragment is kept because onKeyDown and
     * onActivityResult forward to it, and they do so only while it is visible.
     */
    ExpressbusFragment mExpressbusFragment;
    RidesharingFragment mRidesharingFragment;
    @Bind(R.id.fl_head)
    FrameLayout flHead;
    @Bind(R.id.title_bar_left_menu)
    ImageView titleBarLeftMenu;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.title_bar_right_menu)
    ImageView titleBarRightMenu;
    @Bind(R.id.main_ridesharing)
    TextView mainRidesharing;
    @Bind(R.id.main_expressbus)
    TextView mainExpressbus;
    @Bind(R.id.main_carrental)
    TextView mainCarrental;
    @Bind(R.id.main_expressage)
    TextView mainExpressage;
    @Bind(R.id.container)
    FrameLayout container;
    @Bind(R.id.left_avatar)
    ImageView leftAvatar;
    @Bind(R.id.left_name3)
    TextView leftName3;
    @Bind(R.id.left_level)
    TextView leftLevel;
    @Bind(R.id.left_order)
    LinearLayout leftOrder;
    @Bind(R.id.left_wallet)
    LinearLayout leftWallet;
    @Bind(R.id.left_person)
    LinearLayout leftPerson;
    @Bind(R.id.left_service)
    LinearLayout leftService;
    @Bind(R.id.left_setting)
    LinearLayout leftSetting;
    @Bind(R.id.left_recommend)
    TextView leftRecommend;
    @Bind(R.id.left_recruitment)
    TextView leftRecruitment;
    @Bind(R.id.left_aboutus)
    TextView leftAboutus;
    @Bind(R.id.activity_main)
    DrawerLayout activityMain;
    @Bind(R.id.tv_unread_msg_count)
    TextView mTvUnreadMsgCount;
    @Bind(R.id.main_bus)
    TextView mainBus;
    @Bind(R.id.main_driving)
    TextView mainDring;
    @Bind(R.id.main_taxi)
    TextView mainTaxi;
    @Bind(R.id.main_specializecar)
    TextView mainSpecializecar;
    @Bind(R.id.tabstrip)
    XTabLayout tabstrip;
    /**
     * Request code for the system location settings screen opened by showLocationDialog;
     * onActivityResult matches it and restarts location in the fragment.
     */
    private final int OPEN_GPS = 111;
    //专车
    private static final int SPECIALIZECAR = 4;
    //租车
    private static final int CARRENTAL = 5;
    //快递
    private static final int EXPRESSAGE = 6;
    //快车
    private final int EXPRESSBUS = 0;
    /**
     * These index constants address mViews and mFragments together. mFragments only ever holds two
     * entries, so only EXPRESSBUS (0) and RIDESHARING (1) actually show a fragment. DRIVING, taxi,
     * SPECIALIZECAR and EXPRESSAGE are all at least 2, so they stop at the "city not open" toast
     * inside showFragment.
     */
    private final int RIDESHARING = 1;
    private final int DRIVING = 2;
    private final int taxi = 3;

    /**
     * Static, so the flag is shared by every instance. The first back press sets it, and mHandler
     * clears it again two seconds later.
     */
    private static boolean isExit = false;
    /**
     * uid and token are read from preferences, defaulting to 0 and an empty string when nothing is
     * stored, and are passed to the order presenters.
     */
    private int uid;
    private String token;
    /**
     * null means no unfinished-order dialog is showing; initdialog checks this so that repeated
     * order checks never stack a second dialog.
     */
    private AlertDialog hasOrderDialog;
    private List<Fragment> mFragments = new ArrayList<>(1);
    private AllServiceTypeWindow mServiceTypeWindow;
    /**
     * Tab titles in display order. The same list is handed to the service-type window, so a
     * position picked there matches the tab at that position. The extra expressage tab appended
     * after these titles has no entry in the list.
     */
    private List<String> mTitle;
    private AdvertisingWindow mAdvertisingWindow;
    private RedenvelopeWindow mRedenvelopeWindow;
    /**
     * Tab text views indexed like the constants above; showFragment deselects the view at
     * mPreIndex and selects the view at the new index.
     */
    private List<TextView> mViews = new ArrayList<>(4);
    /**
     * Index of the fragment currently shown. It starts at 0, and isFirst lets the very first
     * showFragment(0) through even though the index has not changed yet.
     */
    private int mPreIndex;
    private boolean isFirst = true;
    /**
     * 当前下载进度
     */
    private int mCurrDownloadProgress;

    /**
     * The fragment most recently committed into the container by showFragment.
     */
    Fragment mPrecurrentFragment;

    /**
     * 用来存放退出计时器
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order of this list must follow the index constants, because showFragment looks views
        // up by those same indices.
        mViews.add(mainExpressbus);
        mViews.add(mainRidesharing);
        mViews.add(mainCarrental);
        mViews.add(mainExpressage);
        mViews.add(mainBus);
        mViews.add(mainDring);
        mViews.add(mainTaxi);
        mViews.add(mainSpecializecar);
        // Preferences return the stored types, so uid has to have been saved as an Integer and
        // token as a String for these casts to succeed.
        uid = (Integer) SPUtils.get(this, "uid", 0);
        token = (String) SPUtils.get(this, "token", "");
        // initFragments must run before initTab, because initTab ends in selectFragment(0) →
        // showFragment, and with an empty mFragments every index would fall into the "not open"
        // branch.
        initFragments();
        initTab();
        if (isLogin()) {
            loginTIM();
            initCheckMyIngOrder();
        }
        tvTitle.setEnabled(true);
        // The drawer starts locked closed so it cannot be swiped open before the login check; the
        // drawer listener unlocks it only while it is open.
        activityMain.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        activityMain.addDrawerListener(this);
        if (isLogin()) {
            startService(new Intent(this, WebSocketService.class));
        }

        // Both checks report back through presenter callbacks; an update found by the server
        // arrives in onCheckUpdateInfoSuccess.
        mPresenter.checkGps();
        mPresenter.checkUpdateInfo(AppUtil.getVersionCode(this));

    }

    private void initTab() {
        tabstrip.setTabMode(XTabLayout.MODE_FIXED);
        tabstrip.setTabGravity(XTabLayout.GRAVITY_CENTER);
        //设置tab总是显示个数
        tabstrip.setxTabDisplayNum(5);
        // The stored "cartype" value is parsed as a JSON list of tab titles; a null result or an
        // empty list falls back to the express-bus and ridesharing titles.
        mTitle = (List<String>) JsonUtils.parseJsonToList((String) SPUtils.get(this, "cartype", ""),
                new TypeToken<List<String>>() {
                }.getType());
        if (mTitle == null) {
            mTitle = new ArrayList<>();
        }
        if (mTitle.size() == 0) {
            mTitle.add(getString(R.string.expressbus));
            mTitle.add(getString(R.string.ridesharing));
        }
        for (int i = 0; i < mTitle.size(); i++) {
            tabstrip.addTab(tabstrip.newTab().setText(mTitle.get(i)));
        }
        // The expressage tab is always added last, after whatever titles were loaded.
        tabstrip.addTab(tabstrip.newTab().setText(getString(R.string.expressage)));
        tabstrip.setClickable(false);
        // The first fragment is chosen before the listener is attached, so this initial selection
        // is not handled a second time through onTabSelected.
        selectFragment(0);
        tabstrip.setOnTabSelectedListener(this);
    }

    /**
     * uid and token are re-read because the user may have logged in since onCreate; for example,
     * the login result in onActivityResult calls this method.
     */
    private void initCheckMyIngOrder() {
        uid = (Integer) SPUtils.get(this, "uid", 0);
        token = (String) SPUtils.get(this, "token", "");
        CheckMyOrderPresenter presenter = new CheckMyOrderPresenter(this, this);
        presenter.checkOrder(uid, token);
    }

    private void showFragment(int index) {
        // A repeated tap on the tab already shown is ignored, except on the first call, where
        // mPreIndex is 0 and the fragment still has to be shown.
        if (index == mPreIndex && !isFirst) {
            return;
        }
        // Example: showFragment(EXPRESSAGE) passes 6, and with mFragments.size() equal to 2 that
        // shows the toast and returns. Nothing is selected, and mPreIndex keeps its old value.
        if (index >= mFragments.size()) {
            ToastSingleUtil.showShort(this, getString(R.string.the_city_no_open));
            return;
        }
        isFirst = false;
        // Text views are looked up before the transaction, so a bad index would throw here, before
        // any fragment is swapped.
        TextView lastTextView = mViews.get(mPreIndex);
        if (lastTextView != null && lastTextView.isSelected()) {
            lastTextView.setSelected(false);
        }
        TextView currentTextView = mViews.get(index);
        if (currentTextView != null && !currentTextView.isSelected()) {
            currentTextView.setSelected(true);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mPrecurrentFragment = mFragments.get(index);
        // replace removes whatever fragment is in the container and adds this one, so only one
        // service fragment is attached at a time.
        transaction.replace(R.id.container, mPrecurrentFragment);
        transaction.commit();
        // mPreIndex is updated only after the commit, so the early-return check above compares
        // against the fragment that is really showing.
        this.mPreIndex = index;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title shows the city chosen through the city picker and falls back to the shenzhen
        // string resource when none is stored.
        tvTitle.setText((String) SPUtils.get(this, "city", getString(R.string.shenzhen)));
        if (isLogin()) {
            mPresenter.getUnreadMsgCount();
            mPresenter.getPersonalinformation();
            // This runs on every resume as well as in onCreate; the null check in initdialog is
            // what keeps the order dialog from appearing twice.
            initCheckMyIngOrder();
        }
    }

    /**
     * 初始化Fragment
     */
    private void initFragments() {
        mRidesharingFragment = new RidesharingFragment();
        mExpressbusFragment = new ExpressbusFragment();
        mExpressbusFragment.setOnItemSelect(this);
        mFragments.add(mExpressbusFragment);
        mFragments.add(mRidesharingFragment);
    }

    @Override
    protected UpdateVersionPresenter initPresenter() {
        return new UpdateVersionPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    /**
     * Receives the clicks wired up by the view binder and branches on the view id. Drawer items
     * open their screens directly, while the title-bar and service items are gated by login checks
     * or fragment switches.
     */
    @OnClick({R.id.left_avatar, R.id.left_person, R.id.left_order, R.id.left_wallet, R.id.left_setting,
            R.id.left_service, R.id.left_recommend, R.id.left_recruitment, R.id.left_aboutus, R.id.main_expressbus,
            R.id.title_bar_left_menu, R.id.tv_title, R.id.title_bar_right_menu, R.id.iv_function, R.id.main_expressage, R.id.main_ridesharing,
            R.id.main_carrental, R.id.main_bus, R.id.main_driving, R.id.main_taxi, R.id.main_specializecar})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.left_avatar:// 个人信息
                startActivity(new Intent(this, PersonalCenterAty.class));
                break;
            case R.id.left_order:// 我的行程
                startActivity(new Intent(this, MyRouteAty.class));
                break;
            case R.id.left_wallet:// 我的钱包
                startActivity(new Intent(this, MyWalletAty.class));
                break;
            case R.id.left_person:// 乘车须知
                intent = new Intent(this, AboutAty.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.left_service:// 在线客服
                intent = new Intent(this, CustomerServiceAty.class);
                startActivity(intent);
                break;
            case R.id.left_setting:// 设置
                startActivity(new Intent(this, SettingAty.class));
                break;
            case R.id.left_recommend:// 我要推荐
                startActivity(new Intent(this, RecommendActivity.class));
                break;
            case R.id.left_recruitment:// 招贤纳士
                intent = new Intent(this, AboutAty.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.left_aboutus:// 关于我们
                intent = new Intent(this, AboutAty.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            // Since the drawer is locked closed, this click is the only place in the activity that
            // opens it, and it does so only when isLogin(true) passes.
            case R.id.title_bar_left_menu:// 左侧菜单
                //判定是否登录
                if (isLogin(true)) {
                    activityMain.openDrawer(Gravity.LEFT);
                }
                break;
            case R.id.title_bar_right_menu:// 消息
                //判定是否登录
                if (isLogin(true)) {
                    startActivity(new Intent(this, MyMessageAty.class));
                }
                break;
            case R.id.iv_function:// 更多服务
                showAllServiceTypeWindow();
                break;
            // The city title is clickable only for express bus; selecting ridesharing disables it
            // again.
            case R.id.main_expressbus:// 快车
                showFragment(EXPRESSBUS);
                tvTitle.setEnabled(true);
                break;
            case R.id.main_ridesharing:// 拼车
                if (isLogin(true)) {
                    showFragment(RIDESHARING);
                    tvTitle.setEnabled(false);
                }
                break;
            // Request code 2 is what onActivityResult matches to store the selected city.
            case R.id.tv_title:// 选择城市
                SelectCityActivity.actionStart(this, tvTitle.getText().toString(), 2);
                break;
            // Charter never switches fragments; it only shows the "city not open" toast.
            case R.id.main_carrental:// 包车
                ToastSingleUtil.showShort(this, getString(R.string.the_city_no_open));
                break;
            case R.id.main_expressage:// 快递
                showFragment(EXPRESSAGE);
                break;
            case R.id.main_driving:// 代驾
                showFragment(DRIVING);
                break;
            case R.id.main_taxi:// 出租车
                showFragment(taxi);
                break;
            case R.id.main_specializecar:// 专车
                showFragment(SPECIALIZECAR);
                break;
            default:
                break;
        }
    }

    /*
     * 所有服务类型选择对话框
     */
    private void showAllServiceTypeWindow() {
        // The window is built once with the mTitle list that exists at that moment. Picking an
        // item selects the tab at the same position, and that selection flows through
        // onTabSelected into selectFragment.
        if (mServiceTypeWindow == null) {
            mServiceTypeWindow = new AllServiceTypeWindow(this);
            mServiceTypeWindow.setServiceTypeData(mTitle)
                    .setServiceTypeSelectedListener(new AllServiceTypeWindow.OnServiceTypeSelectedListener() {
                        @Override
                        public void onSelected(int position) {
                            mServiceTypeWindow.dismiss();
                            tabstrip.getTabAt(position).select();
                        }
                    })
                    .setPopAnchor(flHead);
        }
        mServiceTypeWindow.show();
    }

    /**
     * Saves each profile field to preferences and then reads avatar, nickname and grade back from
     * them to fill the drawer header. The preference values are therefore the source for the
     * header, not the bean passed in.
     */
    public void onGetpersonalinformationSuccess(UserEntry.DataBean userEntry) {
        SPUtils.put(this, "nickname", userEntry.getUser().getNickname());
        SPUtils.put(this, "mobile_phone", userEntry.getUser().getMobile_phone(), getBaseContext());
        SPUtils.put(this, "avator", userEntry.getUser().getAvatar());
        SPUtils.put(this, "grade", userEntry.getUser().getGrade());
        SPUtils.put(this, "gender", userEntry.getUser().getGender());
        SPUtils.put(this, "signature", userEntry.getUser().getSignature());
        SPUtils.put(this, "hometown", userEntry.getUser().getHometown());
        SPUtils.put(this, "age", userEntry.getUser().getAge());
        SPUtils.put(this, "hobby", userEntry.getUser().getHobby());
        SPUtils.put(this, "wx_openid", userEntry.getUser().getWx_openid());
        SPUtils.put(this, "ali_userid", userEntry.getUser().getAli_userid());
        SPUtils.put(this, "ali_nickname", userEntry.getUser().getAli_nickname());
        SPUtils.put(this, "wx_nickname", userEntry.getUser().getWx_nickname());
        List<CommonAddressBean> common_address = userEntry.getUser().getCommon_address();
        // The first common address is stored as home_area and the second as company_area; with
        // only one address, company_area keeps its earlier value.
        if (common_address != null && common_address.size() > 0) {
            SPUtils.put(this, "home_area", common_address.get(0).getAdCode());
            if (common_address.size() > 1) {
                SPUtils.put(this, "company_area", common_address.get(1).getAdCode());
            }
        }
        Log.i("qjb", "uid===: " + userEntry.getUser().getId() + "sid===" + userEntry.getToken());
        App.setUser(userEntry.getUser());
        // user_sig is saved here and later read by loginTIM as the chat user signature.
        SPUtils.put(getApplicationContext(), "user_sig", userEntry.getUser_sig());

        Glide.with(this)
                .load(SPUtils.get(this, "avator", ""))
                .transform(new GlideCircleTransformer(this))
                .into(leftAvatar);

        leftName3.setText((String) SPUtils.get(this, "nickname", ""));

        // Grade 0, 1 and 2 each map to a label; any other grade leaves the level text unchanged.
        if ((int) SPUtils.get(this, "grade", 0) == 0) {
            leftLevel.setText(R.string.normal_meber);
        } else if ((int) SPUtils.get(this, "grade", 0) == 1) {
            leftLevel.setText(R.string.good_mener);
        } else if ((int) SPUtils.get(this, "grade", 0) == 2) {
            leftLevel.setText(R.string.elite_meber);
        }

        // NetConfig.isShowFirst gates this block to once per process. With zero emergency contacts
        // the emergency window opens first, and closing it requests adverts; otherwise adverts are
        // requested directly.
        if (!NetConfig.isShowFirst) {
            NetConfig.isShowFirst = true;
            if (userEntry.emergency_contacts_num == 0) {
                showSettingEmergencyWindow();
            } else {
                // 获取广告
                mPresenter.getAdvert();
            }
        }

    }

    /**
     * 退出
     */
    private void exit() {
        // Example: a back press at 0 ms sets isExit and shows the toast. A second press before the
        // 2000 ms message clears the flag exits; a press after that starts the sequence over.
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), getString(R.string.press_back_again_to_exit),
                    Toast.LENGTH_SHORT).show();
            // 利用handler延迟发送更改状态信息
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            // Both services are stopped before finish, and System.exit then ends the whole
            // process, not only this activity.
            stopService(new Intent(this, GDLocationService.class));
            stopService(new Intent(this, WebSocketService.class));
            finish();
            System.exit(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the express-bus fragment is visible it handles back first; exit runs only when its
        // onKeyDown returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mExpressbusFragment.isVisible()) {
                if (!mExpressbusFragment.onKeyDown()) {
                    exit();
                }
            } else {
                exit();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 2 comes from the city picker; the chosen city is saved to preferences and the
        // title is refreshed from that saved value.
        if (requestCode == 2 && resultCode == SelectCityActivity.RESULT_SELECTED) {
            SPUtils.put(getApplicationContext(), "city", data.getStringExtra("selected_city"));
            tvTitle.setText((String) SPUtils.get(this, "city", getString(R.string.shenzhen)));
        } else if (requestCode == 1 || requestCode == 3) {
            String city;
            String cityCode;
            String address;
            String lat;
            String lon;
            String adcode;
            if (resultCode == SelectAddressActivity.RESULT_SELECTED) {
                city = data.getStringExtra("city");
                cityCode = data.getStringExtra("cityCode");
                address = data.getStringExtra("address");
                lat = data.getDoubleExtra("lat", 0.0d) + "";
                lon = data.getDoubleExtra("lng", 0.0d) + "";
                adcode = data.getStringExtra("adCode");
                if (mExpressbusFragment.isVisible()) {
                    mExpressbusFragment.getResultData(city, cityCode, address, lat, lon, requestCode, adcode);
                }
            }
            // This check is separate from the RESULT_SELECTED check above, so an OK result cancels
            // the fragment's scan.
            if (resultCode == RESULT_OK) {
                if (mExpressbusFragment.isVisible()) {
                    mExpressbusFragment.cancelScan();
                }
            }
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            String name = data.getStringExtra("name");
            String phone_number = data.getStringExtra("phone_number");
            int isInform = data.getIntExtra("is_inform", 0);
            if (mExpressbusFragment.isVisible()) {
                mExpressbusFragment.getPhoneInfo(name, phone_number, isInform);
            }
        } else if (requestCode == 11) {
            fragmentStartLocation();
        } else if (requestCode == Constant.TOLOGIN && resultCode == Constant.TO_MAINACTIVITY) {
            loginTIM();
            initCheckMyIngOrder();
            startService(new Intent(this, WebSocketService.class));
        } else if (requestCode == OPEN_GPS) {
            fragmentStartLocation();
        } else {
            // Any other request is offered to the ZXing integrator, which returns null when the
            // result is not a scan; only non-empty scan contents reach the fragment.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode,
                    data);
            if (result != null && !TextUtils.isEmpty(result.getContents())) {
                String scanResult = result.getContents();
                Log.e("MainActivity", scanResult);
                if (mExpressbusFragment.isVisible()) {
                    mExpressbusFragment.scanDriverInfo(scanResult);
                }
            }
        }

    }

    /**
     * Location is restarted only in the express-bus fragment and only while it is visible;
     * otherwise the result is dropped.
     */
    private void fragmentStartLocation() {
        if (mExpressbusFragment.isVisible()) {
            mExpressbusFragment.startLocation();
        }
    }

    /**
     * 请求检查版本更新的响应结果
     */
    public void onCheckUpdateInfoSuccess(final UpdateInfoBean.DataBean data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.update_hint))
                .setMessage("发现新版本" + data.getVersion() + "\n" + data.getDescription());
        // An update with is_required equal to 1 gets a dialog that cannot be cancelled and has
        // only an update button, which opens the in-app download progress dialog.
        if (data.getIs_required() == 1) {
            builder.setPositiveButton(getString(R.string.update_now), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showDownloadDialog(data.getUrl());
                }
            });
            builder.setCancelable(false);
        } else {
            // An optional update hands the URL to DownloadApkUtils and also offers a button that
            // just dismisses the dialog.
            builder.setPositiveButton(getString(R.string.update_now), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DownloadApkUtils.getInstance().downloadApk(getApplicationContext(), data.getUrl());
                }
            });
            builder.setNegativeButton(getString(R.string.temporarily_not_update), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.show();

    }

    /**
     * 显示下载的Dialog
     */
    private void showDownloadDialog(String url) {
        // The dialog cannot be cancelled and stays open while HttpUtils downloads the file,
        // reporting progress through the listener below.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_download, null);
        builder.setView(view);
        final ProgressBar pbDownload = (ProgressBar) view.findViewById(R.id.pb_download);
        final TextView tvPercent = (TextView) view.findViewById(R.id.tv_download_per);
        final TextView tvInstall = (TextView) view.findViewById(R.id.tv_download_install);
        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                // Example: 512 of 2048 bytes gives 512*100/2048 = 25. When the length is unknown
                // (0 or less), the value is 100 once done and 0 before that.
                int progress = contentLength > 0 ? (int) ((bytesRead * 100) / contentLength) : (done ? 100 : 0);
                pbDownload.setProgress(progress);
                // Label text is posted to the UI thread only when the integer percent changes,
                // which avoids a post for every chunk read.
                if (mCurrDownloadProgress != progress) {
                    mCurrDownloadProgress = progress;
                    runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    tvPercent.setText(mCurrDownloadProgress + "%");
                                }
                            }
                    );
                }

                // The install button appears once progress reaches 100, and stays visible.
                if (progress >= 100) {
                    runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    tvInstall.setVisibility(View.VISIBLE);
                                }
                            }
                    );
                }
            }
        };
        tvInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Installs the file named seldenor.apk in FileUtil's default cache directory.
                AppUtil.installApk(MainActivity.this,
                        new File(FileUtil.getDefaultCacheDir(), "seldenor.apk"));
            }
        });
        builder.setCancelable(false);
        builder.show();
        HttpUtils.downloadFile(getApplicationContext(), url, progressListener);
    }

    public void loginTIM() {
        // Chat login runs only when NetConfig enables it and a current user exists; the user's
        // mobile phone number serves as the chat id.
        if (NetConfig.isOpenTim && App.getCurrentUser() != null) {
            UserInfo.getInstance().setId(App.getCurrentUser().getMobile_phone());
            UserInfo.getInstance().setUserSig((String) SPUtils.get(getApplicationContext(), "user_sig", ""));
            TIMUserConfig userConfig = new TIMUserConfig();
            userConfig.setUserStatusListener(new TIMUserStatusListener() {
                @Override
                public void onForceOffline() {
                    LUtil.e("TIM receive force offline message");
                }

                @Override
                public void onUserSigExpired() {
                    // When the signature expires, a dialog is shown, and its button runs loginTIM
                    // again with whatever user_sig is stored at that time.
                    new NotifyDialog().show(getString(R.string.im_tls_expire), getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loginTIM();
                        }
                    });
                }
            }).setConnectionListener(new TIMConnListener() {
                @Override
                public void onConnected() {
                    LUtil.e("TIM onConnected");
                }

                @Override
                public void onDisconnected(int code, String desc) {
                    LUtil.e("TIM onDisconnected ,code = " + code + " ,desc = " + desc);
                }

                @Override
                public void onWifiNeedAuth(String name) {
                    LUtil.e("TIM onWifiNeedAuth");
                }
            });
            // 设置刷新监听
            RefreshEvent.getInstance().init(userConfig);
            // Each event init takes and returns the config, and the returned config is what gets
            // installed. The config has to be set on TIMManager before loginIm is called.
            userConfig = FriendshipEvent.getInstance().init(userConfig);
            userConfig = GroupEvent.getInstance().init(userConfig);
            userConfig = MessageEvent.getInstance().init(userConfig);
            TIMManager.getInstance().setUserConfig(userConfig);
            LoginBusiness.loginIm(UserInfo.getInstance().getId(), UserInfo.getInstance().getUserSig(), this);
        }
    }

    @Override
    public void onError(int errorCode, String desc) {
        LUtil.e("TIM 登录聊天服务器成功 code " + errorCode + " ，desc = " + desc);
        // Errors 6208 and 6200 both retry loginTIM, and there is no limit on retries. The 6200
        // case falls through into default, which only breaks; every other code is just logged.
        switch (errorCode) {
            case 6208:
                loginTIM();
                break;
            case 6200:
                LUtil.e("TIM  2131296718");
                loginTIM();
            default:
                break;
        }
    }

    @Override
    public void onSuccess() {
        LUtil.e("TIM 登录聊天服务器成功");
        PushUtil.getInstance();
        MessageEvent.getInstance();
        // App.getCurrentUser is expected to be non-null here, because loginTIM only starts a login
        // when it is.
        new UserInfoPresenter().updateSelfNick(App.getCurrentUser().getNickname());
        new UserInfoPresenter().updateSelfAvatar(App.getCurrentUser().getAvatar());
    }

    private void logout() {
        UserInfo.getInstance().setId(null);
        FriendshipInfo.getInstance().clear();

    }

    /**
     * Example: 0 or less hides the badge; 42 shows "42"; 150 shows "99+".
     */
    public void onGetUnreadMsgCountSuccess(int unread) {
        mTvUnreadMsgCount.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        if (unread > 0 && unread <= 99) {
            mTvUnreadMsgCount.setText(Integer.toString(unread));
        } else if (unread > 99) {
            mTvUnreadMsgCount.setText("99+");
        }
    }

    @Override
    public void selectAddress(Context context, int inFlag, String city, int requestCode) {
        // The request code is passed through unchanged, so the picked address comes back to
        // onActivityResult under the same code.
        SelectAddressActivity.actionStart(this, inFlag, city, requestCode);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void getPassengersInfo(int requestCode) {
        //判定是否登录
        if (isLogin(true)) {
            // Started with request code 10, which onActivityResult routes to the fragment's
            // getPhoneInfo; on Lollipop and later it uses a scene transition.
            Intent intent = new Intent(this, Help_OthersActivity.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //noinspection unchecked
                startActivityForResult(intent, 10, ActivityOptions
                        .makeSceneTransitionAnimation(this).toBundle());
            } else {
                startActivityForResult(intent, 10);
            }
        }

    }

    /**
     * 获取是否还有未完成的订单
     */
    @Override
    public void getOrderInfo(MyOrderBean myOrderBean) {
        // Only an order still underway with status 0 to 3 shows the dialog; serviceType is saved
        // so that getOrderDetail can choose the target screen later.
        if (myOrderBean.data.is_underway == 1) {
            switch (myOrderBean.data.order_status) {
                case 0:
                case 1:
                case 2:
                case 3:
                    initdialog(myOrderBean.data.order_id, myOrderBean.data.service_type);
                    serviceType = myOrderBean.data.service_type;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Written by getOrderInfo and read in getOrderDetail, so it always holds the service type from
     * the most recent order check.
     */
    int serviceType;

    /**
     * Builds the dialog only when none is showing. Clearing the field in both button handlers lets
     * a later order check show it again.
     */
    private synchronized void initdialog(final int order_id, final int service_type) {
        if (hasOrderDialog == null) {
            View view = View.inflate(this, R.layout.dialog_hasorder, null);
            hasOrderDialog = new AlertDialog.Builder(this)
                    .setView(view)
                    .setCancelable(false)
                    .create();
            hasOrderDialog.show();

            // tv_ensure only dismisses the dialog.
            view.findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hasOrderDialog.dismiss();
                    hasOrderDialog = null;
                }
            });

            // tv_cancel asks for the order's details; the reply comes back through getOrderDetail.
            view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderDetailePresenter orderDetailePresenter = new OrderDetailePresenterImpl
                            (MainActivity.this, MainActivity.this);
                    orderDetailePresenter.getOrderDetaile(uid, token, order_id, service_type);
                    hasOrderDialog.dismiss();
                    hasOrderDialog = null;
                }
            });
        }
    }

    @Override
    public void getOrderDetail(OrderDetaileBean orderDetaileBean) {
        // Only the first order in the reply is read, so the list has to hold at least one entry
        // when serviceType is 2.
        List<OrderDetaileBean.DataBean.OrdersBean> orders = orderDetaileBean.data.orders;
        Intent intent = null;
        if (serviceType == 2) {
            intent = new Intent(MainActivity.this, WaitAnswerActivity.class);
            intent.putExtra("stroke_status", orders.get(0).stroke_status);
            intent.putExtra("is_pooling", orders.get(0).is_pooling);
        }
        // only express-bus orders have a detail screen here
        if (intent == null) {
            return;
        }
        intent.putExtra("state", orders.get(0).order_status);
        // The coordinates arrive as strings and are parsed here; a value that is not numeric
        // throws NumberFormatException.
        intent.putExtra("startLat", Double.parseDouble(orders.get(0).location.lat));
        intent.putExtra("order_id", orders.get(0).order_id);
        intent.putExtra("startLon", Double.parseDouble(orders.get(0).location.lon));
        intent.putExtra("endLat", Double.parseDouble(orders.get(0).destination.lat));
        intent.putExtra("endLon", Double.parseDouble(orders.get(0).destination.lon));
        intent.putExtra("createtime", orders.get(0).created_at);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started on every onStart; only the two-press exit stops this service.
        startService(new Intent(this, GDLocationService.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Only the socket service is stopped here; the location service is left running until
        // exit.
        stopService(new Intent(this, WebSocketService.class));
        super.onDestroy();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Unlocking while the drawer is open lets the user swipe it closed.
        activityMain.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Relocking after close means only the menu button, after its login check, can open the
        // drawer again.
        activityMain.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // position is the tab last accepted by selectFragment. If that tab is expressage, the
        // strip goes back to tab 0 and the login screen opens.
        String tabTitle = tabstrip.getTabAt(position).getText().toString();
        if (tabTitle.equals(getString(R.string.expressage))) {
            position = 0;
            tabstrip.getTabAt(position).select();
            toActivity(LoginActivity.class);
        }
        // When logged in, the setup from onCreate is repeated. When not, restricted tabs are left
        // and every per-user window and the badge are cleared.
        if (isLogin()) {
            loginTIM();
            initCheckMyIngOrder();
            startService(new Intent(this, WebSocketService.class));
        } else {
            // Ridesharing and carrental tabs are left for tab 0 when no user is logged in, and the
            // login screen is opened.
            if (tabTitle.equals(getString(R.string.ridesharing)) || tabTitle.equals(getString(R.string.carrental))) {
                position = 0;
                tabstrip.getTabAt(position).select();
                toActivity(LoginActivity.class);
            }
            if (hasOrderDialog != null) {
                hasOrderDialog.dismiss();
                hasOrderDialog = null;
            }
            if (mRedenvelopeWindow != null) {
                mRedenvelopeWindow.dismiss();
                mRedenvelopeWindow = null;
            }
            if (mAdvertisingWindow != null) {
                mAdvertisingWindow.dismiss();
                mAdvertisingWindow = null;
            }
            mTvUnreadMsgCount.setVisibility(View.GONE);
        }
        // The drawer is closed whatever the login state.
        activityMain.closeDrawer(Gravity.LEFT);
    }

    @Override
    public void onTabSelected(XTabLayout.Tab tab) {
        // Every tab change goes through selectFragment, which decides by tab title and not by
        // index.
        selectFragment(tab.getPosition());
    }

    @Override
    public void onTabUnselected(XTabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(XTabLayout.Tab tab) {
    }

    private void selectFragment(int index) {
        // The decision is made on the tab text, so the index can differ from the showFragment
        // constants. A title matching none of the three strings selects nothing.
        String title = tabstrip.getTabAt(index).getText().toString();
        if (title.equals(getString(R.string.expressbus))) {
            showFragment(EXPRESSBUS);
            position = index;
        }
        if (title.equals(getString(R.string.ridesharing))) {
            // Without login, the strip selects the tab at the last accepted position again, which
            // undoes the tap.
            if (isLogin(true)) {
                showFragment(RIDESHARING);
                position = index;
            } else {
                tabstrip.getTabAt(position).select();
            }
        }
        // The expressage tab only shows a "not yet available" dialog and then selects tab 0, with
        // position reset to 0.
        if (title.equals(getString(R.string.expressage))) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle("Sorry！")
                    .setMessage("功能尚未上线。")
                    .create();
            alertDialog.show();
            position = 0;
            tabstrip.getTabAt(position).select();
        }
    }

    /**
     * Index of the last accepted tab; selectFragment and onNewIntent use it to snap back.
     */
    int position = 0;

    /**
     * 开启位置信息dialog
     */
    public void showLocationDialog() {
        // The dialog cannot be cancelled, and its only button opens the system location settings
        // with OPEN_GPS; the result restarts location in the fragment.
        new AlertDialog.Builder(this)
                .setTitle(R.string.prompt)
                .setMessage(R.string.no_open_gps_to_setting)
                .setCancelable(false)
                .setPositiveButton(R.string.to_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ToastSingleUtil.showShort(MainActivity.this, getString(R.string.no_open_gps_please_to_setting));
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, OPEN_GPS);
                    }
                }).show();
    }

    EmergencyWindow window;

    /*
     * 设置紧急联系人对话框
     */
    private void showSettingEmergencyWindow() {
        // The emergency window is built once and reused. Its close callback requests adverts, so
        // the advert step still happens after the emergency prompt.
        if (window == null) {
            window = new EmergencyWindow(this);
            window.setOnCloseClickListener(new EmergencyWindow.OnCloseClickListener() {
                @Override
                public void onclick() {
                    // 获取广告
                    mPresenter.getAdvert();
                }
            });
        }
        if (!window.isShowing()) {
            window.show();
        }
    }

    /**
     * 获取广告
     */
    public void showImage(final AdvertBean.DataBean data) {
        // When coupons exist, they are shown instead of adverts; adverts are shown only when there
        // are no coupons.
        if (data.coupon_data != null && data.coupon_data.size() > 0) {
            showRedenvelopeWindow(data.coupon_data);
        } else if (data.ad_data != null && data.ad_data.size() > 0) {
            List<String> urlList = new ArrayList<>();
            for (AdvertBean.DataBean.AdDataBean dataBean : data.ad_data) {
                urlList.add(dataBean.img);
            }
            // The advert window is created and shown only once. A later call with new data does
            // nothing while mAdvertisingWindow is non-null, and the click handler keeps using the
            // data from this first call.
            if (mAdvertisingWindow == null) {
                mAdvertisingWindow = new AdvertisingWindow(this, urlList);
                mAdvertisingWindow.setOnImageClickListener(new AdvertisingWindow.ImageOnClickListener() {
                    @Override
                    public void setOnImageClick(int position) {
                        // position indexes ad_data in the same order as urlList was built, and
                        // only an advert with a non-empty link opens the about screen.
                        if (!TextUtils.isEmpty(data.ad_data.get(position).url)) {
                            Intent intent = new Intent(MainActivity.this, AboutAty.class);
                            intent.putExtra("type", -1);
                            intent.putExtra("name", data.ad_data.get(position).name);
                            intent.putExtra("url", data.ad_data.get(position).url);
                            startActivity(intent);
                        }
                    }
                });
                mAdvertisingWindow.show();
            }
        }
    }

    public void showRedenvelopeWindow(List<AdvertBean.DataBean.CouponDataBean> couponData) {
        // Like the advert window, the coupon window is built once; each coupon click asks the
        // presenter to claim that coupon by id.
        if (mRedenvelopeWindow == null) {
            mRedenvelopeWindow = new RedenvelopeWindow(this);
            mRedenvelopeWindow.setRedEnvelopenData(couponData);
            mRedenvelopeWindow.setOnCouponOnClickListener(new RedenvelopeWindow.OnCouponOnClickListener() {
                @Override
                public void onclick(int id) {
                    // 领取优惠卷
                    mPresenter.obtainCoupon(id);
                }
            });
            mRedenvelopeWindow.show();
        }
    }

    /**
     * Called after a coupon is claimed and forwarded to the coupon window if it still exists;
     * after onNewIntent has cleared it, nothing happens.
     */
    public void ObtainCouponSuccess() {
        if (mRedenvelopeWindow != null) {
            mRedenvelopeWindow.ObtainCouponSuccess();
        }
    }

}
