/*
 * Receives WeChat SDK responses through the Umeng callback activity. For a mini-program launch
 * response it logs the returned extMsg at error level; this override does nothing for other
 * response types.
 */
package com.galtenex.seldenor.bgcxclient.wxapi;

import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    @Override
    public void onResp(BaseResp baseResp) {
        if(baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) baseResp;
            // String.valueOf makes a null extMsg log as "null".
            String extraData =launchMiniProResp.extMsg;
            Log.e(WXEntryActivity.class.getSimpleName(),String.valueOf(extraData));
        }

    }
}
