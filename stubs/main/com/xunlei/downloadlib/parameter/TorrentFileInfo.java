/* Stand-in for the Xunlei download library (not served by any registry): one file of a torrent. */
package com.xunlei.downloadlib.parameter;

public class TorrentFileInfo {
    public String mFileName;
    public long mFileSize;
    public int mFileIndex;
    /** Folder of the file under the save path, ending with "/" ("" for a single-file torrent). */
    public String mSubPath;
}
