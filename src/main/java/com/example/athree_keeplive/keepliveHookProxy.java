/*
 * Process-start hook that, on its first onCreate only, starts KeepLive in ROGUE mode with a
 * foreground notification titled with the app's label. Tapping that notification calls setTopApp,
 * which launches PandoraEntry in a new task and then moves this package's running task to the
 * front. The static flag is the only shared state. getAppName and isRunningForeground are
 * standalone helpers over PackageManager and ActivityManager.
 */
package com.example.athree_keeplive;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.fanjun.keeplive.KeepLive;
import com.fanjun.keeplive.config.ForegroundNotification;
import com.fanjun.keeplive.config.ForegroundNotificationClickListener;
import com.fanjun.keeplive.config.KeepLiveService;

import java.util.List;

import io.dcloud.PandoraEntry;
import io.dcloud.weex.AppHookProxy;

public class keepliveHookProxy implements AppHookProxy {
    /**
     * Set to 1 by the first onCreate. Any later onCreate in the same process returns at once, so
     * KeepLive is started at most once per process.
     */
    static  int keepliveHookProxyI=0;
    @Override
    public void onCreate(Application application) {
        if (keepliveHookProxyI==1){return;}
        keepliveHookProxyI=1;

        //通知栏简单设置
        ForegroundNotification foregroundNotification=new ForegroundNotification(
                getAppName(application),
                "正在运行",R.drawable.icon,new  ForegroundNotificationClickListener(){
            @Override
            public void foregroundNotificationClick(Context context, Intent intent) {

                // Uses the captured Application's context; the context and intent handed to the
                // click callback are ignored.
                setTopApp(application.getApplicationContext());

            }
        });
        // Both service callbacks only log, so nothing of this app's own runs between onWorking and
        // onStop.
        KeepLive.startWork(application, KeepLive.RunMode.ROGUE, foregroundNotification, new KeepLiveService() {
            @Override
            public void onWorking() {
                Log.e("######", "onWorking");
            }

            @Override
            public void onStop() {
                Log.e("######", "onStop");
            }
        });


    }
    public void setTopApp(Context ctx) {
        Intent intent = new Intent(ctx, PandoraEntry.class);
        // NEW_TASK is needed because ctx here is an application context, and starting an activity
        // from a non-Activity context requires it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
        ActivityManager activtyManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans at most 100 tasks and brings forward the first whose top activity belongs to this
        // package. If none matches, only the startActivity above takes effect.
        List<RunningTaskInfo> taskInfos = activtyManager.getRunningTasks(100);
        for (RunningTaskInfo task : taskInfos) {
            if (task.topActivity.getPackageName().equals(ctx.getPackageName())) {
                activtyManager.moveTaskToFront(task.id, 0);
                break;
            }
        }
    }
    public boolean isRunningForeground(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                // Matches on process name, so a foreground process of this app with a different
                // name does not count.
                if (appProcess.processName.equals(ctx.getApplicationInfo().processName)) {
                    return true;
                }
            }
        }
        return false;
    }
    public synchronized static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // labelRes is 0 when the label is not a string resource. getString then throws, and
            // the catch returns null, which is what gets passed as the notification title.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
