/*
 * A script-callable module for a video player. play either starts SimplePlayActivity with the url
 * and options as extras, or probes whether a url can be prepared. A probe creates a
 * BDCloudVideoView and races its onPrepared against a three-second Timer task. Whichever runs
 * first while tempPlay is set reports "Prepared" or "unPrepared" with the url to static_CB,
 * releases the view and clears tempPlay. Both paths are synchronized on the module, so the later
 * one finds tempPlay null and does nothing. A set tempPlay also makes play refuse a second probe.
 * getseek reports the player position and duration in whole seconds.
 */
package com.example.athree_baiduPlay;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.cloud.media.player.IMediaPlayer;
import com.example.athree_baiduPlay.demo.SimplePlayActivity;
import com.example.athree_baiduPlay.demo.info.VideoInfo;
import com.example.athree_baiduPlay.widget.BDCloudVideoView;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BDplayWXModule extends WXSDKEngine.DestroyableModule implements IMediaPlayer.OnPreparedListener {

    private static final String TAG = "####PGSP";
    public static Context mContext;
    public static Activity Mainactivity;
    private TimerTask mTimerTask;

    String[] mPermissionList = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @JSMethod(uiThread = true)
    public void getseek(JSONObject jsonObject, JSCallback callback) {
        int current=SimplePlayActivity.mVV.getCurrentPosition();
        int Du=SimplePlayActivity.mVV.getDuration();
        // A zero duration means the player has nothing to report yet, so both values are sent as
        // 0.
        if(Du==0){
            JSONObject temp=new JSONObject();
            temp.put("current",0);
            temp.put("duration",0);
            detailData(callback, false, temp);
        }else {
            JSONObject temp=new JSONObject();
            // Integer division truncates milliseconds to seconds: 125900 ms becomes 125.
            temp.put("current",current/1000);
            temp.put("duration",Du/1000);
            detailData(callback, false, temp);
        }
    }
    /**
     * Static, so it is shared by every module instance; a newer probe's callback replaces an older
     * one.
     */
    private static JSCallback static_CB;
    @JSMethod(uiThread = true)
    public void play(JSONObject jsonObject, JSCallback callback) {
        // The access key is set before any view is created, either here or in the launched
        // activity.
        BDCloudVideoView.setAK(SimplePlayActivity.ak);
        // getIntValue gives 0 for absent keys, so an omitted Position is not forwarded.
        int checkPlay=jsonObject.getIntValue("checkPlay");
        int position=jsonObject.getIntValue("Position");
        int decodeMode=jsonObject.getIntValue("DecodeMode");
        String header=jsonObject.getString("header");
        jsonObject.getString("cookie");
        String Url=jsonObject.getString("url");
        mContext= mWXSDKInstance.getContext();
        Mainactivity  = (Activity) mWXSDKInstance.getContext();
        if(checkPlay==1) {
            // A non-null tempPlay means a probe is still pending; the busy reply keeps the
            // callback alive so it can be used again.
            if (tempPlay != null) {
                JSONObject temp = new JSONObject();
                temp.put("msg", "正在检测，请稍后再试.");
                detailData(callback, true, temp);
            } else {
                Map<String, String> headers = new HashMap<>();
                // Set only when a probe starts, so its result goes to the call that started it.
                static_CB=callback;
                // getMap returns null for a null or empty header, and that null is passed on as
                // the headers.
                addCheckPlay(getMap(header), Url);
            }
        }else{
            VideoInfo vi = new VideoInfo("播放器",Url);
            Intent play = new Intent(mContext, SimplePlayActivity.class);
            play.putExtra("header", header);
            if (position != 0) {
                play.putExtra("Position", position);
            }
            // An omitted DecodeMode reads as 0, not -1, so it is still forwarded as 0.
            if (decodeMode != -1) {
                play.putExtra("DecodeMode", decodeMode);
            }
            play.putExtra("videoInfo", vi);
            mContext.startActivity(play);
        }
    }
    /**
     * Copies a JSON object's top-level entries into a map. Values are stored as parsed, not
     * converted to strings. Malformed text makes parseObject throw.
     */
    private Map<String,String> getMap(String jsonString){
        Map map=new HashMap<String, String>();
        if(jsonString==null||jsonString.length()==0)return null;
        JSONObject jsonObject = JSON.parseObject(jsonString);
        Iterator<Map.Entry<String,Object>> it = jsonObject.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<String,Object> entry = it.next();
            map.put(entry.getKey(),entry.getValue());
        }
        return map;
    }
    /**
     * Non-null only while a probe is waiting for onPrepared or the timeout.
     */
    private BDCloudVideoView tempPlay;
    private Timer mTimer = new Timer();
    /**
     * Multiplier for the timeout: 1 * 3 * 1000 gives a 3000 ms delay.
     */
    private int SECOND = 1;
    private void addCheckPlay(Map<String,String> headers,String url) {
        Log.e("addCheckPlay","11111");
        // tempPlay is assigned before the timer starts and before setL, so whichever of Dosync or
        // onPrepared runs first finds it set.
        tempPlay = new BDCloudVideoView(mContext);
        Log.e("addCheckPlay","2222");
        // reports the url as unprepared if the player isn't ready within three seconds
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Dosync();
            }
        };
        Log.e("addCheckPlay","3333");
        // A new Timer for each probe, because a cancelled Timer throws IllegalStateException when
        // a task is scheduled on it; the one replaced is cancelled so that its thread ends.
        mTimer.cancel();
        mTimer = new Timer();
        mTimer.schedule(mTimerTask, SECOND * 3 * 1000);

        Log.e("addCheckPlay","444444");
        // The module is passed as the IMediaPlayer.OnPreparedListener it implements.
        tempPlay.setL(mContext,url,headers,this);
    }
    /**
     * Runs on the Timer thread. Cancelling the Timer from inside its own task is allowed, and the
     * current run still completes.
     */
    private synchronized void Dosync(){
        Log.e("Dosync","vvvvvvv");
        mTimer.cancel();
        mTimerTask=null;
        if(tempPlay!=null){
            JSONObject temp = new JSONObject();
            // The url is read before release, while the view still holds it.
            temp.put("unPrepared", tempPlay.getCurrentPlayingUrl());
            detailData(static_CB, false, temp);
            tempPlay.release();
            tempPlay=null;
        }
    }
    @Override
    public void destroy() {
        // Cancels any pending timeout, so that probe never reports unPrepared.
        mTimer.cancel();
    }
    /**
     * flag true lets the callback be invoked again; false spends it after this one call.
     */
    public static void detailData(JSCallback callback, boolean flag, JSONObject data) {
        if (flag) {
            callback.invokeAndKeepAlive(data);
        } else {
            callback.invoke(data);
        }
    }
    @Override
    public synchronized void onPrepared(IMediaPlayer iMediaPlayer) {
        Log.e("onPrepared","vvvvvvv");
        if(tempPlay!=null) {
            // Cancelling first stops the timeout task from running.
            mTimer.cancel();
            mTimerTask=null;
            JSONObject temp = new JSONObject();
            temp.put("Prepared", tempPlay.getCurrentPlayingUrl());
            detailData(static_CB, false, temp);
            tempPlay.release();
            tempPlay=null;
        }
    }
}
