package com.bosch.myspin.disconnected.crashreport;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.bosch.myspin.launcherlib.internal.cloud.analytics.AnalyticsTransmitterService;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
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
        CrashReportData report = new CrashReportData();
        report.put(ReportField.USER_CRASH_DATE, "2026-12-16T03:00:00.000+00:00");
        report.put(ReportField.USER_APP_START_DATE, "2026-12-16T02:59:00.000+00:00");
        report.put(ReportField.ANDROID_VERSION, "15");
        report.put(ReportField.APP_VERSION_NAME, "1.0");
        report.put(ReportField.APP_VERSION_CODE, "1");
        report.put(ReportField.PACKAGE_NAME, app.getPackageName());
        report.put(ReportField.STACK_TRACE, "java.lang.IllegalStateException: the test's crash");
        report.put(ReportField.CRASH_CONFIGURATION, "orientation=1");
        report.put(ReportField.ENVIRONMENT, "getDataDirectory=/data");
        // the senders the application gave ACRA
        new CrashLogFileSender().send(app, report);
        new SharedPreferenceSender().send(app, report);
        assertTrue(read(new File(app.getExternalFilesDir(null), "crashes.log")).contains("the test's crash"));

        Robolectric.buildService(AnalyticsTransmitterService.class).create().get()
                .onBind(new Intent("com.bosch.myspin.INTENT_ACTION_BIND_ANALYTICS_TRANSMITTER_SERVICE"));
        String sent = read(new File(app.getFilesDir(), HttpClient.ANALYTICS_FILE));
        assertTrue(sent.contains("\"type\":\"CRASH\""));
        assertTrue(sent.contains("the test's crash"));
    }
}
