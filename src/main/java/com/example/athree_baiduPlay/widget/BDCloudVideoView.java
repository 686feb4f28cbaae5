package com.example.athree_baiduPlay.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.baidu.cloud.media.player.IMediaPlayer;

import java.util.Map;

/**
 * The player view: wraps one BDCloudMediaPlayer of the player SDK.
 */
public class BDCloudVideoView extends FrameLayout {
    private final BDCloudMediaPlayer mMediaPlayer = new BDCloudMediaPlayer();
    private String mUrl;

    public BDCloudVideoView(Context context) {
        super(context);
    }

    public static void setAK(String ak) {
        BDCloudMediaPlayer.setAK(ak);
    }

    public void setDecodeMode(int mode) {
        mMediaPlayer.setDecodeMode(mode);
    }

    /** Sets the source with its headers (may be null) and prepares it; the listener hears when it is prepared. */
    public void setL(Context context, String url, Map<String, String> headers, IMediaPlayer.OnPreparedListener listener) {
        mUrl = url;
        mMediaPlayer.setDataSource(url, headers);
        mMediaPlayer.setOnPreparedListener(listener);
        mMediaPlayer.prepareAsync();
    }

    public String getCurrentPlayingUrl() {
        return mUrl;
    }

    public int getCurrentPosition() {
        return (int) mMediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return (int) mMediaPlayer.getDuration();
    }

    /** Ends playback and frees the player; a prepare still under way is not reported. */
    public void release() {
        mMediaPlayer.release();
    }
}
