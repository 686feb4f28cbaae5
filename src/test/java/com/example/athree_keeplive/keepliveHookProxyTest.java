/*
 * Tests the keep-alive proxy inside the stubbed host. A shadow ActivityManager records which task
 * is moved to the front. The tests check that host start posts a notification with the app icon,
 * and that a second onCreate posts nothing more. A tap on the notification starts the entry
 * activity and brings the host's task to the front. isRunningForeground is true only when the
 * app's own process is in the foreground.
 */
package com.example.athree_keeplive;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.List;

import stubs.host.UniAppHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = keepliveHookProxyTest.MovingActivityManager.class)
public class keepliveHookProxyTest {
    private final UniAppHost host = new UniAppHost();

    /**
     * Records the task id given to moveTaskToFront instead of moving anything.
     */
    @Implements(ActivityManager.class)
    public static class MovingActivityManager extends ShadowActivityManager {
        /**
         * Static, because the test cannot reach the shadow instance. startApp sets it to -1 so a
         * stale id never passes.
         */
        static int moved;

        @Implementation
        protected void moveTaskToFront(int taskId, int flags) {
            moved = taskId;
        }
    }

    @Before
    public void startApp() throws Exception {
        // Reset before the host starts, so a value left by an earlier test does not change what
        // start does.
        keepliveHookProxy.keepliveHookProxyI = 0;
        MovingActivityManager.moved = -1;
        host.start();
    }

    @Test
    public void startPostsTheNotificationOnce() {
        // Starting the host must already have posted this notification.
        assertTrue(host.output.contains("notification UNIB86D69F: 正在运行"));
        List<Notification> posted = shadowOf(host.app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(R.drawable.icon, posted.get(0).getSmallIcon().getResId());
        // A second onCreate must leave the posted list unchanged, so the notification appears only
        // once.
        new keepliveHookProxy().onCreate(host.app);
        assertEquals(posted, shadowOf(host.app.getSystemService(NotificationManager.class)).getAllNotifications());
    }

    @Test
    public void tapStartsTheEntryAndMovesTheTaskToFront() throws Exception {
        assertTrue(host.exec("tap notification").contains("launched io.dcloud.PandoraEntry"));
        // The id moved must be the host activity's task, not just any task.
        assertEquals(host.activity.getTaskId(), MovingActivityManager.moved);
    }

    @Test
    public void isRunningForegroundOnlyForTheAppsForegroundProcess() {
        // With Robolectric's default process list the app counts as in the foreground.
        assertTrue(new keepliveHookProxy().isRunningForeground(host.app));
        RunningAppProcessInfo own = new RunningAppProcessInfo(host.app.getPackageName(), 1, null);
        RunningAppProcessInfo other = new RunningAppProcessInfo("other", 2, null);
        // The app's own process is cached while an unrelated process is in the foreground, so the
        // check must look at the app's own process and give false.
        own.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        other.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(host.app.getSystemService(ActivityManager.class)).setProcesses(List.of(own, other));
        assertFalse(new keepliveHookProxy().isRunningForeground(host.app));
    }
}
