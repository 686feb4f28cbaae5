package com.example.athree_baiduPlay.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.cloud.media.player.IMediaPlayer;
import com.example.athree_baiduPlay.demo.info.VideoInfo;
import com.example.athree_baiduPlay.widget.BDCloudVideoView;

import java.util.Map;

/**
 * Plays the url of the extra "videoInfo" with the headers of "header" (JSON, may be null), from "Position" seconds
 * (the unit getseek reports), decoding as "DecodeMode" says.
 */
public class SimplePlayActivity extends Activity implements IMediaPlayer.OnPreparedListener {
    /** The player SDK's access key: fill in your own. */
    public static String ak = "";
    public static BDCloudVideoView mVV;
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        VideoInfo info = (VideoInfo) intent.getSerializableExtra("videoInfo");
        Map<String, String> headers = JSON.parseObject(intent.getStringExtra("header"), new TypeReference<Map<String, String>>() {});
        mPosition = intent.getIntExtra("Position", 0);
        setTitle(info.getTitle());
        BDCloudVideoView.setAK(ak);
        mVV = new BDCloudVideoView(this);
        mVV.setDecodeMode(intent.getIntExtra("DecodeMode", 0));
        setContentView(mVV);
        mVV.setL(this, info.getUrl(), headers, this);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        mp.seekTo(mPosition * 1000L);
        mp.start();
    }
}
