package com.example.athree_baiduPlay.demo.info;

import java.io.Serializable;

/**
 * Title and url of the video that SimplePlayActivity plays.
 */
public class VideoInfo implements Serializable {
    private final String title;
    private final String url;

    public VideoInfo(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
