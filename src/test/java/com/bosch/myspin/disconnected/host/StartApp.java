package com.bosch.myspin.disconnected.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app the way the README says: {@code -Dstart=} an activity class or an intent action
 * (the launcher activity when empty), {@code -Dstart.extras=key=value,...}; prints the screen's
 * texts and writes target/start.png. Not part of the test suite (its name is no test's name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity activity = AppHost.start(System.getProperty("start"),
                AppHost.extras(System.getProperty("start.extras")));
        System.out.println("Started " + activity.getClass().getName());
        for (String text : AppHost.texts(activity)) {
            System.out.println("  " + text);
        }
        File png = AppHost.screenshot(activity, new File("target/start.png"), 1080, 1920);
        System.out.println("Screen written to " + png.getPath());
    }
}
