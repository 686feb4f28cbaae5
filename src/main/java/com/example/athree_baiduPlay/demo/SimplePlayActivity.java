package com.example.athree_baiduPlay.demo;

import android.app.Activity;

import com.example.athree_baiduPlay.widget.BDCloudVideoView;

// TODO skeleton
public class SimplePlayActivity extends Activity {
    public static String ak = "";
    public static BDCloudVideoView mVV;
}
