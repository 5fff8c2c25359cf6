package com.bosch.myspin.virtualapps.music.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bosch.myspin.disconnected.host.AppHost;
import com.bosch.myspin.virtualapps.music.FakeMediaStore;
import com.bosch.myspin.virtualapps.music.service.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTransportControls;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import unnamed.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The car screen with the music service bound: the category menu, artist, album and song lists
 * with a back step, and a chosen song playing in the service and shown on Now Playing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MusicCarScreenTest.SessionTransport.class)
public class MusicCarScreenTest {

    /** Android's session binder: a controller's play request reaches the service's session. */
    @Implements(MediaController.TransportControls.class)
    public static class SessionTransport extends ShadowTransportControls {
        static MediaSession.Callback session;

        @Implementation
        protected void playFromMediaId(String mediaId, Bundle extras) {
            session.onPlayFromMediaId(mediaId, extras);
        }
    }

    @Test
    public void browsesByArtistAndPlaysTheChosenSong() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        FakeMediaStore store = FakeMediaStore.install();
        store.addSong("Alpha", "Ann", "First", 200000);
        store.addSong("Beta", "Bob", "Second", 180000);
        store.addSong("Gamma", "Ann", "First", 160000);
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        MediaSessionCompat session = ReflectionHelpers.getField(service, "mediaSession");
        SessionTransport.session = ReflectionHelpers.getField(
                ReflectionHelpers.getField(session.getMediaSession(), "mCallback"), "mCallback");

        Activity activity = AppHost.start(MusicFourWheelerActivity.class.getName(), null);
        // the first category opens by itself once the library has loaded
        idle(() -> AppHost.texts(activity).contains("Gamma"));

        activity.findViewById(ViewIds.selected_menu_entry).performClick();
        click(activity, "Artists", "Bob");
        click(activity, "Ann", "First");
        // the artist's albums are headed by all of her songs
        assertTrue(AppHost.texts(activity).toString(), AppHost.texts(activity).contains("All songs of Ann"));
        click(activity, "First", "Gamma");
        assertEquals(Arrays.asList("Artists", "First", "Ann", "2 titles", "1", "Alpha", "3:20", "2", "Gamma", "2:40"),
                AppHost.texts(activity));
        activity.findViewById(ViewIds.backButton).performClick();
        idle(() -> AppHost.texts(activity).contains("First") && !AppHost.texts(activity).contains("Gamma"));

        click(activity, "First", "Gamma");
        click(activity, "Gamma", "0:00");
        MediaMetadataCompat playing = ReflectionHelpers.getField(ReflectionHelpers.getField(session, "mImpl"), "mMetadata");
        assertEquals("Gamma", playing.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        // the session hands its metadata to the screen's controller, as Android does
        MediaController controller = (MediaController) MediaControllerCompat.getMediaController(activity).getMediaController();
        shadowOf(controller).executeOnMetadataChanged((MediaMetadata) playing.getMediaMetadata());
        idle(() -> AppHost.texts(activity).contains("Gamma - Ann"));
        TextView title = activity.findViewById(android.R.id.content).findViewById(ViewIds.title);
        assertEquals("Gamma", title.getText().toString());
        // the service stops listening to the connection, so later tests don't reach this one's session
        service.onDestroy();
    }

    /** Clicks the row showing {@code text} and waits until {@code expected} shows. */
    private static void click(Activity activity, String text, String expected) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(() -> AppHost.texts(activity).contains(expected));
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds; the library loads on the provider's threads. */
    private static void idle(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
