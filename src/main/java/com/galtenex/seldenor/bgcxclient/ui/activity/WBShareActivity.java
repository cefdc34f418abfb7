/*
 * Empty subclass of the Umeng Weibo share callback activity.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{
}
