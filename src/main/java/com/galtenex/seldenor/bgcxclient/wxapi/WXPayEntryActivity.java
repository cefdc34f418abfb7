/*
 * Receives results from the WeChat SDK: the intent from onCreate or onNewIntent is handed to the
 * SDK, which calls back onResp. Only pay responses are forwarded, as a WxPayResult carrying
 * errCode, and the activity finishes after any response.
 */
package com.galtenex.seldenor.bgcxclient.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import vellanix.ezcx.net.apublic.model.entity.WxPayResult;

/**
 * WeChat pay callback. It posts the pay answer's errCode as a WxPayResult on EventBus for the pay
 * screens.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent returns it, then lets the SDK read it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WxPayResult result = new WxPayResult();
            result.errCode = baseResp.errCode;
            EventBus.getDefault().post(result);
        }
        // Finishes for every response type, including ones that are not payments.
        finish();
    }
}
