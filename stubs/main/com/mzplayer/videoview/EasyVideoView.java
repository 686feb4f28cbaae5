/* Stand-in for the MZ player library (not served by any registry): a player view (a FrameLayout) that decodes nothing.
 * It keeps settings and state, holds the views given to it as children, opens the source to tell whether it can be
 * played (an MP4's moov gives duration and tracks), moves the position with the clock while playing and reports its
 * callbacks. */
package com.mzplayer.videoview;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.mzplayer.utils.MediaData;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import stubs.media.Mp4Header;

public class EasyVideoView extends FrameLayout {
    public static final int STATE_ERROR = -1, STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PREPARED = 2,
            STATE_PLAYING = 3, STATE_PAUSED = 4, STATE_COMPLETED = 5;
    public static final int SCREEN_NORMAL = 0, SCREEN_FULL = 1, SCREEN_TINY = 2;
    private static final int[] GROUP_GRAVITY = {Gravity.TOP | Gravity.END, Gravity.BOTTOM | Gravity.START, Gravity.BOTTOM | Gravity.END};

    private final Handler main = new Handler(Looper.getMainLooper());
    /** Settings that nothing here reads back, by name. */
    private final Map<String, Object> settings = new HashMap<>();
    private VideoViewCallBack callBack;
    private MediaData mediaData;
    private int playerState, screenState, opened, soundTracks, subtitleTracks, fullScreenOrientation;
    private int longTouchMoveThreshold = 50;
    private long duration, position, since;
    private float speed = 1, lastX, lastY;
    private boolean autoPlay = true, longTouch;
    private View cover;
    private String topHintText = "";

    private final Runnable end = () -> {
        if (getCurrentPosition() < duration) {
            mark(STATE_PLAYING);
            return;
        }
        mark(STATE_COMPLETED);
        callBack.onCompletion(true);
    };
    private final Runnable longPress = () -> {
        longTouch = true;
        callBack.onLongTouchDown();
    };

    public EasyVideoView(Context context) {
        super(context);
    }

    public void setCallBack(VideoViewCallBack callBack) {
        this.callBack = callBack;
    }

    public void addCoverView(View view) {
        cover = view;
        if (view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        view.setVisibility(VISIBLE);
    }

    public void addOption(int group, View view, View.OnClickListener listener) {
        place(group, view);
        if (listener != null) {
            view.setOnClickListener(listener);
        }
    }

    public void addSubtitleTrack(int group, View view) { place(group, view); }

    public void addSoundTrack(int group, View view) { place(group, view); }

    public void addSpeed(int group, View view) { place(group, view); }

    public void addAspectRatio(int group, View view) { place(group, view); }

    public void addToggleFloat(int group) { settings.put("toggleFloatGroup", group); }

    private void place(int group, View view) {
        if (view != null && view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, GROUP_GRAVITY[group]));
        }
    }

    public void showView(View view) { view.setVisibility(VISIBLE); }

    public void hideView(View view) { view.setVisibility(GONE); }

    public void remove(View view) {
        removeView(view);
        if (view == cover) {
            cover = null;
        }
    }

    /** Hides the controls: the placed views but the cover. */
    public void hide() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != cover) {
                getChildAt(i).setVisibility(GONE);
            }
        }
    }

    /** The view left in the player's place while the video floats. */
    public void setHeir(View view) {
        settings.put("heir", view);
        view.setVisibility(VISIBLE);
    }

    public void openVideo(MediaData data) {
        reset();
        mediaData = data;
        duration = soundTracks = subtitleTracks = 0;
        playerState = STATE_PREPARING;
        callBack.onPreparing();
        int id = opened;
        if (data.getType() != 0 || data.getPath() == null || !data.getPath().matches("(?i)https?://.*")) {
            prepared(id, probe(data));
        } else {
            new Thread(() -> {
                long[] info = probe(data);
                main.post(() -> prepared(id, info));
            }).start();
        }
    }

    private void prepared(int id, long[] info) {
        if (id != opened) {
            return;
        }
        if (info != null) {
            duration = info[0];
            soundTracks = (int) info[1];
            subtitleTracks = (int) info[2];
        }
        playerState = info != null ? STATE_PREPARED : STATE_ERROR;
        callBack.onPrepared(info != null);
        if (info != null && autoPlay) {
            start();
        }
    }

    /** Opens the source: null when it cannot be read, else {duration ms, sound tracks, subtitle tracks}. */
    private long[] probe(MediaData data) {
        try (InputStream in = open(data)) {
            return Mp4Header.read(in);
        } catch (Exception e) {
            return null;
        }
    }

    private InputStream open(MediaData data) throws IOException {
        String path = data.getPath();
        if (data.getType() == 1) {
            return getContext().getAssets().open(path);
        }
        if (data.getType() == 2) {
            int id = getResources().getIdentifier(path, "raw", getContext().getPackageName());
            if (id == 0) {
                throw new FileNotFoundException(path);
            }
            return getResources().openRawResource(id);
        }
        if (path.matches("(?i)https?://.*")) {
            URLConnection c = new URL(path).openConnection();
            if (data.getUserAgent() != null) {
                c.setRequestProperty("User-Agent", data.getUserAgent());
            }
            return c.getInputStream();
        }
        return new FileInputStream(path.startsWith("file://") ? Uri.parse(path).getPath() : path);
    }

    public void reload() {
        if (mediaData != null) {
            openVideo(mediaData);
        }
    }

    public void start() {
        if (playerState >= STATE_PREPARED) {
            if (playerState == STATE_COMPLETED) {
                position = 0;
            }
            mark(STATE_PLAYING);
        }
    }

    public void pause() {
        if (playerState == STATE_PLAYING) {
            mark(STATE_PAUSED);
        }
    }

    public void reset() {
        opened++;
        mark(STATE_IDLE);
        position = 0;
    }

    public void release() {
        reset();
        mediaData = null;
        duration = 0;
    }

    public void seekTo(long to) {
        position = Math.max(0, duration > 0 ? Math.min(to, duration) : to);
        since = SystemClock.uptimeMillis();
        mark(playerState);
    }

    /** Enters the state from the position now; while playing, times the completion. */
    private void mark(int state) {
        position = getCurrentPosition();
        since = SystemClock.uptimeMillis();
        playerState = state;
        main.removeCallbacks(end);
        if (state == STATE_PLAYING && duration > 0 && speed > 0) {
            main.postDelayed(end, (long) Math.ceil((duration - position) / speed));
        }
    }

    public long getCurrentPosition() {
        long p = position + (playerState == STATE_PLAYING ? (long) ((SystemClock.uptimeMillis() - since) * speed) : 0);
        return duration > 0 ? Math.min(p, duration) : p;
    }

    public long getDuration() { return duration; }

    public MediaData getMediaData() { return mediaData; }

    public int getPlayerState() { return playerState; }

    public int getSoundTrackCount() { return soundTracks; }

    public int getSubtitleTrackCount() { return subtitleTracks; }

    public float getSpeed() { return speed; }

    /**
     * Only rescales the clock that moves the position, unlike the library's player, where the
     * speed changes how fast the video and sound play. The state is marked at both rates, so the
     * time already played stays at the old rate and the completion is retimed at the new one.
     */
    public void setSpeed(float speed) {
        mark(playerState);
        this.speed = speed;
        mark(playerState);
    }

    public void setTitle(String title) {
        mediaData = mediaData == null ? new MediaData(title, null, 0)
                : new MediaData(title, mediaData.getPath(), mediaData.getType(), mediaData.getUserAgent());
    }

    public void setAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; }

    public int getScreenState() { return screenState; }

    /** A video is open. */
    public boolean canFloat() { return playerState >= STATE_PREPARED; }

    public void toggleFull() {
        screenState = SCREEN_FULL;
        callBack.onToggleFull();
    }

    public void toggleNormal() {
        screenState = SCREEN_NORMAL;
        callBack.onToggleNormal();
    }

    public void toggleFloat() {
        if (canFloat()) {
            screenState = SCREEN_TINY;
            callBack.onToggleFloat();
        }
    }

    /** Brings the video back from the tiny window to the page. */
    public void resumeActivity() {
        if (screenState == SCREEN_TINY) {
            screenState = SCREEN_NORMAL;
        }
    }

    /** The player's own back button. */
    public void backClick() {
        if (screenState == SCREEN_FULL) {
            callBack.onFullBackClick();
        } else {
            callBack.onNormalBackClick();
        }
    }

    /** The tiny window's close button: the window closes, playback pauses. */
    public void tinyCloseClick() {
        if (screenState == SCREEN_TINY) {
            screenState = SCREEN_NORMAL;
            pause();
            callBack.onTinyCloseClick();
        }
    }

    /** The tiny window's resume button. */
    public void tinyResumeClick() {
        if (screenState == SCREEN_TINY) {
            resumeActivity();
            callBack.onTinyResumeClick();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || screenState != SCREEN_FULL) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            callBack.onFullKeyBackEvent(event.getKeyCode());
        }
        return true;
    }

    public int getFullScreenOrientation() { return fullScreenOrientation; }

    public void setFullScreenOrientation(int orientation) { fullScreenOrientation = orientation; }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float dx = e.getX() - lastX, dy = e.getY() - lastY;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                lastY = e.getY();
                main.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!longTouch && Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    main.removeCallbacks(longPress);
                } else if (longTouch && Math.max(Math.abs(dx), Math.abs(dy)) >= longTouchMoveThreshold) {
                    lastX = e.getX();
                    lastY = e.getY();
                    callBack.onLongTouchMove(Math.abs(dx) >= Math.abs(dy) ? (dx < 0 ? 0 : 1) : (dy < 0 ? 2 : 3));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                main.removeCallbacks(longPress);
                if (longTouch) {
                    longTouch = false;
                    callBack.onLongTouchUp();
                }
                return true;
            default:
                return super.onTouchEvent(e);
        }
    }

    public void setLongTouchMoveThreshold(int threshold) { longTouchMoveThreshold = threshold; }

    public String getTopHintText() { return topHintText; }

    public void setTopHintText(String text) { topHintText = text; }

    public void setLongTouchFeedback(int durationMs, int amplitude) { settings.put("longTouchFeedback", new int[]{durationMs, amplitude}); }

    public void setAspectRatio(int ratio) { settings.put("aspectRatio", ratio); }

    public void setDiyLeftMargin(int index, int margin) { settings.put("diyLeftMargin" + index, margin); }

    public void setEventEnable(int enable) { settings.put("eventEnable", enable); }

    public void setFloatAnimatorDuration(int duration) { settings.put("floatAnimatorDuration", duration); }

    public void setFloatMargin(int margin) { settings.put("floatMargin", margin); }

    public void setFloatScaleRatio(float ratio) { settings.put("floatScaleRatio", ratio); }

    public void setFloatSize(int size) { settings.put("floatSize", size); }

    public void setLoadingText(String text) { settings.put("loadingText", text); }

    public void setOpeningText(String text) { settings.put("openingText", text); }

    public void setPlayModel(int model) { settings.put("playModel", model); }

    public void setPlayerModel(int model) { settings.put("playerModel", model); }

    public void setRtspUsingTCP(boolean tcp) { settings.put("rtspUsingTCP", tcp); }

    public void setSeekRadio(float radio) { settings.put("seekRadio", radio); }

    public void setUsingAccurateSeek(boolean accurate) { settings.put("usingAccurateSeek", accurate); }

    public void setUsingMediaCodec(boolean mediaCodec) { settings.put("usingMediaCodec", mediaCodec); }

    public void setViewState(int state, boolean flag) { settings.put("viewState" + state, flag); }
}
