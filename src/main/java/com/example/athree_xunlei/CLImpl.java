/*
 * Wraps the Xunlei download helper for magnet and torrent work and reports results through
 * CallBack. initEngine must run first, since the other methods use the helper it creates, and a
 * CallBack must be set before downZZ or startJCZZ. downZZ saves a magnet's torrent under a name
 * from getTZM and hands polling to CLAnalysis, which reads the shared timeout. After ZZdownDone,
 * startJCZZ lists the torrent's files and addZZdownTask downloads a chosen subset.
 */
package com.example.athree_xunlei;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.xunlei.downloadlib.XLDownloadManager;
import com.xunlei.downloadlib.XLTaskHelper;
import com.xunlei.downloadlib.parameter.BtIndexSet;
import com.xunlei.downloadlib.parameter.BtTaskParam;
import com.xunlei.downloadlib.parameter.GetTaskId;
import com.xunlei.downloadlib.parameter.TorrentFileInfo;
import com.xunlei.downloadlib.parameter.TorrentInfo;
import com.xunlei.downloadlib.parameter.XLTaskInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 下载对象
 */
public class CLImpl   {


    public XLTaskHelper action;
    public CallBack callBack;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * object, which must have one. It polls a task whose id arrives as a Long in obj and whose
     * bundle carries a "path" key, with no timeout.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==0){
                long taskId= (long) msg.obj;
                XLTaskInfo taskInfo= action.getTaskInfo(taskId);
                if (taskInfo.mTaskStatus==2){
                    stopTask((int) taskId);
                    callBack.downDone((int) taskId,msg.getData().getString("path"));

                }
                else if (taskInfo.mTaskStatus==3){
                    // 下载失败
                    stopTask((int) taskId);
                    callBack.downError((int) taskId,taskInfo.mErrorCode);
                }
                else {
                    // A fresh Message is built because the one being handled is recycled after
                    // dispatch. It copies the bundle and the id, so the next poll, 1000 ms later,
                    // sees the same task.
                    Message msg2=new Message();
                    msg2.setData(msg.getData());
                    msg2.obj=taskId;
                    handler.sendMessageDelayed(msg2,1000);

                }

            }

        }
    };
    private AtomicInteger seq = new AtomicInteger(0);
    /**
     * Millisecond budget that CLAnalysis compares against on every poll. The module's setOutTime
     * overwrites it.
     */
    public int timeout=10000;
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Callers: ZZdownDone comes from downZZ and CLAnalysis, JCZZDone from startJCZZ, downDone from
     * the handler above, and downError from both pollers.
     */
    public interface  CallBack{
        /*
        种子下载完成
         */
        void ZZdownDone(String  path);
        /*
        下载完成
         */
        public void downDone(int taskId,String  path);
        /*
        解析出来了
         */
        public void JCZZDone(int len,String[] names, long[] sizes,int[] taskIds);

        /*
        下载出错
         */
        public void  downError(int taskId,int errorCode);

    }


    public  int initEngine(Context context,int taskLimit){
        // Replaces any earlier helper, so a second call drops the first. The method returns 2 on
        // every call.
        action = new XLTaskHelper();
        XLTaskHelper.init(context);

        return 2;

    }
    public  int downZZ(String url,String dir,String fileName) {
        File tmp=new File(dir);
        if (!tmp.exists()){
            tmp.mkdirs();
        }
        // dir is joined without a separator, so it must end in one. A magnet whose code is the 40
        // characters H gives dir + H + ".torrent".
        String path=dir+getTZM(url)+".torrent";
        File TorrT = new File(path);
        // A torrent already on disk skips the fetch: the callback fires synchronously, and 2 is
        // returned instead of a task id.
        if (TorrT.exists()){
            callBack.ZZdownDone(path);
            return 2;
        }

        try {
            // The file name matches the path built above, which CLAnalysis passes to ZZdownDone
            // when the fetch finishes.
            int taskId = (int) action.addMagnetTask(url, dir, getTZM(url)+".torrent");
            Handler hands = new Handler();
            CLAnalysis mRun = new CLAnalysis(hands,this,taskId,url,path);
            new Handler().postDelayed(mRun, 1000);
            return taskId;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return -1;

    }
    /*
      获取磁力特征码
     */
    public  String getTZM(String magnet) {

        // 磁力链接特征码一般为40位字符串
        String pattern = "[a-zA-Z0-9]{40}";
        // Takes the first run of 40 letters or digits, as in a hex info-hash. The 32-character
        // pass runs only when that finds none.
        Pattern compile = Pattern.compile(pattern);
        Matcher matcher = compile.matcher(magnet);
        String result = "";
        if (matcher.find()) {
            result = matcher.group(0);
        }
        if (result.equals("")) {
            pattern = "[a-zA-Z0-9]{32}";
            compile = Pattern.compile(pattern);
            matcher = compile.matcher(magnet);
            if (matcher.find()) {
                result = matcher.group(0);
            }
        }
        if (result.equals("") && result != null)
            result = Integer.toString(magnet.hashCode());
        return result;
    }
    /*
    获取种子信息
     */
    public  void startJCZZ(String TorrentPath) {
        TorrentInfo mTorrentInfo =  action.getTorrentInfo(TorrentPath);
        int len = mTorrentInfo.mFileCount;
        String[] names = new String[len];
        long[] sizes = new long[len];
        int[] taskIds=new int[len];
        // Fills three parallel arrays by sub-file. taskIds carries each sub-file's mFileIndex,
        // which the module sends to JS as each file's index.
        for (int i = 0; i < mTorrentInfo.mFileCount; ++i) {
            names[i] = mTorrentInfo.mSubFileInfo[i].mFileName;
            sizes[i] = mTorrentInfo.mSubFileInfo[i].mFileSize;
            taskIds[i]=mTorrentInfo.mSubFileInfo[i].mFileIndex;
        }
        callBack.JCZZDone(len,names,sizes,taskIds);



    }
    /**
     * 添加下载任务
     */
    public  int addZZdownTask(String url, int[] fileIndex,String path){
        long code=-1;

        try {
            // Returns -1 when task creation throws. The long id is narrowed to int on return.
            code=addTorrentTaskBySelect(url,path,fileIndex);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return (int) code;

    }
    public  long addTorrentTaskBySelect(String torrentPath, String savePath, int[] unSelectFileIndexs) {
        // Locking on this serialises task creation, so seq ids and one call's create-then-deselect
        // steps never interleave with another call.
        synchronized (this) {
            GetTaskId getTaskId = null;
            TorrentInfo torrentInfo = new TorrentInfo();
            XLDownloadManager.getInstance().getTorrentInfo(torrentPath, torrentInfo);
            TorrentFileInfo[] aTorrentFileInfos = torrentInfo.mSubFileInfo;

            BtTaskParam btTaskParam = new BtTaskParam();

            // 设置下载模式
            btTaskParam.setCreateMode(1);
            // 设置下载路径
            btTaskParam.setFilePath(savePath);
            // 设置最大并发下载数
            btTaskParam.setMaxConcurrent(3);
            btTaskParam.setSeqId(seq.incrementAndGet());
            btTaskParam.setTorrentPath(torrentPath);
            getTaskId = new GetTaskId();

            XLDownloadManager.getInstance().createBtTask(btTaskParam, getTaskId);

            // The array passed in lists the files to keep: every index starts in the deselect
            // list, and each given one is removed. With four files and [0, 2], indices 1 and 3 are
            // deselected. Duplicates and out-of-range values are skipped by the contains check.
            ArrayList<Integer> unSelectedFile = new ArrayList<>();
            for (int i = 0; i < aTorrentFileInfos.length; i++) {
                unSelectedFile.add(Integer.valueOf(i));
            }

            // 删除选中文件
            for (int i = 0; i < unSelectFileIndexs.length; i++) {
                if (unSelectedFile.contains(unSelectFileIndexs[i])){
                    int idex=unSelectFileIndexs[i];
                    // Removes by the position found with indexOf, so the int overload of remove
                    // drops the matching value rather than the element at position idex.
                    unSelectedFile.remove(unSelectedFile.indexOf(Integer.valueOf(idex)));
                }

            }


            // Single-file torrents, and selections that keep every file, skip deselection.
            if (aTorrentFileInfos.length > 1 && unSelectedFile.size() > 0) {

                BtIndexSet btIndexSet = new BtIndexSet(unSelectedFile.size());
                int i =0;
                for (Integer fileIndex : unSelectedFile) {
                    btIndexSet.mIndexSet[i] = fileIndex;
                    i += 1;
                }
                XLDownloadManager.getInstance().deselectBtSubTask(getTaskId.getTaskId(), btIndexSet);
            }

            // startDcdn is requested for every file index, deselected or not, before the task
            // starts.
            for (int i = 0; i < torrentInfo.mFileCount; i++) {
                XLDownloadManager.getInstance().startDcdn(getTaskId.getTaskId(),	// 任务id
                        i, // 文件index
                        "",
                        "",
                        ""
                );
            }

            XLDownloadManager.getInstance().setTaskLxState(getTaskId.getTaskId(),	// 任务id
                    0,
                    1
            );
            XLDownloadManager.getInstance().startTask(getTaskId.getTaskId(), false);
            return getTaskId.getTaskId();
        }
    }
    /**
     * 获取下载状态
     */
    public  int getdownState(int taskid){
            // Each getter makes its own getTaskInfo call, so values read together in one report
            // can come from different moments.
            XLTaskInfo taskInfo= action.getTaskInfo(taskid);
            return taskInfo.mTaskStatus;
        }


    /**
     * 获取下载速度
     */
    public  long getdownSpeed(int taskid){
            XLTaskInfo taskInfo=  action.getTaskInfo(taskid);
            return  taskInfo.mDownloadSpeed;
        }

    /**
     * 获取已下载大小
     */
    public long getLoaded(int taskid){
            XLTaskInfo taskInfo= action.getTaskInfo(taskid);
            return  taskInfo.mDownloadSize;
        }
    /**
     * 获取文件总大小
     */
    public long getFileSize(int taskid){
            XLTaskInfo taskInfo= action.getTaskInfo(taskid);
            return  taskInfo.mFileSize;
        }
    public  String getplayUrl(String path){

        return action.getLoclUrl(path);
    }
    public   void  stopTask(int taskId){
            action.stopTask(taskId);


        }

    /**
     * Deletes children depth-first and stops with false at the first failure, leaving the rest in
     * place. A plain file is deleted directly.
     */
    private static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i=0; i<children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
