package com.example.athree_baiduPlay.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.baidu.cloud.media.player.IMediaPlayer;

import java.util.Map;

// TODO skeleton
public class BDCloudVideoView extends FrameLayout {
    public BDCloudVideoView(Context context) {
        super(context);
    }

    public static void setAK(String ak) {
    }

    public void setL(Context context, String url, Map<String, String> headers, IMediaPlayer.OnPreparedListener listener) {
        throw new UnsupportedOperationException();
    }

    public String getCurrentPlayingUrl() {
        throw new UnsupportedOperationException();
    }

    public int getCurrentPosition() {
        throw new UnsupportedOperationException();
    }

    public int getDuration() {
        throw new UnsupportedOperationException();
    }
}
