/*
 * Stand-in for the uni-app host program (not served by any registry). It does the host's part and
 * no more: starts the app under Robolectric (the manifest's Application, every hooksClass of
 * assets/dcloud_uniplugins.json, then PandoraEntry with one WXSDKInstance holding the json's
 * modules), then reads page calls from standard input, one a line, and prints what comes back.
 * The commands are listed in the README.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quanoria.TaskService;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UniAppHost {
    /** Every line printed, in order; tests read it. */
    public final List<String> output = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, WXModule> modules = new HashMap<>();
    public final Map<String, WXComponent> components = new HashMap<>();
    public Application app;
    public io.dcloud.PandoraEntry activity;
    private org.robolectric.android.controller.ActivityController<io.dcloud.PandoraEntry> page;
    public WXSDKInstance instance;

    private ServiceController<TaskService> service;
    private int startId;
    private int broadcastsSeen;
    private int toastsSeen;
    private int notificationsSeen;
    private ShadowActivity.PermissionsRequest lastSeenRequest;
    private ShadowActivity.PermissionsRequest pendingRequest;
    private float touchX;
    private float touchY;
    private long touchDownTime;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(UniAppHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            exec(line);
        }
    }

    /** Starts the app as the uni-app host does. */
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WXEnvironment.sApplication = app;
        // The device's shared storage, listed among the external dirs as on a phone.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir(android.os.Environment.getExternalStorageDirectory().getAbsolutePath());
        Robolectric.setupContentProvider(stubs.media.MediaStoreProvider.class, "media");
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        // All-files access starts as the platform's default: not granted until the user allows it.
        ((android.app.AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid,
                app.getPackageName(), android.app.AppOpsManager.MODE_DEFAULT);
        // Install-time permissions of the manifest; runtime ones wait for grant/deny.
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.FOREGROUND_SERVICE, android.Manifest.permission.REORDER_TASKS);
        // A permission request while another is open is cancelled, as Activity.requestPermissions does.
        ActivityCompat.setPermissionCompatDelegate(new ActivityCompat.PermissionCompatDelegate() {
            @Override
            public boolean requestPermissions(Activity a, String[] permissions, int requestCode) {
                onPermissionRequest(new ShadowActivity.PermissionsRequest(permissions, requestCode));
                return true;
            }

            @Override
            public boolean onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
                return false;
            }
        });
        JSONArray plugins = JSON.parseObject(readAsset("dcloud_uniplugins.json")).getJSONArray("nativePlugins");
        for (int i = 0; i < plugins.size(); i++) {
            String hook = plugins.getJSONObject(i).getString("hooksClass");
            if (hook != null) {
                ((io.dcloud.weex.AppHookProxy) Class.forName(hook).getDeclaredConstructor().newInstance()).onCreate(app);
            }
        }
        page = Robolectric.buildActivity(io.dcloud.PandoraEntry.class).setup();
        activity = page.get();
        // As the system lists it: the app's process in the foreground, its task topped by PandoraEntry.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getApplicationInfo().processName, android.os.Process.myPid(), new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.id = activity.getTaskId();
        task.topActivity = activity.getComponentName();
        org.robolectric.shadows.ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        am.setProcesses(List.of(process));
        am.setTasks(List.of(task));
        instance = new WXSDKInstance(activity) {
            @Override
            public void fireEvent(String ref, String type, Map<String, Object> params) {
                print("event " + type + " " + JSON.toJSONString(params));
            }
        };
        for (int i = 0; i < plugins.size(); i++) {
            JSONArray entries = plugins.getJSONObject(i).getJSONArray("plugins");
            for (int k = 0; entries != null && k < entries.size(); k++) {
                JSONObject entry = entries.getJSONObject(k);
                if ("module".equals(entry.getString("type"))) {
                    WXModule module = (WXModule) Class.forName(entry.getString("class")).getDeclaredConstructor().newInstance();
                    module.mWXSDKInstance = instance;
                    modules.put(entry.getString("name"), module);
                    activity.modules.add(module);
                }
            }
        }
        settle();
    }

    /** Runs one command line and returns what it printed. */
    public List<String> exec(String line) throws Exception {
        int from = output.size();
        String[] words = line.trim().split("\\s+");
        String[] p = line.trim().split("\\s+", 3);
        String rest = p.length > 2 ? p[2] : "{}";
        switch (p[0]) {
            case "":
            case "#":
                break;
            case "wait":
                pass(Double.parseDouble(p[1]));
                break;
            case "grant":
            case "deny":
                answerPermission(p[0].equals("grant"), List.of(words).subList(1, words.length));
                break;
            case "close":
                page.pause().stop().destroy();
                break;
            case "service":
                startService(p.length > 1 && !p[1].startsWith("{") ? p[1] : null,
                        p.length > 1 && p[1].startsWith("{") ? line.trim().substring(8) : rest);
                break;
            case "component":
                createComponent(p[1]);
                break;
            case "tap":
                if (p[1].equals("notification")) {
                    tapNotification();
                } else {
                    ((ViewGroup) components.values().iterator().next().getHostView()).getChildAt(Integer.parseInt(p[1])).performClick();
                }
                break;
            case "touch":
                touch(words);
                break;
            default:
                call(p[0], p[1], rest);
        }
        settle();
        synchronized (output) {
            return new ArrayList<>(output.subList(from, output.size()));
        }
    }

    public void print(String line) {
        output.add(line);
        System.out.println(line);
    }

    /** Calls the @JSMethod of a module or component as a page does. */
    private void call(String name, String method, String options) throws Exception {
        Object target = modules.containsKey(name) ? modules.get(name) : components.get(name);
        if (target == null) {
            print(name + ": no such module or component");
            return;
        }
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(method) || m.getAnnotation(JSMethod.class) == null) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Every parameter that is not a callback gets the whole options object, parsed
                // anew, unlike Weex, which converts each JS argument separately. Callbacks print
                // their answer rather than sending it to a page.
                args[i] = types[i] == JSCallback.class ? callback(name + "." + method) : JSON.parseObject(options);
            }
            try {
                Object value = m.invoke(target, args);
                // As in Weex, only a module's method run off the UI thread answers by its return value.
                if (m.getReturnType() != void.class && target instanceof WXModule && !m.getAnnotation(JSMethod.class).uiThread()) {
                    print(name + "." + method + " -> " + JSON.toJSONString(value));
                }
            } catch (InvocationTargetException e) {
                print(name + "." + method + " threw " + e.getCause());
                e.getCause().printStackTrace();
            }
            return;
        }
        print(name + "." + method + ": no such method");
    }

    private JSCallback callback(String label) {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                print(label + " -> " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
    }

    private void createComponent(String type) throws Exception {
        Class<?> cls = WXSDKEngine.getComponentClass(type);
        if (cls == null) {
            print(type + ": no such component");
            return;
        }
        WXComponent component = (WXComponent) cls
                .getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class)
                .newInstance(instance, null, new BasicComponentData(String.valueOf(components.size() + 1), type));
        View view = component.createView();
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        components.put(type, component);
        activity.components.add(component);
        print("component " + type + " -> " + view.getClass().getName());
    }

    private void startService(String action, String extras) {
        Intent intent = new Intent(app, TaskService.class);
        intent.setAction(action);
        JSONObject json = JSON.parseObject(extras);
        for (String key : json.keySet()) {
            intent.putExtra(key, json.getString(key));
        }
        if (service == null) {
            service = Robolectric.buildService(TaskService.class).create();
        }
        service.withIntent(intent).startCommand(0, ++startId);
    }

    private void onPermissionRequest(ShadowActivity.PermissionsRequest request) {
        if (pendingRequest != null) {
            activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
            return;
        }
        pendingRequest = request;
        print("permission request " + request.requestCode + " " + JSON.toJSONString(request.requestedPermissions));
    }

    /** Answers every permission of the open request so, or only the named ones (the rest the other way). */
    private void answerPermission(boolean grant, List<String> named) {
        ShadowActivity.PermissionsRequest request = pendingRequest;
        if (request == null) {
            print("no permission request");
            return;
        }
        pendingRequest = null;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            if (named.isEmpty() || named.contains(permission) ? grant : !grant) {
                results[i] = PackageManager.PERMISSION_GRANTED;
                shadowOf(app).grantPermissions(permission);
            } else {
                results[i] = PackageManager.PERMISSION_DENIED;
                shadowOf(app).denyPermissions(permission);
            }
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void tapNotification() throws Exception {
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        if (posted.isEmpty()) {
            print("no notification");
            return;
        }
        posted.get(posted.size() - 1).contentIntent.send();
    }

    private void touch(String[] p) {
        View view = components.values().iterator().next().getHostView();
        long now = SystemClock.uptimeMillis();
        int action;
        if (p[1].equals("down")) {
            touchDownTime = now;
            touchX = view.getWidth() / 2f;
            touchY = view.getHeight() / 2f;
            action = MotionEvent.ACTION_DOWN;
        } else if (p[1].equals("move")) {
            touchX += Float.parseFloat(p[2]);
            touchY += Float.parseFloat(p[3]);
            action = MotionEvent.ACTION_MOVE;
        } else {
            action = MotionEvent.ACTION_UP;
        }
        MotionEvent event = MotionEvent.obtain(touchDownTime, now, action, touchX, touchY, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Lets the given time pass on the main looper and the clock, so posted work and timers run. */
    public void pass(double seconds) throws InterruptedException {
        for (long i = Math.round(seconds * 10); i > 0; i--) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            report();
        }
    }

    private void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        report();
    }

    /** Prints what the app did since the last look: requests, broadcasts, screens, toasts, notifications. */
    private void report() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != lastSeenRequest) {
            lastSeenRequest = request;
            onPermissionRequest(request);
        }
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        while (broadcastsSeen < broadcasts.size()) {
            Intent intent = broadcasts.get(broadcastsSeen++);
            print("broadcast " + intent.getAction() + " " + extras(intent));
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            // the platform's permission dialog is shown above as the request
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                launch(started);
            }
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            print("toast " + ShadowToast.getTextOfLatestToast());
        }
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        while (notificationsSeen < posted.size()) {
            Bundle extras = posted.get(notificationsSeen++).extras;
            print("notification " + extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                    + extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    /** An Activity of this app is launched; any other screen is only printed. */
    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        if (intent.getComponent() != null && app.getPackageManager().resolveActivity(intent, 0) != null) {
            try {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildActivity(cls, intent).setup();
                print("launched " + cls.getName());
                return;
            } catch (ClassNotFoundException e) {
                // not one of this app's classes: printed below
            }
        }
        print("started " + intent.toUri(0));
    }

    private static String extras(Intent intent) {
        JSONObject json = new JSONObject(true);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                json.put(key, extras.get(key));
            }
        }
        return json.toJSONString();
    }

    private String readAsset(String name) throws Exception {
        try (InputStream in = app.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
