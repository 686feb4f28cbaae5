/* Stand-in for the uni-app/Weex SDK (not served by any registry): keeps the registered components. */
package com.taobao.weex;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, Class<?>> components = new HashMap<>();

    public abstract static class DestroyableModule extends WXModule {
        public abstract void destroy();
    }

    public static boolean registerComponent(String type, Class<?> clazz) throws WXException {
        if (type == null || clazz == null || !WXComponent.class.isAssignableFrom(clazz)) {
            throw new WXException("not a component: " + type);
        }
        components.put(type, clazz);
        return true;
    }

    public static Class<?> getComponentClass(String type) {
        return components.get(type);
    }
}
