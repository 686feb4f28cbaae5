/* Stand-in for the MZ player library (not served by any registry). */
package com.mzplayer.videoview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.mzplayer.utils.MediaData;

// TODO skeleton
public class EasyVideoView extends FrameLayout {
    public EasyVideoView(Context context) {
        super(context);
    }

    public void addAspectRatio(int group, View view) {
    }

    public void addCoverView(View view) {
    }

    public void addOption(int group, View view, View.OnClickListener listener) {
    }

    public void addSoundTrack(int group, View view) {
    }

    public void addSpeed(int group, View view) {
    }

    public void addSubtitleTrack(int group, View view) {
    }

    public void addToggleFloat(int group) {
    }

    public boolean canFloat() {
        return false;
    }

    public long getCurrentPosition() {
        return 0;
    }

    public long getDuration() {
        return 0;
    }

    public int getFullScreenOrientation() {
        return 0;
    }

    public MediaData getMediaData() {
        return null;
    }

    public int getPlayerState() {
        return 0;
    }

    public int getScreenState() {
        return 0;
    }

    public int getSoundTrackCount() {
        return 0;
    }

    public float getSpeed() {
        return 0;
    }

    public int getSubtitleTrackCount() {
        return 0;
    }

    public void hide() {
    }

    public void hideView(View view) {
    }

    public void openVideo(MediaData data) {
    }

    public void pause() {
    }

    public void release() {
    }

    public void reload() {
    }

    public void remove(View view) {
    }

    public void reset() {
    }

    public void resumeActivity() {
    }

    public void seekTo(long position) {
    }

    public void setAspectRatio(int ratio) {
    }

    public void setAutoPlay(boolean autoPlay) {
    }

    public void setCallBack(VideoViewCallBack callBack) {
    }

    public void setDiyLeftMargin(int index, int margin) {
    }

    public void setEventEnable(int enable) {
    }

    public void setFloatAnimatorDuration(int duration) {
    }

    public void setFloatMargin(int margin) {
    }

    public void setFloatScaleRatio(float ratio) {
    }

    public void setFloatSize(int size) {
    }

    public void setFullScreenOrientation(int orientation) {
    }

    public void setHeir(View view) {
    }

    public void setLoadingText(String text) {
    }

    public void setLongTouchFeedback(int durationMs, int amplitude) {
    }

    public void setLongTouchMoveThreshold(int threshold) {
    }

    public void setOpeningText(String text) {
    }

    public void setPlayModel(int model) {
    }

    public void setPlayerModel(int model) {
    }

    public void setRtspUsingTCP(boolean tcp) {
    }

    public void setSeekRadio(float radio) {
    }

    public void setSpeed(float speed) {
    }

    public void setTitle(String title) {
    }

    public void setTopHintText(String text) {
    }

    public void setUsingAccurateSeek(boolean accurate) {
    }

    public void setUsingMediaCodec(boolean mediaCodec) {
    }

    public void setViewState(int state, boolean flag) {
    }

    public void showView(View view) {
    }

    public void start() {
    }

    public void toggleFloat() {
    }

    public void toggleFull() {
    }

    public void toggleNormal() {
    }
}
