/*
 * Driver tab of the ride-sharing home, built on RideHomeFragment. It shows the publish button and
 * the configuration text and creates the presenter with the view. It loads slideshow, addresses,
 * configuration, published strokes and common routes. The publish button and a route's action both
 * record which route to publish from and then request the certification status.
 * onGetAuthStatusSuccess opens the step still to do or the publish screen. The first published
 * stroke id is kept so a route click can invite passengers onto it.
 */
package cn.seldenor.yueyun.ridesharing.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.seldenor.yueyun.ridesharing.R;
import cn.seldenor.yueyun.ridesharing.bean.CertificationstatusBean;
import cn.seldenor.yueyun.ridesharing.bean.CommonrouteBean;
import cn.seldenor.yueyun.ridesharing.bean.StrokeBean;
import cn.seldenor.yueyun.ridesharing.presenter.RidesharingDriverFragmentpresenter;
import cn.seldenor.yueyun.ridesharing.ui.activity.DriverAuthAty;
import cn.seldenor.yueyun.ridesharing.ui.activity.DriverAuthNextAty;
import cn.seldenor.yueyun.ridesharing.ui.activity.PassingPassengerAty;
import cn.seldenor.yueyun.ridesharing.ui.activity.PublishStrokeDriverActivity;
import cn.seldenor.yueyun.ridesharing.ui.activity.ReauthenticationAty;
import cn.seldenor.yueyun.ridesharing.ui.activity.SearchCommonRouteAty;

import java.util.List;
import java.util.Map;

import vellanix.ezcx.net.apublic.utils.SPUtils;

/**
 * 拼车, driver side. Publishing (new or from a common route) first checks the driver's
 * certification and opens the step still to do.
 */
public class DriverFragment extends RideHomeFragment implements View.OnClickListener {
    /**
     * Created and attached in onViewCreated and detached in onDestroyView.
     */
    private RidesharingDriverFragmentpresenter mPresenter;
    /**
     * The common route to publish from once certification is checked; null publishes a new stroke.
     */
    private CommonrouteBean.DataBean.RouteBean mPublishRoute;
    /**
     * The driver's latest published stroke, onto which passengers along a common route are invited.
     */
    private int mStrokeId;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvPublish.setVisibility(View.VISIBLE);
        mTvConfig.setVisibility(View.VISIBLE);
        mTvPublish.setOnClickListener(this);
        mPresenter = new RidesharingDriverFragmentpresenter();
        mPresenter.attach(this);
    }

    @Override
    public void onDestroyView() {
        mPresenter.detach();
        super.onDestroyView();
    }

    @Override
    protected void loadData() {
        mPresenter.getSlideshow(2);
        mPresenter.getCommonAddress();
        mPresenter.systemconfiguration();
        mPresenter.getPublishStrokeList();
        mPresenter.getCommonrouteList();
    }

    @Override
    public void onClick(View v) {
        // Cleared so that a button press always publishes a new stroke, even after an earlier
        // route action set a route.
        mPublishRoute = null;
        mPresenter.getAuthStatus();
    }

    @Override
    protected String routeAction() {
        return getString(R.string.ride_publish);
    }

    @Override
    protected void onStrokeClick(StrokeBean stroke) {
        Intent intent = new Intent(getActivity(), PassingPassengerAty.class);
        intent.putExtra("StrokeBean", stroke);
        intent.putExtra("from", "driverfragment");
        startActivity(intent);
    }

    @Override
    protected void onRouteClick(CommonrouteBean.DataBean.RouteBean route) {
        // mStrokeId stays 0 until a published-stroke list with entries has arrived.
        SearchCommonRouteAty.actionStart(getActivity(), route.getId(), mStrokeId);
    }

    @Override
    protected void onRouteAction(CommonrouteBean.DataBean.RouteBean route) {
        // Kept until the status answer arrives, where a non-null route selects publish type 3.
        mPublishRoute = route;
        mPresenter.getAuthStatus();
    }

    @Override
    public void onGetPublishStrokeListSuccess(List<StrokeBean> strokes) {
        super.onGetPublishStrokeListSuccess(strokes);
        // The first entry is taken; an empty list resets this to 0, so later route clicks invite
        // onto stroke 0.
        mStrokeId = strokes.isEmpty() ? 0 : strokes.get(0).getStroke_id();
    }

    /**
     * State 3 is a step not sent yet, 0 and 2 a step under review or refused (sent to be redone),
     * 1 a step passed; with both passed the stroke is published.
     */
    public void onGetAuthStatusSuccess(CertificationstatusBean.DataBean data) {
        // data must carry both steps, since both states are read before any branch.
        int one = data.getCertify_one().getState();
        int two = data.getCertify_two().getState();
        Intent intent;
        // Branches are checked in order. e.g. one = 1, two = 3 opens the second step; one = 2, two
        // = 1 opens reauthentication; one = 1, two = 1 publishes.
        if (one == 3 && two == 3) {
            intent = new Intent(getActivity(), DriverAuthAty.class);
        } else if (two == 3) {
            intent = new Intent(getActivity(), DriverAuthNextAty.class);
            // The first step's certify_id goes along so the second-step screen can show it.
            intent.putExtra("certify_id", data.getCertify_one().getCertify_id());
        } else if (one == 0 || one == 2 || two == 0 || two == 2) {
            // Stored under the keys ReauthenticationAty reads back.
            SPUtils.putBean(getActivity(), "beanOne", data.getCertify_one());
            SPUtils.putBean(getActivity(), "beanTwo", data.getCertify_two());
            intent = new Intent(getActivity(), ReauthenticationAty.class);
        } else {
            // Publish type 1 is a new stroke and 3 is one from the stored route, which is passed
            // along.
            PublishStrokeDriverActivity.actionStart(getActivity(), mPublishRoute == null ? 1 : 3, mPublishRoute);
            return;
        }
        // Every branch that opens a screen here tags it with the same "from" value.
        intent.putExtra("from", "driverfragment");
        startActivity(intent);
    }

    public void onsystemconfigurationSuccess(Map<String, String> config) {
        // Entries become key：value lines, with a newline only between entries: two entries give
        // two lines and an empty map gives empty text. Line order follows the map's iteration
        // order.
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : config.entrySet()) {
            text.append(text.length() == 0 ? "" : "\n").append(entry.getKey()).append("：").append(entry.getValue());
        }
        mTvConfig.setText(text);
    }
}
