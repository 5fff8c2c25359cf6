/*
 * Checks in one Robolectric test what application start-up leaves in place: the application class,
 * the default crash handler, the launcher registration, two notification channels, pending job
 * 49148 and the US default locale. It then starts the host and expects a LauncherActivity that
 * shows the disconnected-state text.
 */
package com.bosch.myspin.disconnected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;

import com.bosch.myspin.disconnected.host.AppHost;
import com.bosch.myspin.disconnected.launcher.LauncherActivity;
import com.bosch.myspin.launcherlib.MySpinLauncher;

import org.acra.ErrorReporter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void theApplicationSetsUpTheAppAndTheLauncherShowsThePhoneMenu() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof MySpinApplication);
        // by name: the handler is global, and a test of another sandbox may have installed its own copy
        assertEquals(ErrorReporter.class.getName(), Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
        assertTrue(MySpinLauncher.getInstance().isRegistered());
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel("myspin_notification_channel_sdk"));
        assertNotNull(notifications.getNotificationChannel("myspin_notification_channel_news"));
        assertNotNull(context.getSystemService(JobScheduler.class).getPendingJob(49148));
        assertEquals(Locale.US, Locale.getDefault());

        // AppHost.start with two null arguments is expected to open the launcher activity.
        Activity activity = AppHost.start(null, null);
        assertTrue(activity instanceof LauncherActivity);
        // The expected text comes from the string resource, so it is resolved under the default
        // locale checked above.
        assertTrue(AppHost.texts(activity).contains(context.getString(R.string.launcher_state_disconnected)));
    }
}
