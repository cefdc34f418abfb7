/*
 * Lists passengers' strokes along one of the driver's common routes and lets the driver invite any
 * of them. actionStart stores the route id and the driver's own stroke id, and initData asks
 * SearchCommonRoutePresenter for the strokes. onGetPassingPassengerListSuccess shows them. Each
 * row's invite action calls the presenter's invite with the passenger stroke, the stored driver
 * stroke and that stroke's seat count.
 */
package cn.seldenor.yueyun.ridesharing.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.seldenor.yueyun.ridesharing.R;
import cn.seldenor.yueyun.ridesharing.adapter.RideLineAdapter;
import cn.seldenor.yueyun.ridesharing.bean.CommonroutepstrokeBean;
import cn.seldenor.yueyun.ridesharing.bean.FellowtravelerBean;
import cn.seldenor.yueyun.ridesharing.presenter.SearchCommonRoutePresenter;

import vellanix.ezcx.net.apublic.base.BaseActivity;

/**
 * 顺路乘客 along one of the driver's common routes; the driver invites a passenger's stroke onto
 * his own stroke (extra "sj_stroke_id").
 */
public class SearchCommonRouteAty extends BaseActivity<SearchCommonRouteAty, SearchCommonRoutePresenter> {
    private static final String PARAM_ROUTE_ID = "route_id";
    /**
     * DriverFragment passes its first published stroke here, or 0 when it has none.
     */
    private static final String PARAM_SJ_STROKE_ID = "sj_stroke_id";
    private RecyclerView mRvList;
    private TextView mTvContent;

    public static void actionStart(Context context, int routeId, int sjStrokeId) {
        Intent intent = new Intent(context, SearchCommonRouteAty.class);
        intent.putExtra(PARAM_ROUTE_ID, routeId);
        intent.putExtra(PARAM_SJ_STROKE_ID, sjStrokeId);
        context.startActivity(intent);
    }

    @Override
    protected SearchCommonRoutePresenter initPresenter() {
        return new SearchCommonRoutePresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ride_plain;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_ride_title)).setText(R.string.ride_title_passing_passenger);
        mTvContent = (TextView) findViewById(R.id.tv_ride_content);
        mRvList = (RecyclerView) findViewById(R.id.rv_ride_list);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        // The route id falls back to 0 when the extra is missing.
        super.initData();
        // An empty date asks for the strokes of every day; sort 1 and page 1.
        mPresenter.getCommonrouteStrokeList(getIntent().getIntExtra(PARAM_ROUTE_ID, 0), "", 1, 1);
    }

    public void onGetPassingPassengerListSuccess(CommonroutepstrokeBean.DataBean data) {
        // A null or empty list shows ride_empty; otherwise the text is cleared.
        mTvContent.setText(data.getStroke() == null || data.getStroke().isEmpty() ? getString(R.string.ride_empty) : "");
        mRvList.setAdapter(new RideLineAdapter<FellowtravelerBean.DataBean.StrokeBean>(this, data.getStroke(), getString(R.string.ride_invite),
                new RideLineAdapter.OnActionClickListener<FellowtravelerBean.DataBean.StrokeBean>() {
                    @Override
                    public void onActionClick(FellowtravelerBean.DataBean.StrokeBean item) {
                        // The driver stroke id is read from the intent at click time, so with no
                        // published stroke the invite goes out with sj_stroke_id 0; the seat count
                        // is the whole of the passenger stroke's seat_num.
                        mPresenter.invite(item.getStroke_id(), getIntent().getIntExtra(PARAM_SJ_STROKE_ID, 0),
                                item.getSeat_num());
                    }
                }));
    }
}
