/*
 * Exposes a native video player to Weex pages as a component. The host view is built in
 * initComponentHostView, which creates the player and wires its callbacks. Each callback is turned
 * into a Weex event whose payload is {"detail": {"name": value}}, fired through a main-looper
 * handler. JS calls come in through the @JSMethod methods. Setters read "name" (and sometimes
 * "url", "agent" or "argnet") from the options object and forward them to the player. Getters
 * write the result into the same options object under "name" and pass it back through the
 * callback. init must run before any method that touches the cover image views or the button
 * array.
 */
package com.rallario;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.mzplayer.utils.MediaData;
import com.mzplayer.videoview.EasyVideoView;
import com.mzplayer.videoview.VideoViewCallBack;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Registered with Weex as a component. Both constructors defer to WXComponent, so the player and
 * views exist only after the host view is initialised.
 */
public class TaskVideo extends WXComponent {

    /**
     * Cover view handed to the player by addFengmian; it stays null until init runs.
     */
    private ImageView mImageView;
    /**
     * Second view built from the same asset as mImageView, used by addXuankong; also null until
     * init.
     */
    private ImageView nImageView;
    /**
     * Six custom control buttons, indexed 0..5 in the order init creates them. onShanchu,
     * onXiankong and onYinkong take this index from JS, so valid values are 0 to 5, and every slot
     * is null before init.
     */
    private Button mButton[] = new Button[6];
    EasyVideoView easyVideoView;
    /**
     * mCunsu holds the speed saved when a long press starts, and is restored on release. mBeisu is
     * the adjusted speed changed while the press lasts.
     */
    float mCunsu,mBeisu;
    /**
     * Bound to the main looper, so every fireEvent posted through it runs on the UI thread,
     * whatever thread the player callback arrived on.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Captured when the host view is created; getButton and getImagView need it to build views and
     * open assets.
     */
    private Context mContext;

    public TaskVideo(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    public TaskVideo(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @JSMethod(uiThread = true)
    public void SetYinjie() {
        easyVideoView.hide();
    }

    /**
     * An empty "name" hides the cover view. Any other string adds mImageView as the cover, but the
     * string itself is not used beyond this test. A missing "name" key gives null, and the equals
     * call then throws.
     */
    @JSMethod(uiThread =  true)
    public void addFengmian(JSONObject options, JSCallback callback) {
        if (options.getString("name").equals("")){
            easyVideoView.hideView(mImageView);
        }else{
            easyVideoView.addCoverView(mImageView);
        }
    }

    /**
     * Same empty-versus-non-empty test as addFengmian, applied to nImageView and setHeir.
     */
    @JSMethod(uiThread =  true)
    public void addXuankong(JSONObject options, JSCallback callback) {
        if (options.getString("name").equals("")){
            easyVideoView.hideView(nImageView);
        }else{
            easyVideoView.setHeir(nImageView);
        }
    }

    /**
     * Called once from initComponentHostView, right after the player is constructed. Each player
     * callback becomes a Weex event. Callbacks without a value go through onEvent with an empty
     * "name", while those carrying an int or boolean build their own detail map.
     */
    protected void create() {
        easyVideoView.setCallBack(new VideoViewCallBack() {
            @Override
            public void onNormalBackClick() {
                onEvent("onPufan");
            }

            @Override
            public void onFullBackClick() {
                onEvent("onQuanfan");
            }

            @Override
            public void onToggleNormal() {
                onEvent("onPutong");
            }
            @Override
            public void onToggleFull() {
                onEvent("onQuanping");
            }
            @Override
            public void onToggleFloat() {
                onEvent("onXuanfu");
            }

            @Override
            public void onTinyCloseClick() {
                onEvent("onXuanguan");
            }

            @Override
            public void onTinyResumeClick() {
                onEvent("onXuanhui");
            }

            // The key event code is boxed into detail.name.
            @Override
            public void onFullKeyBackEvent( final int event) {
                Map<String, Object> map = new HashMap<String, Object>();
                final Map<String, Object> detail = new HashMap<String, Object>();
                map.put("name", event);
                detail.put("detail", map);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fireEvent("onQuanjian", detail);
                    }
                });
            }

            @Override
            public void onPreparing() {
                onEvent("onJiazai");
            }

            // The boolean from the player is sent as detail.name of "onJiawan", so JS can tell
            // which outcome was reported.
            @Override
            public void onPrepared(final boolean ok) {
                Map<String, Object> map = new HashMap<String, Object>();
                final Map<String, Object> detail = new HashMap<String, Object>();
                map.put("name", ok);
                detail.put("detail", map);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fireEvent("onJiawan", detail);
                    }
                });
            }

            @Override
            public void onCompletion(final boolean ok) {
                Map<String, Object> map = new HashMap<String, Object>();
                final Map<String, Object> detail = new HashMap<String, Object>();
                map.put("name", ok);
                detail.put("detail", map);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fireEvent("onBowan", detail);
                    }
                });
            }

            // The current speed is saved first, then raised by 0.5. Example: at 1.0 the speed
            // becomes 1.5 and the hint shows "1.5" followed by the suffix. This start value is not
            // clamped; only onLongTouchMove applies the 0.25..2 bounds.
            @Override
            public void onLongTouchDown() {
                mCunsu = easyVideoView.getSpeed();
                mBeisu = mCunsu + 0.5f;
                easyVideoView.setSpeed(mBeisu);
                easyVideoView.setTopHintText(mBeisu + " 倍播放");
                onEvent("onChangan");
            }
            // Restores the speed saved in onLongTouchDown and clears the hint. A release with no
            // prior press would restore the field's default of 0.
            @Override
            public void onLongTouchUp() {
                easyVideoView.setSpeed(mCunsu);
                easyVideoView.setTopHintText("");
                onEvent("onChangtan");
            }
            @Override
            public void onLongTouchMove( final int dir) {
                // Directions 0 and 3 slow down, 1 and 2 speed up; speed stays within 0.25..2
                if (dir == 0 || dir == 3) {
                    mBeisu -= 0.25f;
                } else if (dir == 1 || dir == 2) {
                    mBeisu += 0.25f;
                }
                // Worked trace from 1.5: dir 1 gives 1.75, then 2.0, and another dir 1 gives 2.25,
                // which is clamped back to 2. A dir outside 0..3 leaves mBeisu unchanged, but the
                // speed is still re-applied and the event still fires.
                if (mBeisu > 2) {
                    mBeisu = 2;
                } else if (mBeisu < 0.25f) {
                    mBeisu = 0.25f;
                }
                easyVideoView.setSpeed(mBeisu);
                easyVideoView.setTopHintText(mBeisu + " 倍播放");
                Map<String, Object> map = new HashMap<String, Object>();
                final Map<String, Object> detail = new HashMap<String, Object>();
                map.put("name", dir);
                detail.put("detail", map);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fireEvent("onChanghua", detail);
                    }
                });

            }
        });
    }
    /**
     * The speed is boxed as Float into the caller's own options object, so any other keys the
     * caller sent come back unchanged.
     */
    @JSMethod(uiThread = true)
    public void getBeisu(JSONObject options, JSCallback callback) {
        options.put("name", easyVideoView.getSpeed());
        invokeKeepAlive(options,callback);
    }

    /**
     * A missing MediaData or a missing name both yield an empty string, so JS always receives a
     * string.
     */
    @JSMethod(uiThread =  true)
    public void getBiaoti(JSONObject options, JSCallback callback) {
        MediaData mediaData = easyVideoView.getMediaData();
        options.put("name", mediaData == null || mediaData.getName() == null ? "" : mediaData.getName());
        invokeKeepAlive(options,callback);
    }

    /**
     * Builds a button whose background comes from path. An empty path gives a plain button. A path
     * starting with "/" is read from the file system, but only if the file exists. Any other path
     * is opened as an app asset.
     */
    public Button getButton(String path) {
        Button button = new Button(this.mContext);
        Drawable drawable = null;
        if (path.length() > 0) {
            if (path.startsWith("/")) {
                if (new File(path).exists()) {
                    drawable = Drawable.createFromPath(path);
                }
            } else {
                // Any failure opening or decoding the asset is swallowed, which leaves drawable
                // null.
                try {
                    InputStream in = this.mContext.getResources().getAssets().open(path);
                    drawable = Drawable.createFromStream(in, path);
                    in.close();
                } catch (Exception e) {
                }
            }
            // This runs whenever the path was non-empty, so a failed load sets a null background
            // and the button shows none.
            button.setBackgroundDrawable(drawable);
            button.invalidate();
        }
        return button;
    }

    @JSMethod(uiThread =  true)
    public void getChangdu(JSONObject options, JSCallback callback) {
        // The duration is boxed as Long, so JS receives whatever unit getDuration reports,
        // unchanged.
        options.put("name", easyVideoView.getDuration());
        invokeKeepAlive(options,callback);
    }
    @JSMethod(uiThread =  true)
    public void getDizhi(JSONObject options, JSCallback callback) {
        MediaData mediaData = easyVideoView.getMediaData();
        // Mirrors getBiaoti: a missing media item or path is reported as an empty string.
        options.put("name",  mediaData == null || mediaData.getPath() == null ? "" : mediaData.getPath());
        invokeKeepAlive(options, callback);
    }
    @JSMethod(uiThread =  true)
    public void getFangxiang(JSONObject options, JSCallback callback) {
        options.put("name", easyVideoView.getFullScreenOrientation());
        invokeKeepAlive(options, callback);
    }
    /**
     * Same loading rules as getButton, producing an ImageView instead.
     */
    public ImageView getImagView(String path) {
        ImageView image = new ImageView(this.mContext);
        Drawable drawable = null;
        if (path.length() > 0) {
            if (path.startsWith("/")) {
                if (new File(path).exists()) {
                    drawable = Drawable.createFromPath(path);
                }
            } else {
                try {
                    InputStream in = this.mContext.getResources().getAssets().open(path);
                    drawable = Drawable.createFromStream(in, path);
                    in.close();
                } catch (Exception e) {
                }
            }
            image.setBackgroundDrawable(drawable);
            image.invalidate();
        }
        return image;
    }
    @JSMethod(uiThread =  true)
    public void getJiemian(JSONObject options, JSCallback callback) {
        options.put("name", easyVideoView.getScreenState());
        invokeKeepAlive(options, callback);
    }
    @JSMethod(uiThread =  true)
    public void getJindu(JSONObject options, JSCallback callback) {
        options.put("name", easyVideoView.getCurrentPosition());
        invokeKeepAlive(options, callback);
    }

    @JSMethod(uiThread =  true)
    public void getShengdao(JSONObject options, JSCallback callback) {
        options.put("name", easyVideoView.getSoundTrackCount());
        invokeKeepAlive(options, callback);
    }
    @JSMethod(uiThread =  true)
    public void getXuanfu(JSONObject options, JSCallback callback) {
        options.put("name", easyVideoView.canFloat());
        invokeKeepAlive(options, callback);
    }
    @JSMethod(uiThread =  true)
    public void getZhuangtai(JSONObject options, JSCallback callback) {
        options.put("name", easyVideoView.getPlayerState());
        invokeKeepAlive(options, callback);
    }
    @JSMethod(uiThread =  true)
    public void getZimu(JSONObject options, JSCallback callback) {
        options.put("name", easyVideoView.getSubtitleTrackCount());
        invokeKeepAlive(options, callback);
    }
    /**
     * Must be called before the cover, button-index and show/hide methods, since it fills
     * mImageView, nImageView and mButton. Each call creates fresh views.
     */
    @JSMethod(uiThread =  true)
    public void init() {
        this.mImageView = getImagView("fengmian.jpg");
        this.nImageView = getImagView("fengmian.jpg");
        this.mButton[0] = getButton("jiema.png");
        this.mButton[1] = getButton("zimu.png");
        this.mButton[2] = getButton("shengdao.png");
        this.mButton[3] = getButton("xiayiji.png");
        this.mButton[4] = getButton("chongzai.png");
        this.mButton[5] = getButton("fangxiang.png");
        // Every button click only fires a named Weex event with an empty payload; the page decides
        // what the click does.
        this.mButton[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEvent("onJiema");
            }
        });
        this.mButton[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEvent("onZimu");
            }
        });
        this.mButton[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEvent("onShengdao");
            }
        });
        this.mButton[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEvent("onXiayiji");
            }
        });
        this.mButton[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEvent("onChongzai");
            }
        });
        this.mButton[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEvent("onFangxiang");
            }
        });
        // The buttons and the built-in controls are placed into the player's slot groups 0, 1 and
        // 2, in the order listed. Buttons 1 and 2 are attached to the subtitle and sound-track
        // controls rather than added as plain options.
        easyVideoView.addOption(0,this.mButton[0],null);
        easyVideoView.addSubtitleTrack(0,this.mButton[1]);
        easyVideoView.addSoundTrack(0,this.mButton[2]);
        easyVideoView.addToggleFloat(0);
        easyVideoView.addOption(1,this.mButton[3],null);
        easyVideoView.addOption(1,this.mButton[4],null);
        easyVideoView.addSpeed(2,null);
        easyVideoView.addAspectRatio(2,null);
        easyVideoView.addOption(2,this.mButton[5],null);
    }

    @Override
    protected EasyVideoView initComponentHostView(Context context) {
        mContext = context;
        easyVideoView = new EasyVideoView(context);
        // create needs easyVideoView to be assigned first, because it registers the callbacks on
        // that instance.
        create();
        return easyVideoView;
    }
    /**
     * The player is released by onGuanbi, or here when the page's activity goes away first.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        easyVideoView.release();
    }
    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    /**
     * onAssetshi, onBofang and onRawshi differ only in the third MediaData argument (1, 0 and 2).
     * Each reads "name" as the title and "url" as the address.
     */
    @JSMethod(uiThread =  true)
    public void onAssetshi(JSONObject options, JSCallback callback) {
        String title = options.getString("name");
        String uri = options.getString("url");
        easyVideoView.openVideo(new MediaData(title,uri,1));
    }

    @JSMethod(uiThread =  true)
    public void onBofang(JSONObject options, JSCallback callback) {
        String title = options.getString("name");
        String uri = options.getString("url");
        easyVideoView.openVideo(new MediaData(title,uri,0));
    }

    @JSMethod(uiThread =  true)
    public void onChuangkou() {
        easyVideoView.resumeActivity();
    }
    /**
     * Wraps an empty "name" in a detail map and posts fireEvent to the main looper. The event is
     * therefore delivered after the current call returns, even when that call is already on the UI
     * thread.
     */
    public void onEvent(final String event) {
        Map<String, Object> map = new HashMap<String, Object>();
        final Map<String, Object> detail = new HashMap<String, Object>();
        map.put("name", "");
        detail.put("detail", map);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                fireEvent(event, detail);
            }
        });
    }

    @JSMethod(uiThread =  true)
    public void onGuanbi() {
        easyVideoView.release();
    }
    /**
     * Reads three integers from "name", "url" and "argnet" and passes them to setDiyLeftMargin
     * with indices 0, 1 and 2. A missing key returns null, and unboxing it into int throws.
     */
    @JSMethod(uiThread =  true)
    public void onJianju(JSONObject options, JSCallback callback) {
        int mLeftMargin = options.getInteger("name");
        int RightMargin = options.getInteger("url");
        int BottomMargin = options.getInteger("argnet");
        easyVideoView.setDiyLeftMargin(0, mLeftMargin);
        easyVideoView.setDiyLeftMargin(1, RightMargin);
        easyVideoView.setDiyLeftMargin(2, BottomMargin);
    }

    @JSMethod(uiThread =  true)
    public void onJiazai() {
        easyVideoView.reload();
    }

    @JSMethod(uiThread =  true)
    public void onJieguan(JSONObject options, JSCallback callback) {
        // Passed through to setEventEnable as a raw integer; any interpretation happens in the
        // player.
        int enableEvent = options.getInteger("name");
        easyVideoView.setEventEnable(enableEvent);
    }

    @JSMethod(uiThread =  true)
    public void onKaishi() {
        easyVideoView.start();
    }

    @JSMethod(uiThread =  true)
    public void onPutong() {
        easyVideoView.toggleNormal();
    }

    /**
     * Same as onBofang, but "agent" is passed as a fourth MediaData argument.
     */
    @JSMethod(uiThread =  true)
    public void onQingqiu(JSONObject options, JSCallback callback) {
        String title = options.getString("name");
        String uri = options.getString("url");
        String userAgent = options.getString("agent");
        easyVideoView.openVideo(new MediaData(title,uri,0,userAgent));
    }

    @JSMethod(uiThread =  true)
    public void onQunpin() {
        easyVideoView.toggleFull();
    }

    @JSMethod(uiThread =  true)
    public void onRawshi(JSONObject options, JSCallback callback) {
        String title = options.getString("name");
        String uri = options.getString("url");
        easyVideoView.openVideo(new MediaData(title,uri,2));
    }

    /**
     * The index is not bounds-checked here. Values outside 0..5 throw, and before init the slot is
     * null.
     */
    @JSMethod(uiThread =  true)
    public void onShanchu(JSONObject options, JSCallback callback) {
        int index  = options.getInteger("name");
        easyVideoView.remove(mButton[index]);
    }

    @JSMethod(uiThread =  true)
    public void onTingzhi() {
        easyVideoView.reset();
    }
    @JSMethod(uiThread =  true)
    public void onXiankong(JSONObject options, JSCallback callback) {
        int index  = options.getInteger("name");
        easyVideoView.showView(mButton[index]);
    }

    /**
     * Shows all six buttons. onYincahng hides the same six.
     */
    @JSMethod(uiThread =  true)
    public void onXianshi() {
        if (mButton.length > 0) {
            for (int i = 0; i < mButton.length; i++) {
                easyVideoView.showView(mButton[i]);
            }
        }
    }
    @JSMethod(uiThread =  true)
    public void onXuanfu() {
        easyVideoView.toggleFloat();
    }

    @JSMethod(uiThread =  true)
    public void onYincahng() {
        if (mButton.length > 0) {
            for (int i = 0; i < mButton.length; i++) {
                easyVideoView.hideView(mButton[i]);
            }
        }
    }

    /**
     * getBoolean returns a Boolean, so a missing "name" throws when unboxed. setZidong uses
     * getBooleanValue, which yields false instead.
     */
    @JSMethod(uiThread =  true)
    public void onYingjie(JSONObject options, JSCallback callback) {
        boolean usingMediaCodec = options.getBoolean("name");
        easyVideoView.setUsingMediaCodec(usingMediaCodec);
    }

    @JSMethod(uiThread =  true)
    public void onYinkong(JSONObject options, JSCallback callback) {
        int index  = options.getInteger("name");
        easyVideoView.hideView(mButton[index]);
    }

    @JSMethod(uiThread =  true)
    public void onZanting() {
        easyVideoView.pause();
    }
    /**
     * invokeAndKeepAlive keeps the JS callback usable, so the same function can be invoked on
     * later calls too.
     */
    public void invokeKeepAlive(JSONObject val, JSCallback callback) {
        callback.invokeAndKeepAlive(val);
    }

    @JSMethod(uiThread =  true)
    public void setBeisu(JSONObject options, JSCallback callback) {
        // getFloatValue yields 0 for a missing key, so a call without "name" sets the speed to 0.
        float speed = options.getFloatValue("name");
        easyVideoView.setSpeed(speed);
    }

    @JSMethod(uiThread =  true)
    public void setBiaoti(JSONObject options, JSCallback callback) {
        String title = options.getString("name");
        easyVideoView.setTitle(title);
    }
    @JSMethod(uiThread =  true)
    public void setBili(JSONObject options, JSCallback callback) {
        int ratio = options.getInteger("name");
        easyVideoView.setAspectRatio(ratio);
    }

    @JSMethod(uiThread =  true)
    public void setChanghua(JSONObject options, JSCallback callback) {
        int threshold = options.getInteger("name");
        easyVideoView.setLongTouchMoveThreshold(threshold);
    }

    @JSMethod(uiThread =  true)
    public void setChangzhen(JSONObject options, JSCallback callback) {
        int durationMs = options.getInteger("name");
        int amplitude = options.getInteger("url");
        easyVideoView.setLongTouchFeedback(durationMs, amplitude);
    }
    @JSMethod(uiThread =  true)
    public void setDingzi(JSONObject options, JSCallback callback) {
        String text = options.getString("name");
        easyVideoView.setTopHintText(text);
    }

    @JSMethod(uiThread =  true)
    public void setHuandong(JSONObject options, JSCallback callback) {
        float radio = options.getFloatValue("name");
        easyVideoView.setSeekRadio(radio);
    }

    @JSMethod(uiThread =  true)
    public void setHuanti(JSONObject options, JSCallback callback) {
        String text = options.getString("name");
        easyVideoView.setLoadingText(text);
    }
    @JSMethod(uiThread =  true)
    public void setJiati(JSONObject options, JSCallback callback) {
        String text = options.getString("name");
        easyVideoView.setOpeningText(text);
    }
    /**
     * The position is read as an Integer and then widened to long, so it is limited to the int
     * range before seekTo.
     */
    @JSMethod(uiThread =  true)
    public void setJindu(JSONObject options, JSCallback callback) {
        long position = options.getInteger("name").longValue();
        easyVideoView.seekTo(position);
    }
    @JSMethod(uiThread =  true)
    public void setKeshi(JSONObject options, JSCallback callback) {
        // Reads the flag from "url" and the state from "name", then passes them to setViewState
        // with the state first.
        boolean flag = options.getBoolean("url");
        int state = options.getInteger("name");
        easyVideoView.setViewState(state, flag);
    }
    @JSMethod(uiThread =  true)
    public void setKuaizhun(JSONObject options, JSCallback callback) {
        boolean flag = options.getBoolean("name");
        easyVideoView.setUsingAccurateSeek(flag);
    }

    @JSMethod(uiThread =  true)
    public void setMoshi(JSONObject options, JSCallback callback) {
        int model = options.getInteger("name");
        easyVideoView.setPlayModel(model);
    }

    /**
     * The raw value is cast to Integer, so the JSON number must have been parsed as an Integer;
     * any other type throws ClassCastException.
     */
    @JSMethod(uiThread =  true)
    public void setQuanxiang(JSONObject options, JSCallback callback) {
        Object object  = options.get("name");
        easyVideoView.setFullScreenOrientation((Integer) object);
    }

    /**
     * Only the exact value 1 enables TCP; every other integer disables it.
     */
    @JSMethod(uiThread =  true)
    public void setRtspliu(JSONObject options, JSCallback callback) {
        int flag = options.getInteger("name");
        easyVideoView.setRtspUsingTCP(flag == 1);
    }
    @JSMethod(uiThread =  true)
    public void setXiangyin(JSONObject options, JSCallback callback) {
        int model = options.getInteger("name");
        easyVideoView.setPlayerModel(model);
    }
    @JSMethod(uiThread =  true)
    public void setXuanchi(JSONObject options, JSCallback callback) {
        int size = options.getInteger("name");
        easyVideoView.setFloatSize(size);
    }

    @JSMethod(uiThread =  true)
    public void setXuanhua(JSONObject options, JSCallback callback) {
        int duration = options.getInteger("name");
        easyVideoView.setFloatAnimatorDuration(duration);
    }

    @JSMethod(uiThread =  true)
    public void setXuanju(JSONObject options, JSCallback callback) {
        int margin = options.getInteger("name");
        easyVideoView.setFloatMargin(margin);
    }

    @JSMethod(uiThread =  true)
    public void setXuansuo(JSONObject options, JSCallback callback) {
        float ratio = options.getFloatValue("name");
        easyVideoView.setFloatScaleRatio(ratio);
    }
    /**
     * getBooleanValue returns false when "name" is absent, so autoplay is switched off by default.
     */
    @JSMethod(uiThread =  true)
    public void setZidong(JSONObject options, JSCallback callback) {
        boolean play = options.getBooleanValue("name");
        easyVideoView.setAutoPlay(play);
    }


}
