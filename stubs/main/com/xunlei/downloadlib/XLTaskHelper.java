/* Stand-in for the Xunlei download library (not served by any registry). */
package com.xunlei.downloadlib;

import android.content.Context;

import com.xunlei.downloadlib.parameter.TorrentInfo;
import com.xunlei.downloadlib.parameter.XLTaskInfo;

// TODO skeleton
public class XLTaskHelper {
    public static void init(Context context) {
    }

    public long addMagnetTask(String url, String savePath, String fileName) {
        throw new UnsupportedOperationException();
    }

    public XLTaskInfo getTaskInfo(long taskId) {
        throw new UnsupportedOperationException();
    }

    public TorrentInfo getTorrentInfo(String torrentPath) {
        throw new UnsupportedOperationException();
    }

    public void stopTask(long taskId) {
    }

    public String getLoclUrl(String path) {
        throw new UnsupportedOperationException();
    }

    public void startDcdn(long taskId, int index) {
    }

    public void stopDcdn(long taskId, int index) {
    }
}
