/* Stand-in for the uni-app/Weex SDK (not served by any registry): one page; its context is the page Activity, and fireEvent hands component events to the page. */
package com.taobao.weex;

import android.content.Context;

import java.util.Map;

public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Delivers a component's event to the page's listener for it; the host overrides this. */
    public void fireEvent(String ref, String type, Map<String, Object> params) {
    }
}
