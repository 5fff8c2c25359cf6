/*
 * Runs the two-wheeler music activity under Robolectric with the music service started and the
 * media classes shadowed by MusicScreens, and checks what the screens show: the home list, the
 * artist, album and song lists, back steps, Now Playing and shuffle all. Each test starts from the
 * screen opened in openScreen and ends with the activity and service closed in closeScreen. Moves
 * between screens go through MusicScreens.click and idle, and each check reads the texts the
 * activity shows through AppHost.texts.
 */
package com.bosch.myspin.virtualapps.music.ui;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.bosch.myspin.disconnected.R;

import com.bosch.myspin.disconnected.host.AppHost;
import com.bosch.myspin.virtualapps.music.MusicScreens;
import com.bosch.myspin.virtualapps.music.service.MusicService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlEvent;

import unnamed.BaseActivity;
import unnamed.ViewIds;

import static com.bosch.myspin.virtualapps.music.MusicScreens.click;
import static com.bosch.myspin.virtualapps.music.MusicScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The two-wheeler screen with the music service bound: the home list, the artist list, an
 * artist's albums, an album's songs, and a chosen song playing on Now Playing with its controls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MusicScreens.Session.class, MusicScreens.Controller.class, MusicScreens.Transport.class})
public class MusicTwoWheelerScreenTest {
    private MusicService service;
    private Activity activity;

    @Before
    public void openScreen() {
        service = MusicScreens.startService();
        activity = AppHost.start(MusicTwoWheelerActivity.class.getName(), null);
        // The home list only fills once the service's library has loaded, so each test waits for
        // its "Artists" entry before touching it.
        idle(() -> AppHost.texts(activity).contains("Artists"));
    }

    @After
    public void closeScreen() {
        MusicScreens.close(activity, service);
    }

    @Test
    public void browsesByArtistAndPlaysTheChosenSong() {
        // The home list holds exactly these four categories, in this order.
        assertEquals(Arrays.asList("Songs", "Artists", "Albums", "Playlists"), AppHost.texts(activity));
        click(activity, "Artists", "Bob");
        click(activity, "Ann", "All songs");
        click(activity, "First", "Gamma");
        // The song list is headed by the album and "artist - count", then each song as title,
        // track number and duration, sorted by track number (Alpha 1, then Gamma 2).
        assertEquals(Arrays.asList("First", "Ann - 2 songs", "Alpha", "1", "3:20", "Gamma", "2", "2:40"),
                AppHost.texts(activity));
        // back to the artist's albums, shown again
        back();
        // After the back step the artist's albums show again, so opening "First" must bring back
        // its song list.
        click(activity, "First", "Gamma");

        // the chosen song plays in the service, and Now Playing covers the list with it
        click(activity, "Gamma", "0:00");
        // The media controller's metadata shows that the service plays the chosen song, not only
        // that the screen names it.
        MediaMetadataCompat playing = MediaControllerCompat.getMediaController(activity).getMetadata();
        assertEquals("Gamma", playing.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        List<String> texts = AppHost.texts(activity);
        // Now Playing is added over the list, so its texts come last: title, artist, position 0:00
        // and the song's 2:40 length.
        assertEquals(Arrays.asList("Gamma", "Ann", "0:00", "2:40"), texts.subList(texts.size() - 4, texts.size()));
    }

    @Test
    public void nowPlayingControlsTheSongsInQueueOrder() {
        click(activity, "Songs", "Shuffle all");
        // Songs opens as letter groups; Beta is found in the "A · B · C · D" group.
        click(activity, "A · B · C · D", "Beta");
        click(activity, "Beta", "0:00");
        View nowPlaying = ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(android.R.id.content).getView();
        TextView title = nowPlaying.findViewById(ViewIds.n2);
        TextView artist = nowPlaying.findViewById(ViewIds.k2);
        assertEquals("Beta Bob", title.getText() + " " + artist.getText());
        // Next and previous follow the queue order Alpha, Beta, Gamma, so from Beta they reach
        // Gamma and then Beta again.
        nowPlaying.findViewById(R.id.music_playback_next).performClick();
        idle(() -> title.getText().toString().equals("Gamma"));
        nowPlaying.findViewById(R.id.music_playback_previous).performClick();
        idle(() -> title.getText().toString().equals("Beta"));

        // the progress follows playback and stands still while paused
        TextView position = nowPlaying.findViewById(ViewIds.positionText);
        Checkable playing = nowPlaying.findViewById(ViewIds.m2);
        // idleFor moves the main looper's clock on 5 s, and the position follows it to 0:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        idle(() -> position.getText().toString().equals("0:05"));
        nowPlaying.findViewById(ViewIds.i2).performClick();
        idle(() -> !playing.isChecked());
        // These 5 s pass while paused; after resuming and 5 s more the position reads 0:10, not
        // 0:15.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        nowPlaying.findViewById(ViewIds.i2).performClick();
        idle(playing::isChecked);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        idle(() -> position.getText().toString().equals("0:10"));

        // the car's knob, turned clockwise, as the SDK offers it to the activity
        ((BaseActivity) activity).handleFocusEvent(new MySpinFocusControlEvent(1011, 1001));
        // The clockwise turn moves to the next song, from Beta to Gamma.
        idle(() -> title.getText().toString().equals("Gamma"));
    }

    @Test
    public void groupedSongsOpenAGroupAndComeBackToTheGroups() {
        click(activity, "Songs", "Shuffle all");
        // The grouped list starts with "Shuffle all" and the song count, then one entry per letter
        // range.
        List<String> groups = Arrays.asList("Shuffle all", "3 items", "A · B · C · D", "E · F · G · H");
        assertEquals(groups, AppHost.texts(activity));
        click(activity, "A · B · C · D", "Beta");
        assertEquals(Arrays.asList("A · B · C · D", "Shuffle all", "3 songs", "Alpha", "Ann", "3:20", "Beta", "Bob", "3:00"),
                AppHost.texts(activity));
        // Back from a group's songs shows the same group list again.
        back();
        assertEquals(groups, AppHost.texts(activity));
        click(activity, "E · F · G · H", "Gamma");
        // "E · F · G · H" opens only its own songs, so Beta from the other group is absent.
        assertFalse(AppHost.texts(activity).contains("Beta"));
    }

    @Test
    public void shuffleAllPlaysShuffledAndThePlayingSongsGroupOpensAgain() {
        click(activity, "Songs", "Shuffle all");
        click(activity, "Shuffle all", "Gamma");
        click(activity, "Beta", "0:00");
        // Starting a song from the "Shuffle all" list turns shuffle on in the activity.
        assertTrue(((MusicTwoWheelerActivity) activity).isShuffleEnabled());
        activity.findViewById(R.id.now_playing_close).performClick();
        back();
        // while it shuffles, "shuffle all" goes back to Now Playing
        click(activity, "Shuffle all", "0:00");
        TextView title = activity.findViewById(android.R.id.content).findViewById(ViewIds.n2);
        // The title is still Beta: the song already playing is shown, and no new shuffled song is
        // started.
        assertEquals("Beta", title.getText().toString());
        activity.findViewById(R.id.now_playing_close).performClick();
        back();

        // the playing song's category opens on its group
        click(activity, "Songs", "Beta");
        // The list is the same one that opening the "A · B · C · D" group shows.
        assertEquals(Arrays.asList("A · B · C · D", "Shuffle all", "3 songs", "Alpha", "Ann", "3:20", "Beta", "Bob", "3:00"),
                AppHost.texts(activity));
    }

    // Idling the main looper after onBackPressed lets the queued screen change finish before the
    // next check.
    private void back() {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
