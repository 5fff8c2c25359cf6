package com.bosch.myspin.virtualapps.music.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bosch.myspin.disconnected.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The music app's entry: with the audio permission (API 33 on) it opens the car screen and ends.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicProxyActivityTest {

    @Test
    public void withAudioPermissionOpensCarScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        Activity proxy = AppHost.start(MusicProxyActivity.class.getName(), null);
        Intent next = shadowOf(proxy).getNextStartedActivity();
        assertEquals(MusicFourWheelerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(proxy.isFinishing());
    }
}
