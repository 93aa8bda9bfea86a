package com.zenlavex.xplayer.model;

/**
 * An app entry of the ad feed: its name, its icon's path under FILE_BASE_URL, and the link that
 * the start opens when its icon is tapped.
 */
public class AdAppData {

    private final String appName;
    private final String thumb;
    private final String link;

    public AdAppData(String appName, String thumb, String link) {
        this.appName = appName;
        this.thumb = thumb;
        this.link = link;
    }

    public String getAppName() {
        return appName;
    }

    public String GetThumb() {
        return thumb;
    }

    public String getLink() {
        return link;
    }
}
