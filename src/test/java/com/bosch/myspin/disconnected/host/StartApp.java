package com.bosch.myspin.disconnected.host;

import android.app.Activity;

import com.bosch.myspin.serverimpl.service.MySpinService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app the way the README says: {@code -Dstart=} an activity class or an intent action
 * (the launcher activity when empty), {@code -Dstart.extras=key=value,...}; prints the screen's
 * texts and writes target/start.png. {@code -Dstart.headunit=1.2.5} also starts the head unit
 * stand-in of that protocol version and lets the launcher detect it, so the screen shows the
 * connected state. Not part of the test suite (its name is no test's name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        String headUnitVersion = System.getProperty("start.headunit", "");
        HeadUnitHost host = headUnitVersion.isEmpty() ? null : new HeadUnitHost();
        Activity activity = AppHost.start(System.getProperty("start"),
                AppHost.extras(System.getProperty("start.extras")));
        System.out.println("Started " + activity.getClass().getName());
        if (host != null) {
            host.connect(headUnitVersion);
            host.run(500);
            System.out.println("Head unit stand-in " + headUnitVersion + ": connection state "
                    + MySpinService.getConnectionState() + " (3 connected)");
        }
        for (String text : AppHost.texts(activity)) {
            System.out.println("  " + text);
        }
        File png = AppHost.screenshot(activity, new File("target/start.png"), 1080, 1920);
        System.out.println("Screen written to " + png.getPath());
        if (host != null) {
            host.stop();
        }
    }
}
