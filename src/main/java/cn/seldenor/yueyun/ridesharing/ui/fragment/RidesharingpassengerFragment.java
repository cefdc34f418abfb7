/*
 * Passenger side of ride sharing. A presenter is created and attached to this fragment each time
 * its view is made and detached when the view goes. loadData starts four requests on it. Stroke
 * taps and route actions are left empty.
 */
package cn.seldenor.yueyun.ridesharing.ui.fragment;

import android.os.Bundle;
import android.view.View;

import cn.seldenor.yueyun.ridesharing.bean.CommonrouteBean;
import cn.seldenor.yueyun.ridesharing.bean.StrokeBean;
import cn.seldenor.yueyun.ridesharing.presenter.RidesharingPassengerPresenter;
import cn.seldenor.yueyun.ridesharing.ui.activity.SearchCommonDriverRouteAty;

/**
 * 拼车, passenger side: a common route opens the drivers going the same way.
 */
public class RidesharingpassengerFragment extends RideHomeFragment {
    private RidesharingPassengerPresenter mPresenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached after super.onViewCreated, so the bound views exist; each view gets its own
        // presenter, matched by the detach in onDestroyView.
        mPresenter = new RidesharingPassengerPresenter();
        mPresenter.attach(this);
    }

    @Override
    public void onDestroyView() {
        mPresenter.detach();
        super.onDestroyView();
    }

    @Override
    protected void loadData() {
        // The four requests are independent and started together, so their answers may come back
        // in any order.
        mPresenter.getSlideshow(1);
        mPresenter.getCommonAddress();
        mPresenter.getPublishStrokeList();
        mPresenter.getCommonrouteList();
    }

    @Override
    protected String routeAction() {
        // Null means route rows show no action.
        return null;
    }

    @Override
    protected void onStrokeClick(StrokeBean stroke) {
    }

    @Override
    protected void onRouteClick(CommonrouteBean.DataBean.RouteBean route) {
        // Only the route's id is passed to the search screen.
        SearchCommonDriverRouteAty.actionStart(getActivity(), route.getId());
    }

    @Override
    protected void onRouteAction(CommonrouteBean.DataBean.RouteBean route) {
    }
}
