/*
 * Stand-in for Umeng social's UMWeb (com.umeng.socialize.media): Umeng share isn't served by Maven
 * Central; a web link to share, with its title and description (see ShareAction).
 */
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
