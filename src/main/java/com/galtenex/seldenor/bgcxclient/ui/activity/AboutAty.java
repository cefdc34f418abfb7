package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.R;

import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.model.api.ApiDefine;

/**
 * Shows a text page of the service in a web view. The "type" extra picks the page (1 about us,
 * 2 recruitment, 3 riding notice, 4 user agreement, 5 member levels, 8 help, 9 cancel rules,
 * 25 withdrawal rules, 29 invoice notes); type -1 shows the page of the "url" extra under the
 * "name" extra.
 */
public class AboutAty extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        int type = getIntent().getIntExtra("type", 1);
        String url = getIntent().getStringExtra("url");
        ((TextView) findViewById(R.id.tv_head_title)).setText(type == -1 ? getIntent().getStringExtra("name") : getString(titleOf(type)));
        if (TextUtils.isEmpty(url)) {
            // the user agreement is Constant's page, on the server the setting names
            url = System.getProperty("bgcx.api.url", ApiDefine.HOST_BASE_URL) + (type == 4
                    ? Constant.URL_USER_PROTOCOL.substring(Constant.URL_USER_PROTOCOL.indexOf("content/"))
                    : "content/app/page?type=" + type);
        }
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    private int titleOf(int type) {
        switch (type) {
            case 2:
                return R.string.recruitment;
            case 3:
                return R.string.riding_notice;
            case 4:
                return R.string.user_agreement;
            case 5:
                return R.string.member_explain;
            case 8:
                return R.string.help;
            case 9:
                return R.string.cancel_rule;
            case 25:
                return R.string.withdrawal_rules;
            case 29:
                return R.string.invoice_explain;
            default:
                return R.string.about_us;
        }
    }
}
