/* Stand-in for the uni-app host's entry Activity (not served by any registry): the page that holds the Weex instance; it passes its lifecycle and permission results to the page's modules and components, and destroys the modules with it, as the real host does. */
package io.dcloud;

import android.app.Activity;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.ArrayList;
import java.util.List;

public class PandoraEntry extends Activity {
    public final List<WXModule> modules = new ArrayList<>();
    public final List<WXComponent> components = new ArrayList<>();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (WXModule module : modules) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (WXModule module : modules) {
            module.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (WXModule module : modules) {
            module.onActivityPause();
        }
        for (WXComponent component : components) {
            component.onActivityPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (WXModule module : modules) {
            module.onActivityDestroy();
            if (module instanceof WXSDKEngine.DestroyableModule) {
                ((WXSDKEngine.DestroyableModule) module).destroy();
            }
        }
        for (WXComponent component : components) {
            component.onActivityDestroy();
        }
    }
}
