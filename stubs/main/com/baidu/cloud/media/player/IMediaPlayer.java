/* Stand-in for the Baidu cloud player SDK (not served by any registry): the player interface, only the members the app calls. */
package com.baidu.cloud.media.player;

public interface IMediaPlayer {
    void start();

    void seekTo(long msec);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }
}
