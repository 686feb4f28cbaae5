/*
 * Application-start hook whose onCreate does nothing.
 */
package com.example.athree_xunlei;

import android.app.Application;

import io.dcloud.weex.AppHookProxy;

public class xunleiHookProxy implements AppHookProxy {
    @Override
    public void onCreate(Application application) {

    }
}
