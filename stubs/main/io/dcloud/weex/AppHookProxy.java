/* Stand-in for the uni-app SDK (not served by any registry): a plug-in's hook, called by the host when the app starts. */
package io.dcloud.weex;

import android.app.Application;

public interface AppHookProxy {
    void onCreate(Application application);
}
