package com.jiajunhui.xapp.medialoader.bean;

import java.io.Serializable;

/**
 * Stand-in for the VideoItem bean of the media loader library, which no registry here serves:
 * one video of MediaStore, with the members that the app calls.
 */
public class VideoItem implements Serializable {

    private String path;
    private String displayName;
    private final long size;
    private final long duration;
    private final long modified;

    public VideoItem(String path, String displayName, long size, long duration, long modified) {
        this.path = path;
        this.displayName = displayName;
        this.size = size;
        this.duration = duration;
        this.modified = modified;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }

    public long getModified() {
        return modified;
    }
}
