package vellanix.ezcx.net.apublic.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import vellanix.ezcx.net.apublic.R;
import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.utils.SPUtils;

/**
 * Shows the saved address and dials 110. There is no presenter, so initPresenter returns null.
 */
public class CallPoliceActivity extends BaseActivity {
    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_call_police;
    }

    @Override
    protected void initView() {
        super.initView();
//        显示地址
        TextView tv_address = (TextView) findViewById(R.id.tv_address);
        tv_address.setText((String) SPUtils.get(this, "address",""));
    }

    /**
     * ACTION_CALL places the call without the dialer and needs the CALL_PHONE permission at
     * runtime; without it ACTION_DIAL opens the dialer with the number. The lint check is
     * suppressed here.
     */
    @SuppressLint("MissingPermission")
    public void callPolice(View view) {
        boolean canCall = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:110"));
        startActivity(intent);
    }
}
