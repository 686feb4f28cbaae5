/* Stand-in for the uni-app/Weex SDK (not served by any registry): base of a native component; createView makes its host view, fireEvent sends an event to the page. */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.Map;

public abstract class WXComponent {
    private final WXSDKInstance instance;
    private final BasicComponentData data;
    private View hostView;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this.instance = instance;
        this.data = basicComponentData;
    }

    protected View initComponentHostView(Context context) {
        return null;
    }

    public View createView() {
        hostView = initComponentHostView(instance.getContext());
        return hostView;
    }

    public View getHostView() {
        return hostView;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        instance.fireEvent(data.mRef, type, params);
    }

    public void onActivityDestroy() {
    }

    public void onActivityPause() {
    }
}
