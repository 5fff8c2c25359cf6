package com.bosch.myspin.virtualapps.music.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bosch.myspin.disconnected.host.AppHost;
import com.bosch.myspin.disconnected.host.HeadUnitHost;
import com.bosch.myspin.serversdk.ServerSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The music app's entry: with the audio permission (API 33 on) it opens the car screen and ends;
 * on a two-wheeler's head unit it opens the compact screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicProxyActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private String nextScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        Activity proxy = AppHost.start(MusicProxyActivity.class.getName(), null);
        assertTrue(proxy.isFinishing());
        Intent next = shadowOf(proxy).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void withAudioPermissionOpensCarScreen() {
        assertEquals(MusicFourWheelerActivity.class.getName(), nextScreen());
    }

    /** The session captures the screen, in the car's pixel format: real bitmaps. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoWheelersHeadUnitGetsTheCompactScreen() throws Exception {
        HeadUnitHost host = new HeadUnitHost();
        HeadUnitStandIn headUnit = host.connectTwoWheeler();
        try {
            assertTrue(ServerSdk.getInstance().isConnected());
            assertEquals(MusicTwoWheelerActivity.class.getName(), nextScreen());
        } finally {
            host.stop();
            headUnit.close();
        }
    }
}
