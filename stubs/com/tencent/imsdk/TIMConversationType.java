/*
 * Stand-in for the Tencent IM SDK's TIMConversationType (com.tencent.imsdk): a messaging/sign-in service that
 * isn't served by Maven Central and can't be had here; a plain stand-in that lets the code run
 * (no IM sign-in succeeds, see com.tencent.qcloud.tim.business.LoginBusiness).
 */
package com.tencent.imsdk;

public enum TIMConversationType {
    /** A one-to-one conversation. */
    C2C,
    Group
}
