/* Stand-in for the uni-app/Weex SDK (not served by any registry): the host sets the application at start. */
package com.taobao.weex;

import android.app.Application;

public class WXEnvironment {
    public static Application sApplication;

    public static Application getApplication() {
        return sApplication;
    }
}
