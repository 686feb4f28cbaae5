/* Stand-in for the MZ player library (not served by any registry): what the player view reports. */
package com.mzplayer.videoview;

public interface VideoViewCallBack {
    void onNormalBackClick();

    void onFullBackClick();

    void onToggleNormal();

    void onToggleFull();

    void onToggleFloat();

    void onTinyCloseClick();

    void onTinyResumeClick();

    void onFullKeyBackEvent(int event);

    void onPreparing();

    void onPrepared(boolean ok);

    void onCompletion(boolean ok);

    void onLongTouchDown();

    void onLongTouchUp();

    void onLongTouchMove(int dir);
}
