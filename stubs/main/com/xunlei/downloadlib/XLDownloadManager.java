/* Stand-in for the Xunlei download library (not served by any registry). */
package com.xunlei.downloadlib;

import com.xunlei.downloadlib.parameter.BtIndexSet;
import com.xunlei.downloadlib.parameter.BtTaskParam;
import com.xunlei.downloadlib.parameter.GetTaskId;
import com.xunlei.downloadlib.parameter.TorrentInfo;

// TODO skeleton
public class XLDownloadManager {
    private static final XLDownloadManager INSTANCE = new XLDownloadManager();

    public static XLDownloadManager getInstance() {
        return INSTANCE;
    }

    public int getTorrentInfo(String torrentPath, TorrentInfo info) {
        throw new UnsupportedOperationException();
    }

    public int createBtTask(BtTaskParam param, GetTaskId taskId) {
        throw new UnsupportedOperationException();
    }

    public int deselectBtSubTask(long taskId, BtIndexSet indexSet) {
        throw new UnsupportedOperationException();
    }

    public int startDcdn(long taskId, int index, String a, String b, String c) {
        throw new UnsupportedOperationException();
    }

    public int setTaskLxState(long taskId, int a, int b) {
        throw new UnsupportedOperationException();
    }

    public int startTask(long taskId, boolean b) {
        throw new UnsupportedOperationException();
    }
}
