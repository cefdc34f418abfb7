/*
 * Lets the user pick a city from a sorted full list, a fixed set of hot cities or a text search,
 * and returns the chosen name to the activity that started it. onCreate finds the views, then
 * initData wires the listeners, loads cities through reflection, sorts them by first pinyin letter
 * and hands them to CityListAdapter. Typing swaps the full list for a filtered result list.
 * Touching a letter in the side index jumps the list and shows that letter in a floating overlay
 * window, which a Handler hides one second later. Picking a city from either list sets
 * RESULT_SELECTED with the name and finishes.
 */
package net.jalrenix.cityselectlibrary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ezcx.seldenor.thirdlibrary.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.jalrenix.cityselectlibrary.adapter.CityListAdapter;
import net.jalrenix.cityselectlibrary.adapter.CityResultListAdapter;
import net.jalrenix.cityselectlibrary.entity.City;
import net.jalrenix.cityselectlibrary.helper.DatabaseHelper;
import net.jalrenix.cityselectlibrary.weiget.LetterView;

/**
 * 城市定位
 */
public class SelectCityActivity extends Activity implements View.OnClickListener {

    /**
     * Intent extra key for the current city that actionStart passes in and getLocationCity reads
     * back.
     */
    private static final String PARAM_LOCATION_CITY = "location_city";
    /**
     * Extra key and result code that the caller checks in onActivityResult; setResultData always
     * sends them together.
     */
    public static final String PARAM_SELECTED_CITY = "selected_city";
    public static final int RESULT_SELECTED = 1001;

    private TextView tvLocationOverlay;
    private ImageView ivBack;
    private EditText etSearch;
    private ListView lvCity;
    private LetterView lvLetter;
    private ArrayList<String> city_history;

    private boolean mReady;
    private CityListAdapter adapter;
    /**
     * Maps a first letter to a list position, built by CityListAdapter; it stays null until
     * setAdapter runs, and LetterListViewListener reads it to jump the list.
     */
    private HashMap<String, Integer> alphaIndexer;
    private Handler handler;
    private OverlayThread overlayThread;

    private DatabaseHelper helper;
    private ListView lvResult;
    private TextView tvNoResult;
    /**
     * Backs mResultAdapter, so it is cleared and refilled in place on each search rather than
     * replaced.
     */
    private ArrayList<City> mCityResult;
    private CityResultListAdapter mResultAdapter;
    private ArrayList<City> mCitys;
    private ArrayList<City> mCityHot;
    private boolean isNeedFresh;

    /**
     * 定位状态标识
     */
    private int locateProcess = 1;

    /**
     * @param context     启动Activity
     * @param currentCity 默认显示的当前城市
     */
    public static void actionStart(Context context, String currentCity, int requestCode) {
        // context must be an Activity, or the cast below fails; the chosen city comes back through
        // onActivityResult under requestCode.
        Intent intent = new Intent(context, SelectCityActivity.class);
        intent.putExtra(PARAM_LOCATION_CITY, currentCity);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_activity_select_city);
        initView();
        initData();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etSearch = (EditText) findViewById(R.id.et_search_input);
        lvCity = (ListView) findViewById(R.id.lv_city);
        lvResult = (ListView) findViewById(R.id.lv_search_result);
        tvNoResult = (TextView) findViewById(R.id.tv_noresult);
        lvLetter = (LetterView) findViewById(R.id.lv_letter);
        lvLetter.setLetters(letters);

        findViewById(R.id.tv_right).setOnClickListener(this);
        lvCity.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ivBack.setOnClickListener(this);
        lvLetter.setOnTouchingLetterChangedListener(new LetterListViewListener());

    }

    private void initData() {
        mCitys = new ArrayList<City>();
        mCityHot = new ArrayList<City>();
        mCityResult = new ArrayList<City>();
        city_history = new ArrayList<>();
        helper = new DatabaseHelper(this);
        handler = new Handler();
        overlayThread = new OverlayThread();
        isNeedFresh = true;
        locateProcess = 1;
        lvCity.setAdapter(adapter);
        mResultAdapter = new CityResultListAdapter(this, mCityResult);
        lvResult.setAdapter(mResultAdapter);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text enters search mode: the index and the full list hide, and the
                // results are rebuilt from scratch on every change, so deleting a character widens
                // the match again.
                if (s.toString() != null && !TextUtils.isEmpty(s.toString())) {
                    mCityResult.clear();
                    lvLetter.setVisibility(View.GONE);
                    lvCity.setVisibility(View.GONE);
                    getResultCityList(s.toString());
                    // With no match the no-result label replaces the result list; otherwise the
                    // adapter is told that its backing list changed.
                    if (mCityResult.size() <= 0) {
                        tvNoResult.setVisibility(View.VISIBLE);
                        lvResult.setVisibility(View.GONE);
                    } else {
                        tvNoResult.setVisibility(View.GONE);
                        lvResult.setVisibility(View.VISIBLE);
                        mResultAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Cleared text restores the browsing views and hides both search views.
                    lvLetter.setVisibility(View.VISIBLE);
                    lvCity.setVisibility(View.VISIBLE);
                    lvResult.setVisibility(View.GONE);
                    tvNoResult.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 2 are the 定位, 热门 and 全部 rows that cityInit adds first, so only
                // position 3 and up return a result; position 3 is the first city from
                // getCityList.
                if (position != 0 && position >= 3) {
                    setResultData(mCitys.get(position).getName());
                }
            }
        });
        lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight into mCityResult because that list backs mResultAdapter.
                setResultData(mCityResult.get(position).getName());
            }
        });


        initOverlay();
        cityInit();//城市列表
        hotCityInit();//热门列表
        setAdapter(mCitys, mCityHot, city_history);//添加适配器

    }

    public void setResultData(String city) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_SELECTED_CITY, city);
        // The caller sees resultCode 1001 and reads the city name under PARAM_SELECTED_CITY.
        setResult(RESULT_SELECTED, intent);
        finish();
    }


    /**
     * 获取上一个界面传入的数据
     */
    public String getLocationCity() {
        // getExtras() returns null when the intent carries no extras, so this needs the activity
        // to have been started with one, as actionStart does.
        return getIntent().getExtras().getString(PARAM_LOCATION_CITY);
    }

    @Override
    public void onClick(View v) {
        // Both controls close without setResult, so the caller receives RESULT_CANCELED.
        if (v.getId() == R.id.iv_back || v.getId() == R.id.tv_right) {//返回
            finish();
        }
    }


    private void cityInit() {

        // These three rows take indices 0 to 2 of mCitys, ahead of the fetched cities.
        City city = new City("定位", "0");
        mCitys.add(city);
        city = new City("热门", "1");
        mCitys.add(city);
        city = new City("全部", "2");
        mCitys.add(city);

        mCitys.addAll(getCityList());
    }

    /**
     * 获取热门城市并存放入List
     */
    public void hotCityInit() {
        City city = new City("上海", "1");
        mCityHot.add(city);
        city = new City("北京", "1");
        mCityHot.add(city);
        city = new City("广州", "1");
        mCityHot.add(city);
        city = new City("深圳", "1");
        mCityHot.add(city);
        city = new City("武汉", "1");
        mCityHot.add(city);
        city = new City("天津", "1");
        mCityHot.add(city);
        city = new City("西安", "1");
        mCityHot.add(city);
        city = new City("南京", "1");
        mCityHot.add(city);
        city = new City("杭州", "1");
        mCityHot.add(city);
        city = new City("成都", "1");
        mCityHot.add(city);
    }

    /**
     * Sorted cities from the latest getCityList call; getResultCityList searches only this pool,
     * so the three header rows of mCitys never appear in results.
     */
    private ArrayList<City> list;

    /**
     * 解析数据
     */
    private ArrayList<City> getCityList() {

        list = new ArrayList<>();

        try {

            // Loads city data through reflection: the named class needs an accessible no-argument
            // constructor and a no-argument getCityList that returns the City list.
            Class cityUtilsClass = Class.forName("vellanix.ezcx.net.apublic.utils.CityUtils");
            final Object cityUtils = cityUtilsClass.newInstance();
            Method method = cityUtilsClass.getDeclaredMethod("getCityList", null);
            list = (ArrayList<City>) method.invoke(cityUtils, null);

        } catch (Exception e) {

            // On any failure list stays the empty list created above, so only the three header
            // rows show and every search finds nothing.
            e.printStackTrace();

        }

        Collections.sort(list, comparator);

        return list;
    }

    /**
     * 根据关键字获取搜索结果结果
     */
    private void getResultCityList(String keyword) {
        for (City city : list) {
            // String.contains is case-sensitive; for example the keyword "an" matches a city only
            // if its name or pinyin holds that exact lowercase substring.
            if (city.getName().contains(keyword) || city.getPinyi().contains(keyword)) {
                mCityResult.add(city);
            }
        }
        Collections.sort(mCityResult, comparator);
    }

    /**
     * a-z排序
     */
    Comparator comparator = new Comparator<City>() {
        @Override
        public int compare(City lhs, City rhs) {

            // Compares only the first pinyin character, so cities that share an initial compare
            // equal; Collections.sort is stable, so they keep their incoming order. Every City
            // needs a non-empty pinyin, or substring throws.
            String lhsLetter = lhs.getPinyi().substring(0, 1);
            String rhsLetter = rhs.getPinyi().substring(0, 1);
            return lhsLetter.compareTo(rhsLetter);
        }
    };


    private void setAdapter(List<City> list, List<City> hotList, List<String> hisCity) {
        adapter = new CityListAdapter(this, list, hotList);
        alphaIndexer = adapter.getAlphaIndexer();
        lvCity.setAdapter(adapter);
    }


    private void initOverlay() {
        mReady = true;
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent because it becomes the root of its own window below.
        tvLocationOverlay = (TextView) inflater.inflate(R.layout.city_overlay, null);
        tvLocationOverlay.setVisibility(View.INVISIBLE);

        // Not focusable and not touchable, so key input and touches go to the activity beneath;
        // TRANSLUCENT lets transparent parts of the label show what lies behind.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(tvLocationOverlay, lp);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The label added in initOverlay leaves the window with the screen.
        ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).removeView(tvLocationOverlay);
    }

    private class LetterListViewListener implements LetterView.OnTouchLetterChangedListener {
        @Override
        public void touchLetterChanged(String letter) {
            isScroll = false;
            // Letters with no entry in alphaIndexer are ignored, so nothing scrolls and no overlay
            // shows for them.
            if (alphaIndexer.get(letter) != null) {
                int position = alphaIndexer.get(letter).intValue();
                lvCity.setSelection(position);
                tvLocationOverlay.setText(letter);
                tvLocationOverlay.setVisibility(View.VISIBLE);
                // Cancelling the pending hide first makes each new letter restart the one-second
                // countdown, so sliding across letters keeps the overlay up until a second after
                // the last one.
                handler.removeCallbacks(overlayThread);
                // 延迟一秒后执行，让overlay为不可见
                handler.postDelayed(overlayThread, 1000);
            }

        }
    }

    // 设置overlay不可见
    private class OverlayThread implements Runnable {

        /**
         * Posted through handler, which initData creates on the UI thread, so this runs on that
         * thread despite the class name.
         */
        @Override
        public void run() {
            tvLocationOverlay.setVisibility(View.GONE);
        }

    }

    private boolean isScroll = false;


    /**
     * 首字母
     */
    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z"};
}
