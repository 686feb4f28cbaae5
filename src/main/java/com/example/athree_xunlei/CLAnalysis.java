/*
 * Polls a torrent-fetch task once a second on its handler. Status 2 ends the task with ZZdownDone.
 * Status 3, or an elapsed count that reaches the owner's timeout, ends it with downError.
 * Otherwise it re-posts itself.
 */
package com.example.athree_xunlei;

import android.os.Handler;

import com.xunlei.downloadlib.parameter.XLTaskInfo;

public class CLAnalysis implements Runnable  {
    public Handler handler;
    public CLImpl object;
    public int taskId;
    public String url;
    public String path;
    public int timeout=0;

    public CLAnalysis(Handler handler, CLImpl object, int taskId,String url,String path) {
        this.handler = handler;
        this.object = object;
        this.taskId = taskId;
        this.url = url;
        this.path = path;
    }

    /**
     * Each poll adds 1000 to timeout (the milliseconds since the fetch began) before checking, so
     * it gives up at object.timeout.
     */
    @Override
    public void run() {
        timeout+=1000;
        // Clears any queued copy of this runnable on its own handler, so at most one further poll
        // is pending after the re-post below.
        handler.removeCallbacks(this);
        XLTaskInfo taskInfo= object.action.getTaskInfo(taskId);
        if (taskInfo.mTaskStatus==2){
            object.stopTask(taskId);
            object.callBack.ZZdownDone(path);

        }
        else if (taskInfo.mTaskStatus==3){
            // 下载失败
            object.stopTask(taskId);
            object.callBack.downError(taskId,taskInfo.mErrorCode);
        }
        else if (timeout>=object.timeout){
            object.stopTask(taskId);
            object.callBack.downError(taskId,taskInfo.mErrorCode);

        }else {
            handler.postDelayed(this, 1000);
        }

    }

}
