/* Stand-in for the Xunlei download library (not served by any registry): the files of a torrent. */
package com.xunlei.downloadlib.parameter;

public class TorrentInfo {
    public int mFileCount;
    public TorrentFileInfo[] mSubFileInfo;
}
