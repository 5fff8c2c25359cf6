/*
 * Builds a new service for each test over a three-song FakeMediaStore and waits until its provider
 * has loaded the library. Each test then drives the service through the MediaSession.Callback
 * fetched by reflection, the same object a controller's transport controls would reach. Results
 * are read back from the session's playback state and metadata, from a MediaBrowserCompat bound to
 * the service, from the favourites store and from the last foreground notification. setUp clears
 * the favourites singleton so earlier tests leave nothing behind.
 */
package com.bosch.myspin.virtualapps.music.service;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.TelephonyManager;

import com.bosch.myspin.virtualapps.music.FakeMediaStore;
import com.bosch.myspin.virtualapps.music.MusicScreens;
import com.bosch.myspin.virtualapps.music.datatypes.Song;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import unnamed.FavoritesStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The music service on a MediaStore with three songs: it plays by media id in queue order, pauses
 * for noise, calls and lost focus, keeps the favourites and shows the playback notification.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private Application app;
    private FakeMediaStore store;
    /**
     * Row id of Alpha. Beta and Gamma are inserted next on the same fresh database, so their ids
     * are alpha + 1 and alpha + 2.
     */
    private long alpha;
    private MusicService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the static instance makes getInstance build a new favourites store for this
        // test.
        ReflectionHelpers.setStaticField(FavoritesStore.class, "instance", null);
        // Robolectric starts with no runtime permissions granted, so both are granted before the
        // service is created.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_PHONE_STATE);
        // Each data source reports a duration of 200000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        store = FakeMediaStore.install();
        alpha = store.addSong("Alpha", "Ann", "First", 200000);
        store.addSong("Beta", "Bob", "Second", 180000);
        store.addSong("Gamma", "Ann", "First", 160000);
        service = Robolectric.buildService(MusicService.class).create().get();
        // the library loads on the provider's own threads
        MusicScreens.idle(() -> queueOf(songId(alpha, "alpha")).size() == 3);
    }

    /** The service stops listening to the app's connection, so later tests don't reach it. */
    @After
    public void tearDown() {
        service.onDestroy();
    }

    private static String songId(long id, String titleKey) {
        return "id:" + id + "[" + titleKey + "]@__songs__" + titleKey;
    }

    private List<Song> queueOf(String mediaId) {
        MusicProvider provider = ReflectionHelpers.getField(service, "musicProvider");
        // Keeps retrying until a read completes without a concurrent change. The queue is rebuilt
        // from empty on every attempt.
        while (true) {
            try {
                List<Song> queue = new ArrayList<>();
                provider.findSongPosition(mediaId, queue);
                return queue;
            } catch (ConcurrentModificationException e) {
                // the provider's thread is loading its lists again on a change; read once it is done
            }
        }
    }

    /** The session's transport controls as MediaController would reach them. */
    private MediaSession.Callback controls() {
        MediaSessionCompat session = ReflectionHelpers.getField(service, "mediaSession");
        // The framework session's mCallback is a wrapper whose own mCallback is the Callback the
        // compat session registered. Calling it runs the command directly on the test thread.
        Object handler = ReflectionHelpers.getField(session.getMediaSession(), "mCallback");
        return ReflectionHelpers.getField(handler, "mCallback");
    }

    private MediaSessionCompat session() {
        return ReflectionHelpers.getField(service, "mediaSession");
    }

    private int state() {
        // Posted state updates must run before the read. A session without any state counts as
        // STATE_NONE.
        shadowOf(Looper.getMainLooper()).idle();
        PlaybackStateCompat state = session().getController().getPlaybackState();
        return state == null ? PlaybackStateCompat.STATE_NONE : state.getState();
    }

    /** The metadata the service put on its session. */
    private MediaMetadataCompat metadata() {
        // Reads the field the compat session keeps, rather than the metadata a controller would
        // receive.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(session(), "mImpl"), "mMetadata");
    }

    private String playingTitle() {
        return metadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE);
    }

    private void playAlpha() {
        controls().onPlayFromMediaId(songId(alpha, "alpha"), new Bundle());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
    }

    /** The children of a media id, as a media browser of the app receives them. */
    private List<MediaBrowserCompat.MediaItem> browse(String parentId) {
        ComponentName name = new ComponentName(app, MusicService.class);
        // Makes bindService hand the browser the service's own binder.
        shadowOf(app).setComponentNameAndServiceForBindService(name,
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        MediaBrowserCompat browser = new MediaBrowserCompat(app, name, new MediaBrowserCompat.ConnectionCallback(), null);
        browser.connect();
        // Lets the connection complete before subscribing.
        shadowOf(Looper.getMainLooper()).idle();
        List<MediaBrowserCompat.MediaItem> children = new ArrayList<>();
        browser.subscribe(parentId, new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String id, List<MediaBrowserCompat.MediaItem> items) {
                children.addAll(items);
            }
        });
        // Delivers the children to the callback. If none arrive, the list stays empty.
        shadowOf(Looper.getMainLooper()).idle();
        // Disconnecting lets each call bind and connect anew.
        browser.disconnect();
        return children;
    }

    @Test
    public void servesTheMediaTree() {
        // The root offers four entries.
        assertEquals(4, browse(MusicService.ROOT_ID).size());
        List<MediaBrowserCompat.MediaItem> artists = browse("__artists__");
        // Ann and Bob are the two artists.
        assertEquals(2, artists.size());
        // Ann's albums, headed by all of her songs
        List<MediaBrowserCompat.MediaItem> albums = browse(artists.get(0).getMediaId());
        // Ann's one album "First", preceded by the entry for all of her songs.
        assertEquals(2, albums.size());
        // Index 1 is "First", which holds Alpha and Gamma.
        List<MediaBrowserCompat.MediaItem> songs = browse(albums.get(1).getMediaId());
        assertEquals("Alpha", songs.get(0).getDescription().getTitle().toString());
        assertEquals(2, songs.size());
    }

    @Test
    public void playsByMediaIdInQueueOrder() {
        playAlpha();
        MediaMetadataCompat metadata = metadata();
        assertEquals("Alpha", metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        assertEquals("Ann", metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        assertEquals(200000, metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));

        // In queue order Beta follows Alpha, and skipping back returns to Alpha.
        controls().onSkipToNext();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
        assertEquals("Beta", playingTitle());
        controls().onSkipToPrevious();
        // Called only to run the main looper before reading the title.
        state();
        assertEquals("Alpha", playingTitle());

        controls().onPause();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
        controls().onPlay();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
    }

    /** The session's position a second on, as Now Playing's bar counts it from the last state. */
    private long positionASecondOn() {
        // Advances the clock by one second. While playing, the position is extrapolated from the
        // last update time; while paused, it is the stored position.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        PlaybackStateCompat state = session().getController().getPlaybackState();
        long played = state.getState() == PlaybackStateCompat.STATE_PLAYING
                ? android.os.SystemClock.elapsedRealtime() - state.getLastPositionUpdateTime() : 0;
        return state.getPosition() + played;
    }

    @Test
    public void aSeekPlayingOrPausedGoesOnFromItsTarget() {
        playAlpha();
        controls().onSeekTo(99000);
        // A seek to 99000 while playing should read about 100000 a second later, within 50 ms.
        assertEquals(100000, positionASecondOn(), 50);
        controls().onPause();
        state();
        controls().onSeekTo(50000);
        // Paused, the position stays exactly at the seek target.
        assertEquals(50000, positionASecondOn());
    }

    @Test
    public void shufflePlaysTheChosenSongFirstThenEachOtherOnce() {
        Bundle shuffle = new Bundle();
        shuffle.putBoolean(MusicService.EXTRA_PLAY_WITH_SHUFFLE, true);
        // nothing to play: no queue, nothing happens
        controls().onPlayFromMediaId("id:0[none]@__playlists__none", shuffle);
        assertEquals(PlaybackStateCompat.STATE_NONE, state());

        // alpha + 1 is Beta's id.
        controls().onPlayFromMediaId(songId(alpha + 1, "beta"), shuffle);
        state();
        assertEquals("Beta", playingTitle());
        java.util.Set<String> others = new java.util.HashSet<>();
        // Two skips visit the other songs. The set ignores the shuffled order and only checks that
        // Alpha and Gamma each come once.
        for (int i = 0; i < 2; i++) {
            controls().onSkipToNext();
            state();
            others.add(playingTitle());
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Alpha", "Gamma")), others);
        // A third skip wraps round to the chosen song that heads the shuffled queue.
        controls().onSkipToNext();
        state();
        assertEquals("Beta", playingTitle());
    }

    @Test
    public void aSongAddedWhilePlayingJoinsTheQueue() {
        playAlpha();
        store.addSong("Alps", "Ann", "First", 150000);
        // the provider reloads at most once a minute: the last reload lies a minute back
        ReflectionHelpers.setField(ReflectionHelpers.getField(service, "musicProvider"), "lastUpdateTime", 0L);
        // Notifying the external audio URI makes the provider reload, and the wait lasts until the
        // queue holds four songs.
        app.getContentResolver().notifyChange(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
        MusicScreens.idle(() -> queueOf(songId(alpha, "alpha")).size() == 4);
        controls().onSkipToNext();
        state();
        // By title key "alps" sorts between "alpha" and "beta", so it follows Alpha.
        assertEquals("Alps", playingTitle());
    }

    @Test
    public void pausesForNoiseCallsAndLostFocus() {
        playAlpha();
        // The noisy broadcast must pause playback.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());

        controls().onPlay();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
        // The listener of the focus request the service made when playback started.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        // A transient loss pauses playback, and regaining focus resumes it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());

        // commands are refused while a call is active
        controls().onPause();
        // With the phone ringing, play must leave the state paused.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        controls().onPlay();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
    }

    @Test
    public void favouriteToggleUpdatesTheFavouritesPlaylist() {
        playAlpha();
        // The toggle adds the playing song to the favourites store, and the same toggle below
        // removes it again.
        controls().onCustomAction("com.bosch.myspin.music.CUSTOM_ACTION_TOGGLE_FAVORITE", new Bundle());
        assertTrue(FavoritesStore.getInstance(app).containsTrack(alpha));
        assertTrue(favouriteFlag());
        // The favourites playlist is addressed by the name FavoritesManager gives it, with Alpha
        // as the song.
        String favourites = "id:" + alpha + "[alpha]@__playlists__" + FavoritesManager.getPlaylistName(app);
        MusicScreens.idle(() -> queueOf(favourites).size() == 1);

        controls().onCustomAction("com.bosch.myspin.music.CUSTOM_ACTION_TOGGLE_FAVORITE", new Bundle());
        assertFalse(FavoritesStore.getInstance(app).containsTrack(alpha));
        assertFalse(favouriteFlag());
        MusicScreens.idle(() -> queueOf(favourites).isEmpty());
    }

    private boolean favouriteFlag() {
        // Returns the flag from the extras of the first custom action whose name ends in
        // TOGGLE_FAVORITE, and fails if the state has no such action.
        for (PlaybackStateCompat.CustomAction action : session().getController().getPlaybackState().getCustomActions()) {
            if (action.getAction().endsWith("TOGGLE_FAVORITE")) {
                return action.getExtras().getBoolean(MusicService.EXTRA_FAVORITE);
            }
        }
        throw new AssertionError("no favourite action");
    }

    @Test
    public void notificationShowsThePlayingSongWithItsActions() {
        playAlpha();
        // the session hands its metadata to the notification's controller, as Android does
        MediaNotificationManager manager = ReflectionHelpers.getField(service, "notificationController");
        MediaControllerCompat controller = ReflectionHelpers.getField(manager, "mediaController");
        shadowOf((MediaController) controller.getMediaController())
                .executeOnMetadataChanged((MediaMetadata) metadata().getMediaMetadata());
        // Lets the notification controller post the updated notification.
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Alpha", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Three actions, the middle one titled pause because the song is playing.
        assertEquals(3, notification.actions.length);
        assertEquals(app.getString(unnamed.StringIds.pause), notification.actions[1].title.toString());
    }
}
