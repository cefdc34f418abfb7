/*
 * Stand-in for Umeng social's WBShareCallBackActivity (com.umeng.socialize.media): the Weibo share
 * callback screen of Umeng share, which isn't served by Maven Central. No Weibo app is here to
 * call back with a result, so when started it closes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
