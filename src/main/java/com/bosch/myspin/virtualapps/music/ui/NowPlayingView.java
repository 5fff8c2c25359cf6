/*
 * Adds a close button, a NowPlayingSeekBar with position and duration text, and a full-size album
 * art layer to the inherited controlsLayout, placing them with a ConstraintSet. The overrides of
 * updateMetadata and updatePlaybackState call the superclass first, then set the duration, the
 * album art and the seek progress. While playing, a scheduler posts progressUpdater to the main
 * Handler every 500 ms to redraw progress from playbackState2. Focus-control key events for the
 * previous and next key groups start and stop fast seeking on the seek bar, tracked by
 * longPressActive. onResume creates the scheduler before the superclass resumes, and onPause shuts
 * it down and ends any running long press.
 */
package com.bosch.myspin.virtualapps.music.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.constraint.ConstraintSet;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.myspin.launcherlib.MySpinLauncher;
import com.bosch.myspin.serversdk.ServerSdkSettings;
import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlEvent;
import com.bosch.myspin.virtualapps.music.ui.customviews.NowPlayingSeekBar;

import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.ColorIds;
import unnamed.ContactPhotoLoader;
import unnamed.DimenIds;
import unnamed.DisplayScale;
import unnamed.DrawableIds;
import unnamed.LayoutIds;
import unnamed.ScreenNameProvider;
import unnamed.SeekBarCallback;
import unnamed.SeekBarChangeListenerAdapter;
import unnamed.NowPlayingSeekBarListener;
import unnamed.TimeFormatter;
import unnamed.ViewIds;

/**
 * Fragment showing playback controls for a media item.
 */
public class NowPlayingView extends NowPlayingFragment implements SeekBarCallback, ScreenNameProvider {

    /**
     * Set in onAttach when the context is a MusicHost. The close button and null metadata call
     * hideNowPlaying on it.
     */
    protected MusicHost callback2;

    private ImageView albumArt;
    private View hideButton;

    private NowPlayingSeekBar seekBar;
    private TextView positionText;
    private TextView durationText;

    /**
     * This class's own copy of the last playback state, which progressUpdater reads.
     */
    private PlaybackStateCompat playbackState2;
    /**
     * True from a handled key-down that started fast seeking until the matching key-up.
     * onFocusEvent sends action 1 to handleKeyUp only while this is set.
     */
    private boolean longPressActive = false;

    /**
     * Created in onResume and shut down in onPause. startProgressUpdates skips a null or shut-down
     * scheduler.
     */
    private ScheduledExecutorService progressExecutor;
    private ScheduledFuture<?> progressTask;
    private final Runnable progressUpdater  = new Runnable() {
        @Override
        public void run() {
            updateProgress(playbackState2);
        }
    };
    private final Handler handler = new Handler();

    //region Lifecycle

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof MusicHost) {
            callback2 = (MusicHost) context;
        } else {
            Log.e("MS-MP:NowPlaying", context.toString() + " must implement MusicAppActionCallback");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass builds the base layout, and nothing is added when it returns null.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // Prepare close button
            hideButton = inflater.inflate(LayoutIds.mp_fragment_now_playing_close_default,
                    container, false);
            controlsLayout.addView(hideButton);

            // Hide empty placeholder
            emptyView.setVisibility(View.GONE);

            //Prepare progress bar
            View progressLayout = inflater.inflate(LayoutIds.mp_fragment_now_playing_progress,
                    container, false);
            seekBar = (NowPlayingSeekBar) progressLayout.findViewById(ViewIds.seekBar);
            positionText = (TextView) progressLayout.findViewById(ViewIds.positionText);
            durationText = (TextView) progressLayout.findViewById(ViewIds.durationText);
            controlsLayout.addView(progressLayout);

            // Initialize album art view
            View albumArtLayout = inflater.inflate(LayoutIds.mp_fragment_now_playing_album_art,
                    container, false);
            albumArt = (ImageView) albumArtLayout.findViewById(ViewIds.nowPlayingAlbumArt);
            // Index 0 puts the album art first in child order, so it is drawn beneath the other
            // controls.
            controlsLayout.addView(albumArtLayout, 0);

            // Define additional layout constraints
            final ConstraintSet constraintSet = new ConstraintSet();
            // clone copies the current constraints of controlsLayout's children, so the
            // connections below add to them, and applyTo writes them all back at the end.
            constraintSet.clone(controlsLayout);
            // The close button is pinned to the top, centred horizontally, and given the button
            // size as its height.
            constraintSet.connect(hideButton.getId(), ConstraintSet.TOP,
                    controlsLayout.getId(), ConstraintSet.TOP);
            constraintSet.connect(hideButton.getId(), ConstraintSet.START,
                    controlsLayout.getId(), ConstraintSet.START);
            constraintSet.connect(hideButton.getId(), ConstraintSet.END,
                    controlsLayout.getId(), ConstraintSet.END);
            constraintSet.setVisibility(hideButton.getId(), View.VISIBLE);
            constraintSet.constrainHeight(hideButton.getId(), (int) DisplayScale.getButtonSize());
            constraintSet.constrainWidth(hideButton.getId(), ConstraintSet.WRAP_CONTENT);

            // The progress bar is pinned to the bottom across the full width.
            constraintSet.connect(progressLayout.getId(), ConstraintSet.BOTTOM,
                    controlsLayout.getId(), ConstraintSet.BOTTOM);
            constraintSet.connect(progressLayout.getId(), ConstraintSet.START,
                    controlsLayout.getId(), ConstraintSet.START);
            constraintSet.connect(progressLayout.getId(), ConstraintSet.END,
                    controlsLayout.getId(), ConstraintSet.END);
            constraintSet.constrainWidth(progressLayout.getId(), ConstraintSet.PARENT_ID);

            // The album art layer fills the whole controlsLayout.
            constraintSet.connect(albumArtLayout.getId(), ConstraintSet.TOP,
                    controlsLayout.getId(), ConstraintSet.TOP);
            constraintSet.connect(albumArtLayout.getId(), ConstraintSet.START,
                    controlsLayout.getId(), ConstraintSet.START);
            constraintSet.connect(albumArtLayout.getId(), ConstraintSet.BOTTOM,
                    controlsLayout.getId(), ConstraintSet.BOTTOM);
            constraintSet.connect(albumArtLayout.getId(), ConstraintSet.END,
                    controlsLayout.getId(), ConstraintSet.END);
            constraintSet.constrainHeight(albumArtLayout.getId(), ConstraintSet.PARENT_ID);
            constraintSet.constrainWidth(albumArtLayout.getId(), ConstraintSet.PARENT_ID);

            // The inherited albumArtContainer sits between the close button and the progress bar,
            // with a bottom margin above the bar.
            constraintSet.connect(albumArtContainer.getId(), ConstraintSet.TOP,
                    hideButton.getId(), ConstraintSet.BOTTOM);
            constraintSet.connect(albumArtContainer.getId(), ConstraintSet.BOTTOM,
                    progressLayout.getId(), ConstraintSet.TOP);
            constraintSet.setMargin(albumArtContainer.getId(), ConstraintSet.BOTTOM,
                    (int)getResources().getDimension(DimenIds.mp_fragment_now_playing_progress_space_height));

            constraintSet.applyTo(controlsLayout);

            // Correct media buttons layout
            float density = DisplayScale.getButtonSize();
            // Previous and next get 94% of the button size, so a size of 100 px gives 94.
            previousButton.getLayoutParams().height = (int) (0.94f * density);
            nextButton.getLayoutParams().height = (int) (0.94f * density);

            hideButton.setOnClickListener(this);
            // The adapter and the long-press listener both receive this view, so drags and long
            // presses come back through its SeekBarCallback methods.
            seekBar.setOnSeekBarChangeListener(new SeekBarChangeListenerAdapter(this));
            seekBar.setOnSeekBarLongPressListener(new NowPlayingSeekBarListener(this));
        }
        return view;
    }

    @Override
    public void onResume() {
        // Created before super.onResume, so it exists for any updatePlaybackState call made during
        // it.
        progressExecutor = Executors.newSingleThreadScheduledExecutor();
        super.onResume();
        ServerSdkSettings.getInstance().setFeatureEnabled(false);
    }

    @Override
    public void onPause() {
        ServerSdkSettings.getInstance().setFeatureEnabled(MySpinLauncher.getInstance()
                .getApi().isFeatureEnabled());
        progressExecutor.shutdown();

        // Stop fast seeking if a long press is still in progress
        if (seekBar.getSeekBarState() == NowPlayingSeekBar.SeekBarState.LONG_PRESSED) {
            longPressActive = false;
            seekBar.stopLongPressHandling();
        }

        super.onPause();
    }

    //endregion

    //region Control events

    @Override
    public void onClick(View v) {
        // Only the close button is handled here; all other clicks go to the superclass.
        if (v == hideButton) {
            callback2.hideNowPlaying();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onReachEnd() {
        if (mediaController != null) {
            mediaController.getTransportControls().skipToNext();
        } else {
            Log.e("MS-MP:NowPlaying", "Can't handle onReachEnd(...) because media controller is NULL");
        }
    }

    @Override
    public void onStopPositionChange(int x) {
        if (mediaController != null) {
            mediaController.getTransportControls().seekTo(x);
        } else {
            Log.e("MS-MP:NowPlaying", "Can't handle onStopPositionChange(...) because media controller is NULL");
        }
    }

    @Override
    public void onStopProgress() {
        stopProgressUpdates();
    }

    @Override
    public void updatePosition(final int progress) {
        positionText.setText(TimeFormatter.formatTime(progress));
    }

    //endregion

    //region Now Playing State

    @Override
    protected void registerCallback() {
        super.registerCallback();
        // Draws progress once after registration from whatever state updatePlaybackState last
        // stored.
        if (mediaController != null)
            updateProgress(playbackState2);
    }

    @Override
    protected void updateMetadata(MediaMetadataCompat metadata) {
        super.updateMetadata(metadata);
        // The superclass sees the metadata first. Null then closes now playing through callback2.
        if (metadata == null) {
            callback2.hideNowPlaying();
        } else {
            try {
                final long duration = Long.parseLong(metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) + "");
                seekBar.setMax((int) duration);
                durationText.setText(TimeFormatter.formatTime(duration));
            } catch (NumberFormatException e) {
                Log.e("MS-MP:NowPlaying", "Can't read duration from media item.", e);
                seekBar.setMax(0);
                durationText.setText("");
            }
            // Measures the whole controlsLayout at its natural size, and the larger side becomes
            // the square load size.
            controlsLayout.measure(0, 0);
            int size = Math.max(controlsLayout.getMeasuredWidth(), controlsLayout.getMeasuredHeight());
            ContactPhotoLoader.loadInto(getResources(), metadata.getDescription().getIconUri(), Objects.requireNonNull(getContext()).getContentResolver(), albumArt, new Size(size, size));
        }

    }

    @Override
    protected void updatePlaybackState(PlaybackStateCompat state) {
        super.updatePlaybackState(state);
        // Stored after the superclass update, so the next tick reads the new state.
        playbackState2 = state;
        if (state == null) {
            seekBar.setProgress(0);
        } else {
            //We have updated the Fragment, let's check the state
            if (state.getState() == PlaybackStateCompat.STATE_PLAYING && state.getPosition() >= 0) {
                startProgressUpdates();
            } else if (state.getState() != PlaybackStateCompat.STATE_PLAYING) {
                stopProgressUpdates();
                updateProgress(state);
            }
        }
    }

    @Override
    protected void updateVisibility(MediaMetadataCompat metadata) {
        // Only delegates to the superclass.
        super.updateVisibility(metadata);
    }

    //endregion

    //region Progress

    /**
     * Schedule playback progress and seek bar update.
     */
    private void startProgressUpdates() {
        stopProgressUpdates();
        if (progressExecutor != null && !progressExecutor.isShutdown()) {
            // First tick after 100 ms, then every 500 ms. Each tick only posts to the main
            // handler.
            progressTask = progressExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    handler.post(progressUpdater);
                }
            }, 100, 500, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Stop progress and seek bar update.
     */
    private void stopProgressUpdates() {
        if (progressTask != null) {
            // cancel(false) doesn't interrupt a running tick, and an already posted update can
            // still run once.
            progressTask.cancel(false);
        }
    }

    /**
     * Update current progress of media file.
     */
    private void updateProgress(PlaybackStateCompat state) {
        if (state == null) {
            return;
        }
        long currentPosition = state.getPosition();
        // Only STATE_PAUSED uses the position unchanged. Every other state adds the time since the
        // last position update, scaled by the playback speed. Example: position 30000, 2000 ms
        // elapsed and speed 1.0 give 32000.
        if (state.getState() != PlaybackStateCompat.STATE_PAUSED) {
            long timeDelta = SystemClock.elapsedRealtime() - state.getLastPositionUpdateTime();
            currentPosition += (int) timeDelta * state.getPlaybackSpeed();
        }
        // Cast to int for the seek bar, which clamps it to the max set from the duration.
        seekBar.setProgress((int) currentPosition);
    }

    //endregion

    //region Focus navigation

    private boolean handleKeyDown(MySpinFocusControlEvent event) {
        int key = event.getKeyCode();
        boolean handled;
        switch (key) {
            // Key codes 19, 21, 1000 and 1002 form the previous group and start fast seeking with
            // -1. Both groups report handled even when the button is disabled, so the superclass
            // never sees these key-downs.
            case 19:
            case 21:
            case 1000:
            case 1002:
                if (previousButton.isEnabled()) {
                    longPressActive = true;
                    // The seek bar receives -1 for the previous group and +1 for the next group,
                    // and longPressActive is set only when seeking actually starts.
                    seekBar.startLongPressHandling(-1);
                }
                handled = true;
                break;
            case 20:
            case 22:
            case 1001:
            case 1003:
                if (nextButton.isEnabled()) {
                    longPressActive = true;
                    seekBar.startLongPressHandling(+1);
                }
                handled = true;
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    private boolean handleKeyUp(MySpinFocusControlEvent event) {
        int key = event.getKeyCode();
        // Keys outside both groups stay unhandled and fall through to the superclass in
        // onFocusEvent.
        boolean handled = false;
        switch (key) {
            case 19:
            case 21:
            case 1000:
            case 1002:
                if (previousButton.isEnabled()) {
                    previousButton.setPressed(false);
                }
                // Seeking is stopped and the flag cleared whether or not the button is enabled.
                seekBar.stopLongPressHandling();
                longPressActive = false;
                handled = true;
                break;
            case 20:
            case 22:
            case 1001:
            case 1003:
                if (nextButton.isEnabled()) {
                    nextButton.setPressed(false);
                }
                seekBar.stopLongPressHandling();
                longPressActive = false;
                handled = true;
                break;
        }
        return handled;
    }

    @Override
    public boolean onFocusEvent(MySpinFocusControlEvent event) {
        boolean handled;
        // Action 1010 goes to handleKeyDown, and action 1 goes to handleKeyUp only while a long
        // press is active. Anything else, or anything left unhandled, goes to the superclass.
        if (event.getAction() == 1010) {
            handled = handleKeyDown(event);
        } else if (longPressActive && event.getAction() == 1) {
            handled = handleKeyUp(event);
        } else {
            // Key code 4 with action 0 also moves focus to the close button, but handled stays
            // false, so the superclass still receives the event.
            if (event.getKeyCode() == 4) {
                if (event.getAction() == 0) {
                    focusHideButton();
                }
            }
            handled = false;
        }
        if (!handled) {
            handled = super.onFocusEvent(event);
        }
        return handled;
    }

    private void focusHideButton() {
        // Acts only while the inherited focusControl is active. It makes the close button
        // focusable and shows it pressed.
        if (focusControl.isActive()) {
            hideButton.setFocusable(true);
            hideButton.requestFocus();
            hideButton.setPressed(true);
        }
    }

    //endregion

    @Override
    protected int getBackgroundResource() {
        // Supplies the gradient drawable as this screen's background resource.
        return DrawableIds.gradient;
    }

    @Override
    protected int getColorId() {
        // Supplies the white colour resource id to the superclass.
        return ColorIds.mp_color_white;
    }

    @Override
    public String getScreenName() {
        // Fixed screen name returned for ScreenNameProvider.
        return "MusicNowPlaying";
    }
}
