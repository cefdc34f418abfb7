/*
 * Tab host of ride sharing. It keeps one passenger and one driver child fragment and swaps them
 * into fl_ride_container. The selected state of the two tab labels marks which one shows. The
 * login check runs each time the view is created, before any tab is shown.
 */
package cn.seldenor.yueyun.ridesharing.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.seldenor.yueyun.ridesharing.R;

import ezcx.seldenor.thirdlibrary.router.Router;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.utils.SPUtils;

/**
 * 拼车 tab of the main screen: switches between the passenger and the driver side. A signed-out
 * user is sent to the login screen first.
 */
public class RidesharingFragment extends Fragment implements View.OnClickListener {
    private TextView mTvPassenger;
    private TextView mTvDriver;
    private RidesharingpassengerFragment mPassengerFragment;
    private DriverFragment mDriverFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ridesharing, container, false);
        mTvPassenger = (TextView) view.findViewById(R.id.tv_tab_passenger);
        mTvDriver = (TextView) view.findViewById(R.id.tv_tab_driver);
        mTvPassenger.setOnClickListener(this);
        mTvDriver.setOnClickListener(this);
        // The login screen is opened through the router by its path, and started from the host
        // activity, so the result with request code Constant.TOLOGIN goes to that activity, not to
        // this fragment.
        if (!(boolean) SPUtils.get(getActivity(), Constant.SP_ISLOGIN, false)) {
            Intent intent = (Intent) Router.invoke(getActivity(), "activity://app.LoginActivity");
            intent.putExtra("logintype", 1);
            getActivity().startActivityForResult(intent, Constant.TOLOGIN);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every new view starts on the passenger side, also after the view is re-created.
        showTab(false);
    }

    @Override
    public void onClick(View v) {
        // Any click that is not on the driver tab shows the passenger side.
        showTab(v.getId() == R.id.tv_tab_driver);
    }

    private void showTab(boolean driver) {
        // Both children are made together on first use and then reused; replace removes the one
        // showing, so its view is torn down and built again when it comes back.
        if (mPassengerFragment == null) {
            mPassengerFragment = new RidesharingpassengerFragment();
            mDriverFragment = new DriverFragment();
        }
        mTvPassenger.setSelected(!driver);
        mTvDriver.setSelected(driver);
        // commit is asynchronous, so the swap happens after this method returns.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_ride_container, driver ? mDriverFragment : mPassengerFragment)
                .commit();
    }
}
