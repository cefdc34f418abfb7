/*
 * Screen for picking a place from POI search results, or for saving one as the home or company
 * address. initData reads mode, city and request code from the launching intent and runs a first
 * search, and each result list arrives in setData. In modes 1 and 2 a tapped result is returned
 * through setResultData with RESULT_SELECTED. In modes 3 and 4 it is passed to the presenter's
 * setCommonAddress, and onSetCommonAddressSuccess then stores the entry in the saved user. The
 * home and company shortcuts either return a stored address or switch the screen into set mode,
 * and a city chosen in the city picker re-runs the search.
 */
package vellanix.ezcx.net.apublic.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

import net.jalrenix.cityselectlibrary.activity.SelectCityActivity;

import vellanix.ezcx.net.apublic.R;
import vellanix.ezcx.net.apublic.adapter.SearchAddressAdapter;
import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.decoration.DividerItemDecoration;
import vellanix.ezcx.net.apublic.common.listener.OnRecyclerItemClickListener;
import vellanix.ezcx.net.apublic.model.entity.CommonAddressBean;
import vellanix.ezcx.net.apublic.model.entity.UserEntry;
import vellanix.ezcx.net.apublic.presenter.SelectAddressPresenter;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.utils.SpannableUtil;
import vellanix.ezcx.net.apublic.utils.WindowUtil;

/**
 * 输入地址页面
 */
public class SelectAddressActivity extends BaseActivity<SelectAddressActivity, SelectAddressPresenter> implements View.OnClickListener {
    //----------------------------------------------返回值----------------------------------------------//
    public static final String RESULT_CODE = "result_code";
    /**
     * Returned when a place is chosen. Callers must test resultCode against it, not RESULT_OK.
     * The city picker returns the same value (see onActivityResult).
     */
    public static final int RESULT_SELECTED = 1001;//选择
    public static final String RESULT_COMMONADDRESS = "commonAddress";
    /**
     * Keys for the extras that setResultData puts in the RESULT_SELECTED intent. RESULT_LAT and
     * RESULT_LNG hold doubles and the other keys hold strings.
     */
    public static final String RESULT_LAT = "lat";
    public static final String RESULT_LNG = "lng";
    public static final String RESULT_ADDRESS = "address";
    public static final String RESULT_CITY = "city";
    public static final String RESULT_DISTRICT = "district";
    public static final String RESULT_CITYCODE = "cityCode";
    public static final String RESULT_ADCODE = "adCode";
    //----------------------------------------------参数-------------------------------------------//
    private static final String PARAM_MODE = "mode";
    /**
     * This is the same text as RESULT_CITY, but it is read only from the launching intent, so the
     * two never meet in one intent.
     */
    private static final String PARAM_CITY = "city";
    private static final String PARAM_ADDRESS = "address";
    //----------------------------------------------视图组件----------------------------------------------//
    private TextView mTvCity;//城市
    private EditText mEtSearch;//搜索
    private TextView mTvCancel;//取消
    private TextView mTvHome;//家
    private TextView mTvCompany;//公司
    private RecyclerView mRvSearch;//搜索结果列表
    //----------------------------------------------数据、变量----------------------------------------------//
    private SearchAddressAdapter mAdapter;
    private List<PoiItem> mDataList;
    /**
     * 当前城市
     */
    private String mCity;
    /**
     * 定位所在城市
     */
    private String mLocationCity;
    /**
     * 临时存放搜索内容
     */
    private String mLastSearch;
    /**
     * 设置模式
     * 1,选择起点  2,选择终点 3,设置家  4,设置公司
     */
    private int mMode;
    /**
     * Row holding the home and company shortcuts. It is hidden whenever mFlag is 2, and also when
     * a shortcut switches the screen into set mode.
     */
    private LinearLayout mLlHomeCompanyAddress;
    /**
     * 1,选择起点或终点  2,设置家或公司
     */
    private int mFlag;
    /**
     * Overwritten in initData from the RESULT_CODE extra. When that extra is missing, getInt gives
     * 0. search() checks this value for 3.
     */
    private int mRequestCode = 1;
    /**
     * Loaded lazily from the "user" preference in updateCommonAddress. onSetCommonAddressSuccess
     * writes it back after changing its list.
     */
    private UserEntry.DataBean.UserBean mUserBean;
    private List<CommonAddressBean> mCommonAddress;
    /**
     * These two flags are only ever set to true, in updateCommonAddress, when a saved entry of
     * that kind exists. onClick reads them to choose between returning the address and entering
     * set mode.
     */
    private boolean haveBeenSettedHomeAddress;
    private boolean haveBeenSettedCompanyAddress;

    /**
     * The request code is also stored as an extra so the screen can read it into mRequestCode. context
     * must be an Activity.
     */
    public static void actionStart(Context context, int mode, String city, int requestCode) {
        // The request code goes both to startActivityForResult and into the extras, so the screen
        // can branch on it itself.
        Intent intent = new Intent(context, SelectAddressActivity.class);
        intent.putExtra(PARAM_MODE, mode);
        intent.putExtra(PARAM_CITY, city);
        intent.putExtra(RESULT_CODE, requestCode);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * When address is non-empty, initData searches for it instead of running the default keyword
     * search.
     */
    public static void actionStart(Context context, int mode, String city, int requestCode, String address) {
        Intent intent = new Intent(context, SelectAddressActivity.class);
        intent.putExtra(PARAM_MODE, mode);
        intent.putExtra(PARAM_CITY, city);
        intent.putExtra(PARAM_ADDRESS, address);
        intent.putExtra(RESULT_CODE, requestCode);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected SelectAddressPresenter initPresenter() {
        return new SelectAddressPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_address;
    }

    @Override
    protected void initView() {
        //findViewById
        mTvCity = (TextView) findViewById(R.id.tv_city);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);

        mTvHome = (TextView) findViewById(R.id.tv_home);
        mTvCompany = (TextView) findViewById(R.id.tv_company);
        mRvSearch = (RecyclerView) findViewById(R.id.rv_search);

        mLlHomeCompanyAddress = (LinearLayout) findViewById(R.id.ll_home_company_address);
        //clickListener
        mTvCity.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvHome.setOnClickListener(this);
        mTvCompany.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Default result: leaving without a choice (cancel, back key) reports RESULT_OK. Only a
        // real choice reports RESULT_SELECTED.
        setResult(RESULT_OK);
        mDataList = new ArrayList<>();
        // getExtras must not be null, which holds when the screen is opened through actionStart. A
        // missing mode reads as 0, matches neither branch and leaves mFlag at 0.
        mCity = getIntent().getExtras().getString(PARAM_CITY);
        mMode = getIntent().getExtras().getInt(PARAM_MODE);
        mRequestCode = getIntent().getExtras().getInt(RESULT_CODE);
        String address = getIntent().getStringExtra(PARAM_ADDRESS);
        mLocationCity = (String) SPUtils.get(getApplicationContext(), "city", "");
        if (mMode == 1 || mMode == 2) {
            mFlag = 1;
            if (mMode == 2) {
                // Mode 2 opens the city picker at once with request code 1. Its result comes back
                // in onActivityResult.
                SelectCityActivity.actionStart(this, mLocationCity, 1);//选择城市跳转
            }
        } else if (mMode == 3 || mMode == 4) {//设置
            mLlHomeCompanyAddress.setVisibility(View.GONE);
            mFlag = 2;
        }
        mTvCity.setText(mCity);
        // Must run after mFlag is set, because it derives the shortcut row's visibility from
        // mFlag.
        updateCommonAddress();
        showLoading();
        if (!TextUtils.isEmpty(address)) {
            search(address);
        } else {
            search();
        }
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // mLastSearch starts as null, so the first change always searches. After that, an
                // event that leaves the text unchanged triggers no second query.
                if (!s.toString().equals(mLastSearch)) {
                    mLastSearch = s.toString();
                    search();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * address_code 0 marks home, and any other code marks company. The user bean is read from the
     * "user" preference once and must exist when logged in. Saved "home_area" or "company_area"
     * values, when non-empty, replace the adCode. The shortcut row stays hidden in set mode.
     */
    private void updateCommonAddress() {
        mLlHomeCompanyAddress.setVisibility(mFlag == 2 ? View.GONE : View.VISIBLE);
        if (isLogin()) {
            if (mUserBean == null) {
                mUserBean = (UserEntry.DataBean.UserBean) SPUtils.getBean(getApplicationContext(), "user");
            }
            mCommonAddress = mUserBean.getCommon_address();
            if (mCommonAddress != null && mCommonAddress.size() > 0) {
                for (CommonAddressBean bean : mCommonAddress) {
                    if (bean.getAddress_code() == 0) {
                        String home_area = (String) SPUtils.get(this, "home_area", "");
                        if (!TextUtils.isEmpty(home_area)) {
                            bean.setAdCode(home_area);
                        }
                        haveBeenSettedHomeAddress = true;
                        mTvHome.setText(SpannableUtil.changePartText(this, 3, R.color.black, 14, "家\n" + bean.getAddress(), new String[]{"家"}));
                    } else {
                        String company_area = (String) SPUtils.get(this, "company_area", "");
                        if (!TextUtils.isEmpty(company_area)) {
                            bean.setAdCode(company_area);
                        }
                        haveBeenSettedCompanyAddress = true;
                        mTvCompany.setText(SpannableUtil.changePartText(this, 3, R.color.black, 14, "公司\n" + bean.getAddress(), new String[]{"公司"}));
                    }
                }
            } else {
                // With no saved entries, the current labels are kept and only passed through
                // SpannableUtil again.
                mTvHome.setText(SpannableUtil.changePartText(this, 3, R.color.black, 14, mTvHome.getText().toString(), new String[]{"家"}));
                mTvCompany.setText(SpannableUtil.changePartText(this, 3, R.color.black, 14, mTvCompany.getText().toString(), new String[]{"公司"}));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_city) {
            SelectCityActivity.actionStart(this, mLocationCity, 1);//选择城市跳转
        } else if (id == R.id.tv_home) {
            if (isLogin(true)) {
                if (!haveBeenSettedHomeAddress) {
                    // Switching to mode 3 while mFlag stays 1 means the next tapped result saves
                    // the home address. After success, onSetCommonAddressSuccess restores the
                    // launch mode.
                    mLlHomeCompanyAddress.setVisibility(View.GONE);
                    mMode = 3;//切换到设置模式
                } else {
                    // Code 0 asks for the home entry and 1 for the company entry.
                    // setCommonAddressResultData matches the code exactly.
                    setCommonAddressResultData(0);
                }
            }
        } else if (id == R.id.tv_company) {
            if (isLogin(true)) {
                if (!haveBeenSettedCompanyAddress) {
                    mLlHomeCompanyAddress.setVisibility(View.GONE);
                    mMode = 4;//切换到设置模式
                } else {
                    setCommonAddressResultData(1);
                }
            }
        } else if (id == R.id.tv_cancel) {
            back();
        }
    }

    private void back() {
        // Same RESULT_OK as the default set in initData, but with an empty intent attached.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Keyword order: typed text first; if logged in, the city (or an empty keyword when mRequestCode is
     * 3); otherwise the saved district, falling back to the city. For example, when logged out
     * with no district saved, it searches mCity for mCity.
     */
    private void search() {
        String keyword = mEtSearch.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            mPresenter.search(mCity, keyword);
        } else if ((Boolean) SPUtils.get(this, "isLogin", false)) {
            mPresenter.search(mCity, mRequestCode == 3 ? "" : mCity);
        } else {
            String district = (String) SPUtils.get(this, "district", "");
            mPresenter.search(mCity, TextUtils.isEmpty(district) ? mCity : district);
        }
    }

    private void search(String address) {
        // An empty or null address falls back to the default keyword order of search().
        if (TextUtils.isEmpty(address)) {
            search();
        } else {
            mPresenter.search(mCity, address);
        }
    }

    public void setData(List<PoiItem> poiItems) {
        // The list is refilled in place, and the adapter holds this same object, so a
        // notifyDataSetChanged is enough after the first call.
        mDataList.clear();
        mDataList.addAll(poiItems);
        // The adapter, layout manager, divider and touch listener are created only on the first
        // result set. Later calls only refresh.
        if (mAdapter == null) {
            mAdapter = new SearchAddressAdapter(this, mDataList, R.layout.item_search_address);
            mRvSearch.setLayoutManager(new LinearLayoutManager(this));
            mRvSearch.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST));
            mRvSearch.setAdapter(mAdapter);
            mRvSearch.addOnItemTouchListener(new OnRecyclerItemClickListener(mRvSearch) {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder) {
                    // getLayoutPosition indexes mDataList directly, which stays valid because the
                    // adapter shows this list unchanged.
                    PoiItem poiItem = mDataList.get(holder.getLayoutPosition());
                    // mMode is read at tap time, so a shortcut's switch to mode 3 or 4 changes
                    // what the next tap does.
                    if (mMode == 1 || mMode == 2) {
                        setResultData(poiItem.getCityName(),
                                poiItem.getCityCode(),
                                poiItem.getAdName(),
                                poiItem.getTitle(),
                                poiItem.getLatLonPoint().getLatitude(),
                                poiItem.getLatLonPoint().getLongitude(),
                                poiItem.getAdCode());
                    } else if (mMode == 3 || mMode == 4) {
                        // Mode 3 saves with code 0 (home) and mode 4 with code 1 (company),
                        // matching the codes used in updateCommonAddress and onClick.
                        mPresenter.setCommonAddress(poiItem, mMode == 3 ? 0 : 1);
                    }
                }

                @Override
                public void onItemLongClick(RecyclerView.ViewHolder holder) {
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setCommonAddressResultData(int code) {
        if (isLogin(true)) {
            int size = mCommonAddress.size();
            for (int i = 0; i < size; i++) {
                if (mCommonAddress.get(i).getAddress_code() == code) {
                    CommonAddressBean bean = mCommonAddress.get(i);
                    // Lat and lon are stored as strings (see onSetCommonAddressSuccess) and parsed
                    // back to doubles here.
                    setResultData(bean.getCity(),
                            bean.getCity_code(),
                            bean.getDistrict(),
                            bean.getAddress(),
                            Double.parseDouble(bean.getLat()),
                            Double.parseDouble(bean.getLon()),
                            bean.getAdCode());
                }
            }
        }

    }

    private void setResultData(String city, String cityCode, String district, String address, double lat, double lng, String adcode) {
        // The keyboard is hidden before finish. The result is RESULT_SELECTED, which callers must
        // test instead of RESULT_OK.
        WindowUtil.hideSoftInput(this);
        Intent intent = new Intent();
        intent.putExtra(RESULT_ADDRESS, address);
        intent.putExtra(RESULT_CITY, city);
        intent.putExtra(RESULT_CITYCODE, cityCode);
        intent.putExtra(RESULT_DISTRICT, district);
        intent.putExtra(RESULT_LAT, lat);
        intent.putExtra(RESULT_LNG, lng);
        intent.putExtra(RESULT_ADCODE, adcode);
        setResult(RESULT_SELECTED, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the city picker's, used both in initData and in onClick. The new
        // city's name comes in the "selected_city" extra.
        if (requestCode == 1 && resultCode == SelectCityActivity.RESULT_SELECTED) {//选择城市
            mCity = data.getStringExtra("selected_city");
            mTvCity.setText(mCity);
            showLoading();
            search();
        } else if (requestCode == Constant.TOLOGIN && resultCode == Constant.TO_MAINACTIVITY) {
            // After returning from login, the shortcut labels and flags are rebuilt from the
            // now-available user.
            updateCommonAddress();
        }
    }

    /**
     * Keeps at most one entry per code by replacing any existing one, then saves the whole user.
     * A user with no list yet gets a new one. Requires mUserBean, which updateCommonAddress sets
     * only when logged in.
     * With mFlag 1 the screen stays open, refreshes and picks places again. With mFlag 2 it
     * returns RESULT_SELECTED with no data.
     */
    public void onSetCommonAddressSuccess(PoiItem poiItem, int code) {
        CommonAddressBean bean = new CommonAddressBean();
        bean.setAddress(poiItem.getTitle());
        bean.setAddress_code(code);
        bean.setCity(poiItem.getCityName());
        bean.setCity_code(poiItem.getCityCode());
        bean.setDistrict(poiItem.getAdName());
        bean.setLat(Double.toString(poiItem.getLatLonPoint().getLatitude()));
        bean.setLon(Double.toString(poiItem.getLatLonPoint().getLongitude()));
        bean.setAdCode(poiItem.getAdCode());
        //更新
        if (mCommonAddress == null) {
            mCommonAddress = new ArrayList<>();
        }
        // -1 means no entry with this code exists yet. In that case the new bean is simply
        // appended.
        int index = -1;
        int size = mCommonAddress.size();
        for (int i = 0; i < size; i++) {
            if (mCommonAddress.get(i).getAddress_code() == code) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            // Remove, then add: a replaced entry moves to the end of the list instead of keeping
            // its old position.
            mCommonAddress.remove(index);
        }
        mCommonAddress.add(bean);
        mUserBean.setCommon_address(mCommonAddress);
        SPUtils.putBean(this, "user", mUserBean);//重新保存
        if (mFlag == 1) {
            // Restores the mode the screen was launched with, undoing a shortcut's switch.
            // Example: launched in mode 1, Home tapped while unset gives mode 3, a place is saved,
            // mode returns to 1 and the row shows the new home.
            mMode = getIntent().getExtras().getInt(PARAM_MODE);
            updateCommonAddress();
        } else if (mFlag == 2) {
            // No intent is attached, so a caller must not read the RESULT_ extras after this
            // result.
            setResult(RESULT_SELECTED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key behaves like cancel: RESULT_OK with an empty intent.
        back();
    }
}
