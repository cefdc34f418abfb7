/*
 * Stand-in for Umeng social's UMWeb (com.umeng.socialize.media): Umeng share isn't served by Maven
 * Central; a web link to share, of which ShareAction shows only the title.
 */
package com.umeng.socialize.media;

public class UMWeb {
    private String title;

    public UMWeb(String url) {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
    }
}
