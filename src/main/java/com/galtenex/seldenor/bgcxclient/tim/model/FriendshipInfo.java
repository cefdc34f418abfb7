package com.galtenex.seldenor.bgcxclient.tim.model;

import com.tencent.qcloud.tim.event.FriendshipEvent;

import java.util.LinkedHashSet;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * The IM friends of the logged-in user, kept from the friendship events; cleared at logout.
 */
public class FriendshipInfo implements Observer {

    private static FriendshipInfo instance = new FriendshipInfo();

    private final Set<String> mFriends = new LinkedHashSet<>();

    public static FriendshipInfo getInstance() {
        return instance;
    }

    private FriendshipInfo() {
        FriendshipEvent.getInstance().addObserver(this);
    }

    /**
     * A friendship event names the friend (its IM identifier) that was added.
     */
    @Override
    public synchronized void update(Observable observable, Object data) {
        if (data instanceof String) {
            mFriends.add((String) data);
        }
    }

    public synchronized void clear() {
        mFriends.clear();
    }
}
