/* Stand-in for the KeepLive library (not served by any registry). */
package com.fanjun.keeplive.config;

public interface KeepLiveService {
    void onWorking();

    void onStop();
}
