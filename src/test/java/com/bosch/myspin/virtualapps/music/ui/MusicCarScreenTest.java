package com.bosch.myspin.virtualapps.music.ui;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.SeekBar;
import android.widget.TextView;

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
import java.util.HashSet;
import java.util.Set;

import unnamed.FavoritesStore;

import unnamed.ViewIds;

import static com.bosch.myspin.virtualapps.music.MusicScreens.click;
import static com.bosch.myspin.virtualapps.music.MusicScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The car screen with the music service bound: the category menu, artist, album and song lists
 * with a back step, and a chosen song playing on Now Playing with its controls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MusicScreens.Session.class, MusicScreens.Controller.class, MusicScreens.Transport.class})
public class MusicCarScreenTest {
    private MusicService service;
    private Activity activity;

    @Before
    public void openScreen() {
        service = MusicScreens.startService();
        activity = AppHost.start(MusicFourWheelerActivity.class.getName(), null);
        // the first category (all songs) opens by itself once the library has loaded
        idle(() -> AppHost.texts(activity).contains("Gamma"));
    }

    @After
    public void closeScreen() {
        MusicScreens.close(activity, service);
    }

    @Test
    public void browsesByArtistAndPlaysTheChosenSong() {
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
        idle(() -> AppHost.texts(activity).contains("Gamma - Ann"));
        TextView title = activity.findViewById(android.R.id.content).findViewById(ViewIds.title);
        assertEquals("Gamma", title.getText().toString());
    }

    @Test
    public void nowPlayingControlsTheSongsInQueueOrder() {
        View nowPlaying = nowPlaying("Beta");
        TextView title = nowPlaying.findViewById(ViewIds.title);
        TextView artist = nowPlaying.findViewById(ViewIds.artist);
        assertEquals("Beta Bob", title.getText() + " " + artist.getText());
        nowPlaying.findViewById(ViewIds.next).performClick();
        idle(() -> title.getText().toString().equals("Gamma"));
        nowPlaying.findViewById(ViewIds.previous).performClick();
        idle(() -> title.getText().toString().equals("Beta"));

        // the progress follows playback and stands still while paused
        TextView position = nowPlaying.findViewById(ViewIds.positionText);
        Checkable playing = nowPlaying.findViewById(ViewIds.play_pause);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        idle(() -> position.getText().toString().equals("0:05"));
        ((View) playing).performClick();
        idle(() -> !playing.isChecked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ((View) playing).performClick();
        idle(playing::isChecked);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        idle(() -> position.getText().toString().equals("0:10"));
    }

    @Test
    public void nowPlayingTogglesShuffleAndTheFavouriteAndSeeks() {
        View nowPlaying = nowPlaying("Beta");
        TextView title = nowPlaying.findViewById(ViewIds.title);
        View next = nowPlaying.findViewById(ViewIds.next);

        // shuffle keeps the song playing; the others follow once each before it comes back
        Checkable shuffle = nowPlaying.findViewById(ViewIds.shuffle);
        ((View) shuffle).performClick();
        idle(shuffle::isChecked);
        assertEquals("Beta", title.getText().toString());
        Set<String> played = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            String before = title.getText().toString();
            next.performClick();
            idle(() -> !title.getText().toString().equals(before));
            played.add(title.getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("Alpha", "Beta", "Gamma")), played);
        // back in queue order, next follows the playing song
        next.performClick();
        idle(() -> !title.getText().toString().equals("Beta"));
        String shuffled = title.getText().toString();
        ((View) shuffle).performClick();
        idle(() -> !shuffle.isChecked());
        next.performClick();
        String following = shuffled.equals("Alpha") ? "Beta" : "Alpha";
        idle(() -> title.getText().toString().equals(following));

        // the favourite holds the playing song and lets it go again
        Checkable favourite = nowPlaying.findViewById(ViewIds.favorite);
        long songId = following.equals("Alpha") ? 1 : 2;
        ((View) favourite).performClick();
        idle(favourite::isChecked);
        assertTrue(FavoritesStore.getInstance(activity).containsTrack(songId));
        ((View) favourite).performClick();
        idle(() -> !favourite.isChecked());
        assertFalse(FavoritesStore.getInstance(activity).containsTrack(songId));

        // a drag of the seek bar moves the playback there: paused 5 s on, it stands at 1:05
        SeekBar seekBar = nowPlaying.findViewById(ViewIds.seekBar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(60000);
        drag.onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        nowPlaying.findViewById(ViewIds.play_pause).performClick();
        TextView position = nowPlaying.findViewById(ViewIds.positionText);
        idle(() -> position.getText().toString().equals("1:05"));
    }

    /** A drag held at the seek bar's end while the next song starts skips to it once, from its start. */
    @Test
    public void aDragHeldAtTheSeekBarsEndSkipsOnce() {
        View nowPlaying = nowPlaying("Alpha");
        TextView title = nowPlaying.findViewById(ViewIds.title);
        TextView position = nowPlaying.findViewById(ViewIds.positionText);
        SeekBar seekBar = nowPlaying.findViewById(ViewIds.seekBar);
        int end = seekBar.getWidth();
        drag(seekBar, MotionEvent.ACTION_DOWN, end / 2);
        drag(seekBar, MotionEvent.ACTION_MOVE, end);
        // the next song starts under the held thumb, and the bar follows it
        idle(() -> title.getText().toString().equals("Beta") && seekBar.getProgress() < seekBar.getMax());
        drag(seekBar, MotionEvent.ACTION_MOVE, end + 10);
        drag(seekBar, MotionEvent.ACTION_UP, end + 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idle(() -> position.getText().toString().equals("0:02"));
        assertEquals("Beta", title.getText().toString());
    }

    /** Plays the song chosen in the list; Now Playing covers the list with it. */
    private View nowPlaying(String song) {
        click(activity, song, "0:00");
        return ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(android.R.id.content).getView();
    }

    private static void drag(View view, int action, int x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
