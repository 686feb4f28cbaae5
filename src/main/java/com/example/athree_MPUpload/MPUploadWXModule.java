/*
 * A script-callable module that uploads one byte range of a local file as a numbered chunk. init
 * reads the path, slice bounds and upload info from the JSON argument, builds the chunk URL and
 * hands everything to OkHttpUpUtil.postRenewalUpRequest. Listener events become JSON messages with
 * a state of "uploading" (with a rate), "error" or "uploaded". Each is sent with
 * invokeAndKeepAlive, so one script callback can receive many of them.
 */
package com.example.athree_MPUpload;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class MPUploadWXModule extends WXSDKEngine.DestroyableModule {
    private static final String TAG = "####PGShot";
    /**
     * Static, so every init overwrites it with the context of the latest calling instance.
     */
    public static Context mContext;
    private byte[] fileData;
    private String url;
    public static Activity Mainactivity;
    @JSMethod(uiThread = true)
    public void init(JSONObject jsonObject, final JSCallback callback) {
        // Each upload reports to the callback of the init call that started it.
        mContext= mWXSDKInstance.getContext();
        // The cast throws ClassCastException if the instance context is not an Activity.
        Mainactivity  = (Activity) mWXSDKInstance.getContext();

        String filePath = jsonObject.getString("filePath");
        // getInteger returns an Integer, so unboxing a missing key to int throws
        // NullPointerException.
        int sliceStart = jsonObject.getInteger("sliceStart");
        int sliceEnd = jsonObject.getInteger("sliceEnd");
        JSONObject uploadInfo = jsonObject.getJSONObject("uploadInfo");
        url=uploadInfo.getString("url");
        String Authorization=uploadInfo.getString("Authorization");
        long currentChunk=uploadInfo.getLong("currentChunk");
        long chunks=uploadInfo.getLong("chunks");
        // The chunk number is appended straight to the given url, so that url must already end
        // with the chunk parameter name; currentChunk 2 and chunks 5 append "2&chunks=5".
        url=url+currentChunk+ "&chunks="+chunks;

        // Strips the file URI scheme so File receives a plain filesystem path.
        filePath=filePath.replace("file://","");
        File file=new File(filePath);
        OkHttpUpUtil mOkHttpUpUtil=new OkHttpUpUtil();
        this.uploadUtil=mOkHttpUpUtil;
        mOkHttpUpUtil.postRenewalUpRequest(url, file, sliceStart, sliceEnd,Authorization, new HttpUpListener() {
            @Override
            public void onUpFile(long totalSize, long totalRead) {
                Log.e("########onUpFile",totalSize+"      "+totalRead);
                JSONObject up=new JSONObject();
                up.put("state","uploading");
                // Progress as a 0 to 1 fraction: 512 of 2048 bytes read gives 0.25. If totalSize
                // is 0, float division yields NaN or Infinity instead of throwing.
                up.put("rate",(float)totalRead/totalSize);
                callback.invokeAndKeepAlive(up);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("########onFailure",String.valueOf(e.getLocalizedMessage()));
                JSONObject up=new JSONObject();
                up.put("state","error");
                // The message can be null when the exception carries none.
                up.put("msg",e.getLocalizedMessage());
                callback.invokeAndKeepAlive(up);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Log.e("########onResponse","");
                JSONObject up=new JSONObject();
                // Any delivered response is reported as uploaded, whatever its HTTP status.
                up.put("state","uploaded");
                up.put("msg","上传成功");
                callback.invokeAndKeepAlive(up);
            }
        });
    }
    private OkHttpUpUtil uploadUtil;
    @Override
    public void destroy() {

    }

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

    /**
     * flag true keeps the callback alive for later messages; false invokes it once, after which it
     * is spent.
     */
    public static void detailData(JSCallback callback, boolean flag, JSONObject data) {
        if (flag) {
            callback.invokeAndKeepAlive(data);
        } else {
            callback.invoke(data);
        }
    }

}
