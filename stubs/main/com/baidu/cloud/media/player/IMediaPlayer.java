/* Stand-in for the Baidu cloud player SDK (not served by any registry). */
package com.baidu.cloud.media.player;

// TODO skeleton
public interface IMediaPlayer {
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }
}
