/*
 * Shows the passenger's finished rating of a driver and offers an emergency number to dial.
 * initView fills the star bar and the comment text from the launching intent and wires the
 * emergency label. initData asks the presenter for the number. ongGetEmergencycallingSuccess
 * stores the number in emergencyCalling and shows it, and onClick reads that field to dial.
 */
package cn.seldenor.yueyun.expressbus.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.seldenor.yueyun.expressbus.R;
import cn.seldenor.yueyun.expressbus.presenter.EvaluateDriverCompletePresenter;

import com.example.xlhratingbar_lib.XLHRatingBar;

import vellanix.ezcx.net.apublic.base.BaseActivity;

/**
 * 评价完成: shows the rating and comment given to a finished order (extras rank, content) and
 * the emergency-call number, which is dialled on tap.
 */
public class EvaluateDriverCompleteActivity extends BaseActivity<EvaluateDriverCompleteActivity, EvaluateDriverCompletePresenter>
        implements View.OnClickListener {
    private TextView tvEmergency;
    private String emergencyCalling;

    @Override
    protected EvaluateDriverCompletePresenter initPresenter() {
        return new EvaluateDriverCompletePresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_evaluate_driver_complete;
    }

    @Override
    protected void initView() {
        super.initView();
        XLHRatingBar rating = (XLHRatingBar) findViewById(R.id.rating);
        // A missing "rank" extra shows five stars.
        rating.setCountSelected(getIntent().getIntExtra("rank", 5));
        ((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("content"));
        tvEmergency = (TextView) findViewById(R.id.tv_emergency);
        tvEmergency.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter.getEmergencycalling();
    }

    /**
     * Needs tvEmergency already found by initView; the number kept here is what onClick dials
     * later.
     */
    public void ongGetEmergencycallingSuccess(String emergencyCalling) {
        this.emergencyCalling = emergencyCalling;
        tvEmergency.setText(getString(R.string.emergency_calling) + emergencyCalling);
    }

    @Override
    public void onClick(View v) {
        // Until a non-empty number has arrived, taps on the label do nothing.
        if (v.getId() == R.id.tv_emergency && !TextUtils.isEmpty(emergencyCalling)) {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + emergencyCalling)));
        }
    }
}
