/*
 * Exposes the CLImpl engine to JavaScript as Weex methods and acts as its CallBack. initSdk must
 * run first: it creates downloadImpl, which jiexiCL, addDCDN, setOutTime and addDown use without a
 * null check. Parsing is asynchronous: jiexiCL stores its callback and starts the torrent fetch,
 * ZZdownDone records the torrent path and parses it, and JCZZDone answers the stored callback with
 * the file list. addDown then downloads the chosen indices, and getInfo reports a task's progress.
 */
package com.example.athree_xunlei;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.xunlei.downloadlib.parameter.XLTaskInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class xunleiWXModule extends WXSDKEngine.DestroyableModule implements CLImpl.CallBack {
    private final static String TAG = "####PGSP";
    public static Context mContext;
    /**
     * These are static, so a later jiexiCL call on any instance replaces the callback that
     * JCZZDone will answer.
     */
    private static JSCallback static_CB, addDown_CB,jiexiCL_CB;
    public static Activity Mainactivity;

    /**
     * Set by addDown and read by getInfo to build the play URL. Until addDown runs it is null, and
     * the URL is built from "null/".
     */
    private static  String DownPATH;
    @Override
    public void onActivityResume() {
        super.onActivityResume();

    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    @JSMethod(uiThread = true)
    public void initSdk(JSONObject json, JSCallback callback) {
        this.static_CB = callback;
        mContext = mWXSDKInstance.getContext();
        // The instance context must be an Activity, or this cast throws.
        Mainactivity = (Activity) mWXSDKInstance.getContext();
        // 申请存储权限
        int REQUEST_CODE_CONTACT = 30;
        String[] perm_contents = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Requested with code 30 on every call. The check below asks again with code 33 when
        // permission is not yet granted, but onRequestPermissionsResult handles only code 30.
        ActivityCompat.requestPermissions(Mainactivity, perm_contents, REQUEST_CODE_CONTACT);

       downloadImpl = new CLImpl();
       downloadImpl.setCallBack(this);
        // Runs on the UI thread because uiThread is true, so CLImpl's Handler binds to the main
        // Looper.
        downloadImpl.initEngine(Mainactivity,1);
        // 申请存储权限
        if (ContextCompat.checkSelfPermission(WXEnvironment.getApplication(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // 申请读写权限：
            ActivityCompat.requestPermissions(Mainactivity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    33);
        }
        JSONObject msg=new JSONObject();
        // initCode is 0 whatever the permission outcome.
        msg.put("initCode",0);
        detailData(callback, false, msg);

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant needs no action; a denial only shows a toast.
        if (requestCode == 30 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                Toast.makeText(Mainactivity, "存储权限被拒绝", Toast.LENGTH_SHORT).show();

            }
        }
    }
    @JSMethod(uiThread = true)
    public void getTezhengma(JSONObject json, JSCallback callback) {
        String url = json.getString("url");
        this.static_CB = callback;
        mContext = mWXSDKInstance.getContext();
        Mainactivity = (Activity) mWXSDKInstance.getContext();
        // Same extraction as CLImpl.getTZM, replied at once as {"tzm": ...}.
        String tzm=取磁力特征码(url);
        JSONObject msg=new JSONObject();
        msg.put("tzm",tzm);
        detailData(callback, false, msg);

    }
    @Override
    public void destroy() {

    }
    @JSMethod(uiThread = true)
    public void jiexiCL(JSONObject json, JSCallback callback){
        String url = json.getString("url");
        this.jiexiCL_CB = callback;
        mContext = mWXSDKInstance.getContext();
        Mainactivity = (Activity) mWXSDKInstance.getContext();
        // No reply is sent here; the answer arrives later through ZZdownDone and JCZZDone. The
        // directory ends in a slash because downZZ appends the file name to it directly.
        downloadImpl.downZZ(url,Environment.getExternalStorageDirectory().getAbsolutePath()+"/迅雷下载/种子/",url.replace("magnet:?xt=urn:btih:","")+".torrent");
    }
    public CLImpl downloadImpl ;
    /**
     * Empty until ZZdownDone runs; addDown refuses to start a download until it is set.
     */
    String currentTorrentPath="";
    /*DCDN控制 z=true开启dcdn*/
    @JSMethod(uiThread = true)
    public void addDCDN(JSONObject json, JSCallback callback) {
        boolean z = json.getBoolean("z");
        // i is the task id and i2 the file index. No reply is sent.
        int taskid = json.getInteger("i");
        int index = json.getInteger("i2");
        if (z){
            downloadImpl.action.startDcdn(taskid,index);
        }else {
            downloadImpl.action.stopDcdn(taskid,index);
        }
    }

    /*设置超时检测时间  i是秒*/
    @JSMethod(uiThread = true)
    public void setOutTime(JSONObject json, JSCallback callback) {
        int  mt = json.getInteger("i");
        // Converts seconds to milliseconds: i = 30 gives 30000, so CLAnalysis gives up on its
        // thirtieth poll. The value is read on each poll, so fetches already running pick it up
        // too.
        downloadImpl.timeout=mt*1000;
    }

    /*开始下载
    * path 要下载的根路径（末尾无斜杠 save =/sdcard/A  取值为xxx/）
    * index 要下载的文件列表索引（index =【0,1,2】）
    * */
    @JSMethod(uiThread = true)
    public void addDown(JSONObject json, JSCallback callback) {
        JSONArray index = json.getJSONArray("index");

        // Stored before the torrent check, so it changes even when the call returns early.
        DownPATH= json.getString("path");
        int[] index2=new int[index.size()];
        for (int i=0;i<index.size();i++){
            index2[i]=index.getInteger(i);
        }
        // This early return sends no reply to the callback, only a toast.
        if (currentTorrentPath.length()==0){
            Toast.makeText(Mainactivity,"请先解析磁力文件",Toast.LENGTH_SHORT).show();
            return;
        }
        // Recreates the helper before adding the task, replacing the one from initSdk.
        downloadImpl.initEngine(mWXSDKInstance.getContext(),0);
        // index holds the files to download; addTorrentTaskBySelect keeps these and deselects all
        // others. A path of "/sdcard/A" becomes the save path "/sdcard/A/".
        int code = downloadImpl.addZZdownTask(currentTorrentPath,index2,xunleiWXModule.DownPATH+"/");
        JSONObject msg=new JSONObject();
        msg.put("taskId",code);

        detailData(callback,false,msg);
    }

    /* 停止下载
     * taskId 要停止的任务id
     * */
    @JSMethod(uiThread = true)
    public void stopDown(JSONObject json, JSCallback callback) {
        int  taskId = json.getInteger("taskId");
        if (downloadImpl==null){return;}
        downloadImpl.stopTask(taskId);

    }

    @JSMethod(uiThread = true)
    public void getInfo(JSONObject json, JSCallback callback) {
        int  taskId = json.getInteger("taskId");
        if (downloadImpl==null){return;}
        long LoadSize= downloadImpl.getLoaded(taskId);
        long DownSpeed= downloadImpl.getdownSpeed(taskId);
        long fileSize= downloadImpl.getFileSize(taskId);
        int status=downloadImpl.getdownState(taskId);
        String playUrl=downloadImpl.getplayUrl(DownPATH+"/");
        // The whole task-info object is serialised alongside the four fields, each of which came
        // from a separate getTaskInfo call.
        XLTaskInfo taskInfo=downloadImpl.action.getTaskInfo(taskId);
        JSONObject msg=new JSONObject();
        msg.put("downSize",LoadSize);
        msg.put("downSpeed",DownSpeed);
        msg.put("fileSize",fileSize);
        msg.put("status",status);
        msg.put("taskInfo",taskInfo);
        msg.put("playUrl",playUrl);

        detailData(callback,false,msg);

    }

    public static void detailData(JSCallback callback,boolean isKeepAlive,JSONObject msg){
        // invokeAndKeepAlive lets the JS callback be called again, while invoke is one-shot. Every
        // caller here passes false.
        if (isKeepAlive){
            callback.invokeAndKeepAlive(msg);
        }else {
            callback.invoke(msg);
        }
    }

    @Override
    public void JCZZDone(int len, String[] names, long[] sizes,int[] taskIds) {
            JSONArray file = new JSONArray();
            // Loops over names rather than len and keys each entry by name, size and the sub-file
            // index that addDown expects back.
            for(int i=0;i<names.length;i++) {
                JSONObject filename = new JSONObject();
                filename.put("name", names[i]);
                filename.put("size", sizes[i]);
                filename.put("index",taskIds[i]);
                file.add(filename);
            }
            JSONObject msg = new JSONObject();
            msg.put("ret",file);
            detailData(jiexiCL_CB,false,msg);
    }

    @Override
    public void ZZdownDone(String path) {
        // The path is stored before parsing, so addDown is enabled even if startJCZZ throws.
        this.currentTorrentPath = path;
        downloadImpl.startJCZZ(path);

    }

    @Override
    public void downDone(int taskId,String path) {

    }

    @Override
    public void downError(int taskId,int errorCode) {

    }

    /**
     * Falls back from a 40-character run to a 32-character one, then to the link's hashCode.
     */
    public  String 取磁力特征码(String magnet) {
        /**
         * 磁力链接特征码一般为40位字符串
         */
        String pattern = "[a-zA-Z0-9]{40}";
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
        if (result.equals("")&&result!=null)
            result=Integer.toString(magnet.hashCode());
        return result;
    }

}
