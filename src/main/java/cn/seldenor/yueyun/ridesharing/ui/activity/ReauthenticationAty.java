/*
 * Reads the two certification-step beans stored through SPUtils and shows each step's state as a
 * string from the ride_certify_states array. DriverFragment stores both beans just before it opens
 * this screen. There is no presenter.
 */
package cn.seldenor.yueyun.ridesharing.ui.activity;

import android.widget.TextView;

import cn.seldenor.yueyun.ridesharing.R;
import cn.seldenor.yueyun.ridesharing.bean.CertificationstatusBean;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.utils.SPUtils;

/**
 * 重新认证: shows both certification steps that the caller saved as "beanOne" and "beanTwo".
 */
public class ReauthenticationAty extends BaseActivity {

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ride_plain;
    }

    @Override
    protected void initView() {
        CertificationstatusBean.DataBean.CertifyOneBean beanOne =
                (CertificationstatusBean.DataBean.CertifyOneBean) SPUtils.getBean(this, "beanOne");
        CertificationstatusBean.DataBean.CertifyTwoBean beanTwo =
                (CertificationstatusBean.DataBean.CertifyTwoBean) SPUtils.getBean(this, "beanTwo");
        // Each state is used directly as an index: state 2 shows the third string. The array needs
        // an entry for every state the server sends, and a missing bean shows an empty string for
        // its step.
        String[] states = getResources().getStringArray(R.array.ride_certify_states);
        ((TextView) findViewById(R.id.tv_ride_title)).setText(R.string.ride_title_reauthentication);
        ((TextView) findViewById(R.id.tv_ride_content)).setText(getString(R.string.ride_certify_state,
                beanOne == null ? "" : states[beanOne.getState()], beanTwo == null ? "" : states[beanTwo.getState()]));
    }
}
