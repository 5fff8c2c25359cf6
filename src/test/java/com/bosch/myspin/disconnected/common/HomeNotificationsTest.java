package com.bosch.myspin.disconnected.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.bosch.myspin.disconnected.launcher.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class HomeNotificationsTest {

    @Test
    public void theNotificationOpensTheHomeActivityAndItsStopActionStopsTheService() {
        Application app = RuntimeEnvironment.getApplication();
        Notification notification = HomeNotifications.createHomeNotificationWithAction(app);

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);

        ShadowPendingIntent stop = shadowOf(notification.actions[0].actionIntent);
        assertTrue(stop.isForegroundService());
        assertEquals("com.bosch.myspin.ACTION_STOP_MYSPIN_SERVICE", stop.getSavedIntent().getAction());
        assertEquals("com.bosch.myspin.serverimpl.service.MySpinService",
                stop.getSavedIntent().getComponent().getClassName());
    }
}
