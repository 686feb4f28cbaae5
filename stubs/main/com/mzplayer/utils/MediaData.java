/* Stand-in for the MZ player library (not served by any registry): one video to open. */
package com.mzplayer.utils;

public class MediaData {
    private final String name;
    private final String path;
    private final int type;
    private final String userAgent;

    public MediaData(String name, String path, int type) {
        this(name, path, type, null);
    }

    public MediaData(String name, String path, int type, String userAgent) {
        this.name = name;
        this.path = path;
        this.type = type;
        this.userAgent = userAgent;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
