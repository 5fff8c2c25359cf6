/*
 * Shows the current song's title above a horizontal progress bar. updateMetadata sets the title
 * and the duration, and updatePlaybackState stores the playback state and restarts the ticker.
 * While the state is playing, the ticker recomputes the progress every TICK_MS, estimating the
 * current position from the last reported position, the time since that report and the playback
 * speed. Detaching from the window removes the ticker so no further posts run.
 */
package com.bosch.myspin.virtualapps.music.ui.customviews;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The top bar's view of the playing song: its title over a bar that follows the playback. A click
 * opens Now Playing.
 */
public class HappyProgressBar extends LinearLayout {
    /**
     * Redraw period in milliseconds while playing. Between state updates the bar is recomputed
     * twice a second.
     */
    private static final long TICK_MS = 500;

    private final TextView titleView;
    private final ProgressBar bar;
    private PlaybackStateCompat playbackState;
    private long duration;

    /**
     * Reposts itself only while the stored state is playing. A paused or stopped state redraws
     * once and then lets the chain end.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (playbackState != null && playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
                postDelayed(this, TICK_MS);
            }
        }
    };

    public HappyProgressBar(Context context) {
        this(context, null);
    }

    public HappyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setFocusable(true);
        setClickable(true);
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar counts in thousandths of the song, so the progress can be set without knowing
        // the duration in advance.
        bar.setMax(1000);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the song of the metadata; null clears it. */
    public void updateMetadata(MediaMetadataCompat metadata) {
        if (metadata == null) {
            titleView.setText("");
            duration = 0;
        } else {
            CharSequence title = metadata.getDescription().getTitle();
            CharSequence artist = metadata.getDescription().getSubtitle();
            // With an artist the text reads "title - artist"; without one it is the title alone.
            titleView.setText(artist != null ? title + " - " + artist : title);
            // MediaMetadataCompat.getLong gives 0 when the key is missing, and updateProgress then
            // shows an empty bar.
            duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        }
        updateProgress();
    }

    /** Follows the playback state; the bar moves on while it is playing. */
    public void updatePlaybackState(PlaybackStateCompat state) {
        playbackState = state;
        // Removing the pending ticker first keeps one chain running; without it, each state update
        // would start another 500 ms loop.
        removeCallbacks(ticker);
        ticker.run();
    }

    private void updateProgress() {
        // A missing state, a duration of zero or less, or a negative position empties the bar.
        // This also keeps the division below from dividing by zero.
        if (playbackState == null || duration <= 0 || playbackState.getPosition() < 0) {
            bar.setProgress(0);
            return;
        }
        long position = playbackState.getPosition();
        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            // Estimates the position now from the last report. Example: position 30000 ms,
            // reported 2000 ms ago at speed 1.0, gives 32000 ms.
            position += (long) ((SystemClock.elapsedRealtime() - playbackState.getLastPositionUpdateTime())
                    * playbackState.getPlaybackSpeed());
        }
        // Clamps to the duration so an estimate past the end shows a full bar. Example: 32000 *
        // 1000 / 200000 = 160 of 1000. The product is taken in long, so it does not overflow int.
        bar.setProgress((int) (Math.min(position, duration) * 1000 / duration));
    }

    /** The shown title. */
    public CharSequence getTitle() {
        return titleView.getText();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, a ticker posted while playing would keep reposting itself after the view
        // leaves the window.
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
