/*
 * Stand-in for the Tencent IM demo layer's FriendshipEvent (com.tencent.qcloud.tim.event): the layer over the
 * Tencent IM SDK, a messaging/sign-in service that isn't served by Maven Central and can't be had
 * here; a plain stand-in that lets the code run.
 */
package com.tencent.qcloud.tim.event;

import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

/**
 * Observers of IM events would be told here; with no IM service no event comes, so observers are
 * only kept.
 */
public class FriendshipEvent extends Observable {
    private static final FriendshipEvent instance = new FriendshipEvent();

    private FriendshipEvent() {
    }

    public static FriendshipEvent getInstance() {
        return instance;
    }

    /** Hooks this event source into the user config; no IM events come here, so the config is handed back as is. */
    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }
}
