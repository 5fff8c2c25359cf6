/*
 * Starts the manifest's launcher activity and writes its window, with any dialogs over it, as a
 * 320 by 480 PNG.
 */
package com.bosch.myspin.disconnected.host;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHostTest {
    @Test
    public void startsTheLauncherAndWritesItsScreen() throws Exception {
        Activity activity = AppHost.start(null, null);
        // The path is relative to the working directory, and screenshot creates its parent folder.
        File png = AppHost.screenshot(activity, new File("target/host-test.png"), 320, 480);
        assertTrue(png.length() > 0);
    }
}
