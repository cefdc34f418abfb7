/*
 * Stand-in for Alibaba cloud push's CPushMessage (com.alibaba.sdk.android.push.notification): the
 * push service isn't served by Maven Central and can't be had here; MessageReceiver (stand-in)
 * builds one from a broadcast that a run sends.
 */
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
    private String messageId;
    private String title;
    private String content;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
