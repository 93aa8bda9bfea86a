package com.zenlavex.xplayer.model;

/**
 * A game entry of the ad feed, with the same fields as an app entry.
 */
public class AdGameData extends AdAppData {

    public AdGameData(String appName, String thumb, String link) {
        super(appName, thumb, link);
    }
}
