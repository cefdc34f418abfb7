/*
 * Plain Activity with one share button. Each tap starts a share with the same title, text and link
 * taken from Constant.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galtenex.seldenor.bgcxclient.R;

import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.utils.UmengUtil;

/**
 * Recommend the app to friends: shares the download link.
 */
public class RecommendActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        findViewById(R.id.btn_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // No state is kept between taps, so every tap opens the share again.
        UmengUtil.sharePlane3(this, Constant.SHARE_TITLE, Constant.SHARE_TEXT, Constant.SHARE_TARGET_URL);
    }
}
