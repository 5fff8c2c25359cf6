/*
 * Runs the scheduled cloud update end to end. It checks the periodic job found pending, points the
 * cloud source at a temporary JSON file, starts the job service directly, and reads the posted
 * notification from the shadow NotificationManager. The steps depend on their order, since each
 * run is compared with the news seen by the run before it.
 */
package com.bosch.myspin.disconnected;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.bosch.myspin.disconnected.launcher.notification.ScheduledCloudUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.ClientFactory;
import unnamed.CloudSource;

/**
 * The hourly cloud update brings new news as a news notification.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsNotificationTest {

    private static void useNews(Application app, String news) throws Exception {
        File file = File.createTempFile("cloud", ".json", app.getFilesDir());
        try (FileWriter out = new FileWriter(file)) {
            out.write("{\"news\": [" + news + "]}");
        }
        // Each call writes a new temporary file under the app's files directory and stores its
        // path in the CloudSource preferences; commit writes synchronously, so the next update
        // sees the new path.
        app.getSharedPreferences(CloudSource.PREFS, 0).edit().putString(CloudSource.PREF_SOURCE, file.getPath()).commit();
    }

    /** Runs the scheduled job as the system does, until its tasks are done. */
    private static void runScheduledUpdate() throws Exception {
        CountDownLatch finished = new CountDownLatch(1);
        // The task registered under 99 counts the latch down when the job runs its tasks, so
        // waiting on the latch tells the test when the update has finished.
        ScheduledCloudUpdateService.registerTask(99, new ScheduledCloudUpdateService.CloudUpdateTask() {
            @Override
            public void run() {
                finished.countDown();
            }
        });
        // onStartJob returning true means the job goes on working in the background, which is why
        // the test then waits on the latch.
        assertTrue(Robolectric.buildService(ScheduledCloudUpdateService.class).create().get().onStartJob(null));
        // The wait is capped at 10 seconds, after which the assertion fails.
        assertTrue(finished.await(10, TimeUnit.SECONDS));
    }

    private static final String TWO_NEWS = "{\"messageId\": 1, \"headline\": \"New maps\", \"publishDate\": 1},"
            + "{\"messageId\": 2, \"headline\": \"Radio app\", \"priority\": \"HIGH\"}";

    @Test
    public void newNewsBecomeANewsNotificationWhileTheUserWantsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClientFactory.reset();
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The first pending job is taken as the update job; 60 × 60 × 1000 ms is one hour.
        JobInfo job = jobs.getAllPendingJobs().get(0);
        assertEquals(60 * 60 * 1000, job.getIntervalMillis());
        assertEquals(ScheduledCloudUpdateService.class.getName(), job.getService().getClassName());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        useNews(app, TWO_NEWS);
        runScheduledUpdate();
        Notification news = shadowOf(notifications).getNotification(NewsUpdateTask.NEWS_NOTIFICATION_ID);
        assertEquals("myspin_notification_channel_news", news.getChannelId());
        // Each headline becomes one text line of the notification, in the order the news is given.
        assertArrayEquals(new CharSequence[]{"New maps", "Radio app"},
                news.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));

        // only what is new since the last update is shown
        useNews(app, TWO_NEWS + ", {\"messageId\": 3, \"headline\": \"Weather\"}");
        runScheduledUpdate();
        news = shadowOf(notifications).getNotification(NewsUpdateTask.NEWS_NOTIFICATION_ID);
        // Ids 1 and 2 were shown by the previous run, so only id 3 appears.
        assertArrayEquals(new CharSequence[]{"Weather"}, news.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));

        // once the user turns them off, the news notifications go
        AppPreferences.getInstance(app).setNewsNotificationEnabled(false);
        runScheduledUpdate();
        assertNull(shadowOf(notifications).getNotification(NewsUpdateTask.NEWS_NOTIFICATION_ID));
        // Switches the preference back on so that it does not stay off after this test.
        AppPreferences.getInstance(app).setNewsNotificationEnabled(true);
    }
}
