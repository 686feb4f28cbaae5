/* Stand-in for the Xunlei download library (not served by any registry): the helper the app calls. It keeps
 * no tasks itself: every task lives in XLDownloadManager's one table, so each new helper sees them all. */
package com.xunlei.downloadlib;

import android.content.Context;

import com.xunlei.downloadlib.parameter.TorrentFileInfo;
import com.xunlei.downloadlib.parameter.TorrentInfo;
import com.xunlei.downloadlib.parameter.XLTaskInfo;

public class XLTaskHelper {
    private final XLDownloadManager manager = XLDownloadManager.getInstance();

    public static void init(Context context) {
    }

    /** A task fetching the magnet's .torrent to savePath + fileName: done once that file exists; -1 for no magnet. */
    public long addMagnetTask(String url, String savePath, String fileName) {
        if (!url.startsWith("magnet:")) {
            return -1;
        }
        long id = manager.add(savePath, new TorrentFileInfo[]{XLDownloadManager.file("", fileName, 0, 0)});
        manager.startTask(id, false);
        return id;
    }

    public XLTaskInfo getTaskInfo(long taskId) {
        return manager.taskInfo(taskId);
    }

    public TorrentInfo getTorrentInfo(String torrentPath) {
        TorrentInfo info = new TorrentInfo();
        manager.getTorrentInfo(torrentPath, info);
        return info;
    }

    public void stopTask(long taskId) {
        manager.stop(taskId);
    }

    public String getLoclUrl(String path) {
        return "file://" + path;
    }

    public void startDcdn(long taskId, int index) {
        manager.dcdn(taskId, index, true);
    }

    public void stopDcdn(long taskId, int index) {
        manager.dcdn(taskId, index, false);
    }
}
