package com.bosch.myspin.virtualapps.music.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.bosch.myspin.disconnected.host.AppHost;
import com.bosch.myspin.disconnected.host.HeadUnitHost;
import com.bosch.myspin.serversdk.ServerSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import unnamed.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The music app's entry: with the audio permission (API 33 on) it opens the car screen and ends;
 * on a two-wheeler's head unit it opens the compact screen; without it, it explains on the car
 * why it can't play, and ends on the explanation's button.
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

    /** The first button under the view. */
    private static Button button(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Without the permission, the car's frame shows the explanation centred over the dimmed
     * window; the car's touch on its button, where the frame shows it, ends the proxy.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withoutAudioPermissionTheCarShowsTheExplanationAndItsButtonEndsTheProxy() throws Exception {
        HeadUnitHost host = new HeadUnitHost();
        AppHost.start(null, null);
        HeadUnitStandIn headUnit = host.connect("1.2.5");
        try {
            Activity proxy = AppHost.start(MusicProxyActivity.class.getName(), null);
            View window = proxy.getWindow().getDecorView();
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue("the dialog fits the window", dialog.getWidth() <= window.getWidth() && dialog.getHeight() <= window.getHeight());
            // the window enlarged to the car's screen, dimmed as the dialog's window dims it, and
            // the dialog's window over it, centred
            WindowManager.LayoutParams attributes = ShadowDialog.getLatestDialog().getWindow().getAttributes();
            int left = (window.getWidth() - dialog.getWidth()) / 2;
            int top = (window.getHeight() - dialog.getHeight()) / 2;
            Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screen);
            canvas.scale(800f / window.getWidth(), 480f / window.getHeight());
            window.draw(canvas);
            canvas.drawColor(Color.argb((int) (attributes.dimAmount * 255), 0, 0, 0));
            canvas.translate(left, top);
            dialog.draw(canvas);
            Bitmap expected = screen.copy(Bitmap.Config.RGB_565, false);
            boolean whole = false;
            for (int i = 0; i < 500 && !whole; i++) {
                host.run(10);
                byte[] frame = headUnit.awaitPacket(26, 1);
                whole = frame != null && expected.sameAs(HeadUnitStandIn.decodeFrame(frame, 800, 480));
            }
            assertTrue("a frame shows the dialog over the dimmed window", whole);

            Button button = button(dialog);
            int[] place = new int[2];
            button.getLocationInWindow(place);
            int carX = (left + place[0] + button.getWidth() / 2) * 800 / window.getWidth();
            int carY = (top + place[1] + button.getHeight() / 2) * 480 / window.getHeight();
            headUnit.sendTouch(1, carX, carY);
            headUnit.sendTouch(2, carX, carY);
            for (int i = 0; i < 300 && !proxy.isFinishing(); i++) {
                host.run(10);
            }
            assertTrue(proxy.isFinishing());
        } finally {
            host.stop();
            headUnit.close();
        }
    }
}
