/*
 * Plain Activity rather than the app's BaseActivity. It shows one layout whose start button ends
 * the guide, picks the next screen from the stored login flag and the configured car types, and
 * closes itself.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galtenex.seldenor.bgcxclient.R;

import ezcx.seldenor.thirdlibrary.router.Router;
import vellanix.ezcx.net.apublic.common.constant.NetConfig;
import vellanix.ezcx.net.apublic.utils.SPUtils;

/**
 * Guide screen of the first run. Its button goes on where the splash screen would have gone.
 */
public class LeadActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead);
        findViewById(R.id.btn_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stored before navigating, so the flag is written even though this activity finishes at
        // once.
        SPUtils.put(this, "isFirstRunLead", false);
        Intent intent;
        boolean isLogin = (boolean) SPUtils.get(this, "isLogin", false);
        // Only a logged-out user whose first configured car type equals the ridesharing string
        // goes to login, resolved by the router from its string address. An empty carType list
        // skips get(0) and leads to MainActivity.
        if (!isLogin && !NetConfig.carType.isEmpty() && NetConfig.carType.get(0).equals(getString(R.string.ridesharing))) {
            intent = (Intent) Router.invoke(this, "activity://app.LoginActivity");
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        // Removing the guide from the back stack means Back from the next screen does not return
        // here.
        finish();
    }
}
