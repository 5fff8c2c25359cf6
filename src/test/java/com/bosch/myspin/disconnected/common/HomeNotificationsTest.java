/*
 * Checks, under Robolectric, that the projection service's notification shown while a head unit is
 * connected opens the launcher activity, and that its first action ends the session. The
 * HeadUnitHost is built before AppHost starts the launcher, so the launcher's binds reach the
 * service. The finally block stops the host and closes the head unit even when an assertion fails.
 */
package com.bosch.myspin.disconnected.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bosch.myspin.disconnected.host.AppHost;
import com.bosch.myspin.disconnected.host.HeadUnitHost;
import com.bosch.myspin.disconnected.launcher.LauncherActivity;
import com.bosch.myspin.serverimpl.service.MySpinService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.HeadUnitStandIn;

@RunWith(RobolectricTestRunner.class)
public class HomeNotificationsTest {

    /** The notification that the projection service shows while connected, from the launcher's start. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theServicesNotificationOpensTheHomeActivityAndItsStopActionStopsTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HeadUnitHost host = new HeadUnitHost();
        AppHost.start(null, null);
        HeadUnitStandIn headUnit = host.connect("1.2.5");
        try {
            // 3 is the state HeadUnitHost.connect waits for, but connect also returns after ten
            // seconds without reaching it, so this assertion catches a failed connection.
            assertEquals(3, MySpinService.getConnectionState());
            Notification notification = shadowOf((NotificationManager) app.getSystemService(
                    Context.NOTIFICATION_SERVICE)).getNotification(116633);

            // getSavedIntent gives the intent wrapped in the pending intent, and resolving it
            // shows which activity of the manifest it reaches.
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(LauncherActivity.class.getName(),
                    app.getPackageManager().resolveActivity(open, 0).activityInfo.name);

            notification.actions[0].actionIntent.send();
            // Sending the action's pending intent only queues work, so the looper is run in 10 ms
            // steps, at most 500 times, until the state falls to 0.
            for (int i = 0; i < 500 && MySpinService.getConnectionState() != 0; i++) {
                host.run(10);
            }
            assertEquals(0, MySpinService.getConnectionState());
        } finally {
            host.stop();
            headUnit.close();
        }
    }
}
