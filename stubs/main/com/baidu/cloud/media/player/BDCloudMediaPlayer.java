/* Stand-in for the Baidu cloud player SDK's player (not served by any registry): a renderer that draws nothing. Preparing opens
 * the source (a path, file:// or http(s) with the headers, the latter on a worker thread) and reports prepared on the main
 * looper when it can be read; the duration comes from an MP4's mvhd box, else 0; the position runs with the clock while started. */
package com.baidu.cloud.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import stubs.media.Mp4Header;

public class BDCloudMediaPlayer implements IMediaPlayer {
    static String ak;
    private String url;
    private Map<String, String> headers;
    private OnPreparedListener listener;
    private int decodeMode;
    private long duration;
    private long position;
    private long startedAt = -1;

    public static void setAK(String accessKey) {
        ak = accessKey;
    }

    public void setDecodeMode(int mode) {
        decodeMode = mode;
    }

    public void setDataSource(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        listener = l;
    }

    public void prepareAsync() {
        Runnable open = () -> {
            try (InputStream in = open()) {
                duration = mvhdDuration(in);
            } catch (IOException e) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) listener.onPrepared(this);
            });
        };
        if (url.startsWith("http")) new Thread(open).start();
        else open.run();
    }

    private InputStream open() throws IOException {
        if (!url.contains("://")) return new FileInputStream(url);
        URLConnection c = new URL(url).openConnection();
        if (headers != null) for (Map.Entry<String, String> h : headers.entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
        return c.getInputStream();
    }

    /** From the MP4's mvhd box in milliseconds, 0 when there is none. */
    private static long mvhdDuration(InputStream in) {
        try {
            return Mp4Header.read(in)[0];
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    public void start() {
        if (startedAt < 0) startedAt = SystemClock.uptimeMillis();
    }

    @Override
    public void seekTo(long msec) {
        position = msec;
        if (startedAt >= 0) startedAt = SystemClock.uptimeMillis();
    }

    public long getCurrentPosition() {
        long p = startedAt < 0 ? position : position + SystemClock.uptimeMillis() - startedAt;
        return duration > 0 ? Math.min(p, duration) : p;
    }

    public long getDuration() {
        return duration;
    }

    public void release() {
        listener = null;
        startedAt = -1;
    }
}
