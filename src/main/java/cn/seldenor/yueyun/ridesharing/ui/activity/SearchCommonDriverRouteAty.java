/*
 * Lists drivers' strokes along one common route. actionStart puts the route id in the intent,
 * initView sets up the list, and initData asks SearchCommonRouteDriverPresenter for the strokes.
 * These come back through onGetPassingDriverListSuccess. Rows get no action label or listener.
 */
package cn.seldenor.yueyun.ridesharing.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.seldenor.yueyun.ridesharing.R;
import cn.seldenor.yueyun.ridesharing.adapter.RideLineAdapter;
import cn.seldenor.yueyun.ridesharing.bean.CommonroutedriverBean;
import cn.seldenor.yueyun.ridesharing.bean.StrokeBean;
import cn.seldenor.yueyun.ridesharing.presenter.SearchCommonRouteDriverPresenter;

import vellanix.ezcx.net.apublic.base.BaseActivity;

/**
 * 顺路车主: drivers' strokes along one of the passenger's common routes.
 */
public class SearchCommonDriverRouteAty extends BaseActivity<SearchCommonDriverRouteAty, SearchCommonRouteDriverPresenter> {
    private static final String PARAM_ROUTE_ID = "route_id";
    private RecyclerView mRvList;
    private TextView mTvContent;

    /**
     * Opening the screen through this stores the route id under the same key initData reads.
     */
    public static void actionStart(Context context, int routeId) {
        Intent intent = new Intent(context, SearchCommonDriverRouteAty.class);
        intent.putExtra(PARAM_ROUTE_ID, routeId);
        context.startActivity(intent);
    }

    @Override
    protected SearchCommonRouteDriverPresenter initPresenter() {
        return new SearchCommonRouteDriverPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ride_plain;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_ride_title)).setText(R.string.ride_title_passing_driver);
        mTvContent = (TextView) findViewById(R.id.tv_ride_content);
        mRvList = (RecyclerView) findViewById(R.id.rv_ride_list);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        // The base setup runs first; the route id falls back to 0 when the extra is missing.
        super.initData();
        // An empty date asks for the strokes of every day; sort 1 and page 1.
        mPresenter.getCommonrouteStrokeList(getIntent().getIntExtra(PARAM_ROUTE_ID, 0), "", 1, 1);
    }

    public void onGetPassingDriverListSuccess(CommonroutedriverBean.DataBean data) {
        // A null or empty list shows the ride_empty text; otherwise the text is cleared and the
        // list alone shows the strokes.
        mTvContent.setText(data.getStroke() == null || data.getStroke().isEmpty() ? getString(R.string.ride_empty) : "");
        // Each answer installs a new adapter, so a repeated load replaces the rows instead of
        // adding to them.
        mRvList.setAdapter(new RideLineAdapter<StrokeBean>(this, data.getStroke(), null, null));
    }
}
