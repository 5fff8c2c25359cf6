package com.bosch.myspin.virtualapps.music;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bosch.myspin.disconnected.host.AppHost;
import com.bosch.myspin.virtualapps.music.service.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.ShadowTransportControls;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The music screens with the service bound, for the tests: three songs in the media library, the
 * service's session reached through Android's session binder, and clicks on what a screen shows.
 * Tests using it list its shadows Session, Controller and Transport in their {@code @Config}.
 */
public final class MusicScreens {
    private static MediaSession session;
    private static MediaMetadata metadata;
    private static PlaybackState state;
    private static final List<MediaController> controllers = new ArrayList<>();

    private MusicScreens() {
    }

    /** Android's session binder: what the service's session publishes reaches its controllers. */
    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        @RealObject
        private MediaSession real;

        @Implementation
        protected void __constructor__(Context context, String tag) {
            super.__constructor__(context, tag);
            session = real;
        }

        @Implementation
        protected void setMetadata(MediaMetadata value) {
            metadata = value;
            for (MediaController controller : controllers) {
                shadowOf(controller).executeOnMetadataChanged(value);
            }
        }

        @Implementation
        protected void setPlaybackState(PlaybackState value) {
            state = value;
            for (MediaController controller : controllers) {
                shadowOf(controller).executeOnPlaybackStateChanged(value);
            }
        }
    }

    /** A controller of the screens starts with what the session holds. */
    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @RealObject
        private MediaController real;

        @Implementation
        protected void __constructor__(Context context, MediaSession.Token token) {
            super.__constructor__(context, token);
            setMetadata(metadata);
            setPlaybackState(state);
            controllers.add(real);
        }
    }

    /** A controller's commands reach the service's session. */
    @Implements(MediaController.TransportControls.class)
    public static class Transport extends ShadowTransportControls {
        private static MediaSession.Callback callback() {
            return ReflectionHelpers.getField(ReflectionHelpers.getField(session, "mCallback"), "mCallback");
        }

        @Implementation
        protected void playFromMediaId(String mediaId, Bundle extras) {
            callback().onPlayFromMediaId(mediaId, extras);
        }

        @Implementation
        protected void play() {
            callback().onPlay();
        }

        @Implementation
        protected void pause() {
            callback().onPause();
        }

        @Implementation
        protected void skipToNext() {
            callback().onSkipToNext();
        }

        @Implementation
        protected void skipToPrevious() {
            callback().onSkipToPrevious();
        }

        @Implementation
        protected void seekTo(long position) {
            callback().onSeekTo(position);
        }

        /** Android's session hands on the extras of the message, an empty bundle for none. */
        @Implementation
        protected void sendCustomAction(String action, Bundle extras) {
            callback().onCustomAction(action, extras == null ? new Bundle() : extras);
        }
    }

    /** Starts the service on a library of three songs and makes it bindable by the screens. */
    public static MusicService startService() {
        Application app = RuntimeEnvironment.getApplication();
        controllers.clear();
        metadata = null;
        state = null;
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        FakeMediaStore store = FakeMediaStore.install();
        store.addSong("Alpha", "Ann", "First", 200000);
        store.addSong("Beta", "Bob", "Second", 180000);
        store.addSong("Gamma", "Ann", "First", 160000);
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        return service;
    }

    /** Closes the screen and the service: neither stays registered with the app's singletons. */
    public static void close(Activity activity, MusicService service) {
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(activity);
        host.callActivityOnStop(activity);
        host.callActivityOnDestroy(activity);
        service.onDestroy();
    }

    /** Clicks the view showing {@code text} (or its clickable parent) and waits until {@code expected} shows. */
    public static void click(Activity activity, String text, String expected) {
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
    public static void idle(java.util.function.BooleanSupplier condition) {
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
