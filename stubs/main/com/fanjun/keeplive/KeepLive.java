/* Stand-in for the KeepLive library (not served by any registry). */
package com.fanjun.keeplive;

import android.app.Application;

import com.fanjun.keeplive.config.ForegroundNotification;
import com.fanjun.keeplive.config.KeepLiveService;

// TODO skeleton
public final class KeepLive {
    public enum RunMode { ROGUE }

    public static void startWork(Application application, RunMode runMode, ForegroundNotification notification, KeepLiveService service) {
    }
}
