/* Stand-in for the Xunlei download library (not served by any registry): receives a new task's id. */
package com.xunlei.downloadlib.parameter;

public class GetTaskId {
    public long mTaskId;

    public long getTaskId() {
        return mTaskId;
    }
}
