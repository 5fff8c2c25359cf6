package com.bosch.myspin.disconnected.crashreport;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.bosch.myspin.launcherlib.internal.cloud.analytics.AnalyticsTransmitterService;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unnamed.ClientFactory;
import unnamed.HttpClient;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    private static String read(File file) throws Exception {
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void aCrashIsLoggedStoredAndSentAsAnAnalyticsEventAtTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClientFactory.reset();
        // ACRA sets itself up once a process, so it still serves an earlier test's application:
        // this one starts again with ACRA set up afresh.
        Field acraApplication = ACRA.class.getDeclaredField("mApplication");
        acraApplication.setAccessible(true);
        acraApplication.set(null, null);
        app.onTerminate();
        app.onCreate();
        // What ACRA's handler does with an uncaught exception, but the test's process goes on.
        ACRA.getErrorReporter().handleException(new IllegalStateException("the test's crash"), false);
        // ACRA hands the report to the application's senders on a thread of its own.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().equals("org.acra.SendWorker")) {
                thread.join(60000);
            }
        }
        assertTrue(read(new File(app.getExternalFilesDir(null), "crashes.log")).contains("the test's crash"));

        Robolectric.buildService(AnalyticsTransmitterService.class).create().get()
                .onBind(new Intent("com.bosch.myspin.INTENT_ACTION_BIND_ANALYTICS_TRANSMITTER_SERVICE"));
        String sent = read(new File(app.getFilesDir(), HttpClient.ANALYTICS_FILE));
        assertTrue(sent.contains("\"type\":\"CRASH\""));
        assertTrue(sent.contains("the test's crash"));
    }
}
