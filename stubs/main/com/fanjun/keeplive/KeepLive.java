/* Stand-in for the KeepLive library (not served by any registry): posts the foreground notification, whose tap reaches the click listener, and reports the work as started. */
package com.fanjun.keeplive;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.fanjun.keeplive.config.ForegroundNotification;
import com.fanjun.keeplive.config.KeepLiveService;

/**
 * Starts no service, ignores the run mode, calls onWorking at once and never calls onStop, unlike
 * the KeepLive library, which keeps the app alive through services that it starts.
 */
public final class KeepLive {
    private static final String CHANNEL = "keeplive";
    private static final int NOTIFICATION_ID = 13691;

    public enum RunMode { ROGUE }

    public static void startWork(Application application, RunMode runMode, final ForegroundNotification notification, KeepLiveService service) {
        String action = application.getPackageName() + ".keeplive.NOTIFICATION_CLICK";
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notification.getForegroundNotificationClickListener().foregroundNotificationClick(context, intent);
            }
        };
        if (Build.VERSION.SDK_INT >= 33) {
            application.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(receiver, new IntentFilter(action));
        }
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_LOW));
        }
        PendingIntent click = PendingIntent.getBroadcast(application, 0,
                new Intent(action).setPackage(application.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(application, CHANNEL)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getDescription())
                .setSmallIcon(notification.getIconRes())
                .setContentIntent(click)
                .setOngoing(true)
                .build());
        service.onWorking();
    }
}
