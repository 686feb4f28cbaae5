/*
 * Weex module that lets JavaScript request Android runtime permissions, check them and open system
 * settings screens. init must run first, because the other methods read the context and activity
 * it stores. open and openArr request with code 360 and keep the callback.
 * onRequestPermissionsResult later answers that callback with "id" 0 when all were granted and -1
 * otherwise. Results go through invokeKeepAlive, so one JS callback can be called more than once.
 */
package com.soltatra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

public class SoltaTra extends WXSDKEngine.DestroyableModule {

    /**
     * Only the callback from the latest open or openArr is kept, so any pending result goes to
     * whichever was stored last.
     */
    private JSCallback mJSCallback;
    private Context mContext;
    private Activity MainActivity;

    @JSMethod(uiThread = true)
    public void init() {
        mContext = mWXSDKInstance.getContext();
        MainActivity = (Activity) mWXSDKInstance.getContext();
    }

    // Android 6.0 以上
    @JSMethod(uiThread = true)
    public void open(JSONObject mJSONObject, JSCallback callback) {
        String name = mJSONObject.getString("name");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below Android 6.0 no request is made, so the callback stored next is never answered.
            MainActivity.requestPermissions(new String[] {name}, 360);
        }
        mJSCallback = callback;
    }

    @JSMethod(uiThread = true)
    public void openArr(JSONObject mJSONObject, JSCallback callback) {
        String[] str=null;
        // An empty object leaves str null and makes no request; a non-empty one must hold a "name"
        // array.
        if (mJSONObject.size()>0) {
            JSONArray names = mJSONObject.getJSONArray("name");
            str=new String[names.size()];
            for(int k=0; k<names.size(); k++) {
                str[k]=names.get(k).toString();
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && str!=null) {
            MainActivity.requestPermissions(str, 360);
        }
        mJSCallback = callback;
    }

    @JSMethod(uiThread = true)
    public void openManage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                MainActivity.startActivityForResult(intent, 0);
            }
        }
    }

    @JSMethod(uiThread = true)
    public void setings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", MainActivity.getPackageName(), null);
        intent.setData(uri);
        MainActivity.startActivityForResult(intent, 160);
    }

    @JSMethod(uiThread = true)
    public void getCalling(JSONObject json,JSCallback callback){
        String name = json.getString("name");
        // The check gives PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), which is written into
        // the caller's own JSON as "id" and sent back.
        int state = mContext.checkCallingOrSelfPermission(name);
        json.put("id",state);
        invokeKeepAlive(json,callback);
    }

    @JSMethod(uiThread = true)
    public void getSelf(JSONObject json,JSCallback callback){
        String name = json.getString("name");
        // Same as getCalling, but checks the app itself rather than the calling process.
        int state = mContext.checkSelfPermission(name);
        json.put("id",state);
        invokeKeepAlive(json,callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
        // Other request codes and an empty grant list are ignored, which leaves the callback
        // unanswered.
        if (requestCode == 360 && grantResults.length > 0) {
            JSONObject result = new JSONObject();
            for (int k=0; k<permissions.length; k++) {
                // One denied permission makes "id" -1, whichever its place in the list.
                result.put("id",grantResults[k] == PackageManager.PERMISSION_GRANTED && result.getIntValue("id") == 0 ? 0 : -1);
            }
            invokeKeepAlive(result, mJSCallback);
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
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
    public void destroy() {

    }

    public void invokeKeepAlive(JSONObject mJSONObject, JSCallback callback){
        // Keeping the callback alive lets later permission results reuse the same JS function.
        callback.invokeAndKeepAlive(mJSONObject);
    }

}
