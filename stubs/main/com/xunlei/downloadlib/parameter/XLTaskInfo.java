/* Stand-in for the Xunlei download library (not served by any registry): a task's state. */
package com.xunlei.downloadlib.parameter;

public class XLTaskInfo {
    public long mTaskId;
    public int mTaskStatus;
    public int mErrorCode;
    public long mDownloadSpeed;
    public long mDownloadSize;
    public long mFileSize;
    /** File indexes with DCDN on. */
    public int[] mDcdnFiles;
}
