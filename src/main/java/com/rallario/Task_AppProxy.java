/*
 * Hooks application startup to register the com.rallario.TaskVideo class with the Weex engine
 * under the component name taskvideo, so pages can use that tag.
 */
package com.rallario;

import android.app.Application;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import io.dcloud.weex.AppHookProxy;

public class Task_AppProxy implements AppHookProxy {
    @Override
    public void onCreate(Application application) {
        try {
            Class<?> wxModuleClass = null;
            try {
                wxModuleClass = Class.forName("com.rallario.TaskVideo");
            } catch (ClassNotFoundException e) {
                // A missing class becomes an Error, which the WXException handler below does not
                // catch, so startup fails rather than continuing.
                throw new NoClassDefFoundError(e.getMessage());
            }
            WXSDKEngine.registerComponent(("taskvideo"), wxModuleClass);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }
}
