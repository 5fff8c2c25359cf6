/*
 * Shows the media session's title, artist, duration, album art and a seek bar, and sends
 * play/pause, skip, seek, shuffle and favorite commands through the activity's
 * MediaControllerCompat. onResume registers a MediaCallback whose metadata and playback-state
 * events drive updateMetadata2 and updatePlaybackState. While playing, a single-thread scheduler
 * posts progressUpdater to the main Handler every 500 ms, and updateProgress extrapolates the
 * position from the stored playback state. onCreateView must run before onResume, because onResume
 * and the updaters touch its views. onPause unregisters the callback and shuts the scheduler down,
 * and the next onResume creates a new one. Horizontal flings on the album art skip tracks.
 */
package com.bosch.myspin.virtualapps.music.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.util.Size;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bosch.myspin.launcherlib.MySpinLauncher;
import com.bosch.myspin.serversdk.ServerSdkSettings;
import com.bosch.myspin.virtualapps.common.ui.CheckableTintableImageView;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.ContactPhotoLoader;
import unnamed.DimenIds;
import unnamed.DisplayScale;
import unnamed.LayoutIds;
import unnamed.SeekBarCallback;
import unnamed.SeekBarChangeListenerAdapter;
import unnamed.TimeFormatter;
import unnamed.ViewIds;

/**
 * Fragment showing playback controls for a media item.
 */
public class NowPlayingFragment2 extends Fragment implements SeekBarCallback, View.OnClickListener {

    /**
     * Runs on the main thread, because startProgressUpdates only posts it to handler from the
     * scheduler thread, and views may only be touched there.
     */
    private final Runnable progressUpdater  = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Set only when the attaching context implements MusicHost. The close button and
     * updateMetadata2 with null metadata call hideNowPlaying on it.
     */
    protected MusicHost actionCallback;
    protected MediaControllerCompat mediaController;
    /**
     * Last state passed to updatePlaybackState. updateProgress extrapolates from it and does
     * nothing while it is null.
     */
    protected PlaybackStateCompat playbackState;
    /**
     * Set in onCreateView from the layout direction and only ever set to true. It picks which
     * neighbour each arrow direction reaches in the focus wiring.
     */
    protected boolean isRtl;

    /**
     * Kept so onPause can unregister the same instance that initMediaController2 registered.
     */
    private MediaCallback mediaCallback;

    /**
     * Measured in updateMetadata2 to choose the square size for loading the album art.
     */
    private View albumArtContainer;

    private ImageView albumArt;
    private SeekBar seekBar;
    private ImageView nextButton;
    private ImageView previousButton;
    private ImageView closeButton;
    private CheckableTintableImageView playPauseButton;
    private CheckableTintableImageView shuffleButton;
    private CheckableTintableImageView favoriteButton;

    private TextView artistText;
    private TextView titleText;
    private TextView positionText;
    private TextView durationText;

    /**
     * A new scheduler is made in each initMediaController2 and shut down in onPause. Once it is
     * shut down, startProgressUpdates schedules nothing.
     */
    private ScheduledExecutorService progressExecutor;
    /**
     * At most one repeating tick exists, because startProgressUpdates cancels the previous one
     * before scheduling.
     */
    private ScheduledFuture<?> progressTask;
    private final Handler handler = new Handler();

    /**
     * Set true by updatePlaybackState whenever the favorite action carries extras, and cleared by
     * onClick after sending. A favorite toggle is therefore sent at most once per such playback
     * state.
     */
    private volatile boolean favoritePending;
    /**
     * Stays true when the controller or its queue is unavailable at view creation.
     */
    private boolean shuffleEnabled = true;

    /**
     * Receives the album art's touch events, wired in onCreateView.
     */
    private final GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event lets the detector see the rest of the gesture, so onFling
            // can fire.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
            // Vertical travel over 250 px rejects the gesture. A horizontal speed over 200 and
            // more than 120 px of travel are needed. A drag from x 400 to 250 skips to the next song, as the
            // next button does; the mirror drag skips to the previous one, as previous does.
            if (Math.abs(e1.getY() - e2.getY()) > 250)
                return false;
            // e1 is the down event and e2 the up event. When there is no controller, or the
            // horizontal travel is 120 px or less, the gesture is not consumed and false is
            // returned.
            if (Math.abs(vX) > 200) {
                if (mediaController != null && mediaController.getTransportControls() != null) {
                    if (e1.getX() - e2.getX() > 120) {
                        mediaController.getTransportControls().skipToNext();
                        return true;
                    } else if (e2.getX() - e1.getX() > 120) {
                        mediaController.getTransportControls().skipToPrevious();
                        return true;
                    }
                }
            }
            return false;
        }
    });

    //region Lifecycle

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof MusicHost) {
            actionCallback = (MusicHost) context;
            final FragmentActivity activity = getActivity();
            // Without an activity, mediaController stays unset until initMediaController2 fetches
            // it in onResume.
            if (activity == null)
                return;
            mediaController = MediaControllerCompat.getMediaController(activity);
        } else {
            // Only logs. The fragment goes on without a host.
            Log.e("MS-MP:NowPlayingFrag", context.toString() + " must implement MusicAppActionCallback");
        }

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        View view = inflater.inflate(LayoutIds.mp_fragment_now_playing, container, false);
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
            isRtl =true;

        albumArtContainer = view.findViewById(ViewIds.albumArtContainer);

        seekBar = (SeekBar) view.findViewById(ViewIds.seekBar);
        // The same dimension is used as top and bottom padding, with no horizontal padding.
        seekBar.setPadding(0, (int) getResources().getDimension(DimenIds.mp_media_player_seek_padding), 0, (int) getResources().getDimension(DimenIds.mp_media_player_seek_padding));
        // The adapter is given this fragment as its SeekBarCallback, so seek bar events arrive in
        // the callback methods below.
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListenerAdapter(this));

        closeButton = (ImageView) view.findViewById(ViewIds.close);
        closeButton.setOnClickListener(this);

        nextButton = (ImageView) view.findViewById(ViewIds.next);
        previousButton = (ImageView) view.findViewById(ViewIds.previous);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);

        playPauseButton = (CheckableTintableImageView) view.findViewById(ViewIds.play_pause);
        shuffleButton = (CheckableTintableImageView) view.findViewById(ViewIds.shuffle);
        favoriteButton = (CheckableTintableImageView) view.findViewById(ViewIds.favorite);
        playPauseButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);

        titleText = (TextView) view.findViewById(ViewIds.title);
        artistText = (TextView) view.findViewById(ViewIds.artist);
        positionText = (TextView) view.findViewById(ViewIds.positionText);
        durationText = (TextView) view.findViewById(ViewIds.durationText);

        albumArt = (ImageView) view.findViewById(ViewIds.albumArt);
        // Routing the detector's result back as the touch result lets onDown's true claim the
        // gesture for the album art.
        albumArt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
            return gestureDetector.onTouchEvent(motionEvent);
            }
        });
        // Only the three toggle buttons are forced to the square DisplayScale size; previous and
        // next keep their layout size.
        int size = (int) DisplayScale.getButtonSize();
        playPauseButton.getLayoutParams().height = size;
        playPauseButton.getLayoutParams().width = size;
        favoriteButton.getLayoutParams().height = size;
        favoriteButton.getLayoutParams().width = size;
        shuffleButton.getLayoutParams().height = size;
        shuffleButton.getLayoutParams().width = size;

        // Shuffle stays enabled only when the queue has more than one entry. When disabled, the button
        // is dimmed to 40% and cannot take focus.
        if (mediaController != null && mediaController.getQueue() != null) {
            // A queue of one item disables shuffle. A null queue or a missing controller leaves
            // the default true.
            shuffleEnabled = mediaController.getQueue().size() > 1;
        }
        shuffleButton.setFocusable(shuffleEnabled);
        shuffleButton.setEnabled(shuffleEnabled);
        shuffleButton.setAlpha(shuffleEnabled ? 1f : 0.4f);

        // Focus grid: previous, play/pause and next on top, with shuffle (when enabled) and
        // favorite below. Up from the top row and down from the bottom row point at the view
        // itself, so focus stays put at the edges.
        previousButton.setNextFocusUpId(previousButton.getId());
        previousButton.setNextFocusDownId((shuffleEnabled ?
                shuffleButton : favoriteButton).getId());
        previousButton.setNextFocusRightId(playPauseButton.getId());
        // In RTL, previous ends the top row, so left and forward carry on into the bottom row. In
        // LTR it starts the row and left stays on itself.
        if (isRtl) {
            previousButton.setNextFocusLeftId((shuffleEnabled ?
                    shuffleButton : favoriteButton).getId());
            previousButton.setNextFocusForwardId((shuffleEnabled ?
                    shuffleButton : favoriteButton).getId());
        } else {
            previousButton.setNextFocusLeftId(previousButton.getId());
            previousButton.setNextFocusForwardId(playPauseButton.getId());
        }

        playPauseButton.setNextFocusUpId(playPauseButton.getId());
        playPauseButton.setNextFocusDownId((shuffleEnabled ?
                shuffleButton : favoriteButton).getId());
        playPauseButton.setNextFocusLeftId(previousButton.getId());
        playPauseButton.setNextFocusRightId(nextButton.getId());
        // Forward follows reading order: toward next in LTR and toward previous in RTL.
        playPauseButton.setNextFocusForwardId((isRtl ? previousButton : nextButton).getId());

        nextButton.setNextFocusUpId(nextButton.getId());
        nextButton.setNextFocusDownId((shuffleEnabled ?
                shuffleButton : favoriteButton).getId());
        nextButton.setNextFocusLeftId(playPauseButton.getId());
        // Mirror of previous. In RTL next starts the row and right stays on itself; in LTR right
        // and forward carry on into the bottom row.
        if (isRtl) {
            nextButton.setNextFocusRightId(nextButton.getId());
            nextButton.setNextFocusForwardId(playPauseButton.getId());
        } else {
            nextButton.setNextFocusRightId((shuffleEnabled ?
                    shuffleButton : favoriteButton).getId());
            nextButton.setNextFocusForwardId((shuffleEnabled ?
                    shuffleButton : favoriteButton).getId());
        }

        // A disabled shuffle is not focusable and gets no links. The other buttons route straight
        // to favorite instead.
        if (shuffleEnabled) {
            shuffleButton.setNextFocusUpId(playPauseButton.getId());
            shuffleButton.setNextFocusDownId(shuffleButton.getId());
            shuffleButton.setNextFocusForwardId(favoriteButton.getId());
            if (isRtl) {
                shuffleButton.setNextFocusLeftId(favoriteButton.getId());
                shuffleButton.setNextFocusRightId(previousButton.getId());
            } else {
                shuffleButton.setNextFocusLeftId(nextButton.getId());
                shuffleButton.setNextFocusRightId(favoriteButton.getId());
            }
        }

        favoriteButton.setNextFocusUpId(playPauseButton.getId());
        favoriteButton.setNextFocusDownId(favoriteButton.getId());
        // NO_ID ends forward traversal at favorite.
        favoriteButton.setNextFocusForwardId(View.NO_ID);
        // Favorite ends the bottom row. Its outer side stays on itself, and its inner side goes to
        // shuffle or, when shuffle is disabled, to the nearest top-row button.
        if (isRtl) {
            favoriteButton.setNextFocusLeftId(favoriteButton.getId());
            favoriteButton.setNextFocusRightId((shuffleEnabled ?
                    shuffleButton : previousButton).getId());
        } else {
            favoriteButton.setNextFocusLeftId((shuffleEnabled ?
                    shuffleButton : nextButton).getId());
            favoriteButton.setNextFocusRightId(favoriteButton.getId());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ServerSdkSettings feature is turned off while visible. onPause restores it from the
        // launcher API's current value.
        ServerSdkSettings.getInstance().setFeatureEnabled(false);
        // Runs after onCreateView, so all view fields are set when the updates below use them.
        initMediaController2();
        // Play/pause takes initial focus only in non-touch mode, that is, when navigation is by
        // keys.
        if (!playPauseButton.isInTouchMode())
            requestPlayPauseFocus();
    }

    @Override
    public void onPause() {
        ServerSdkSettings.getInstance().setFeatureEnabled(MySpinLauncher
                .getInstance()
                .getApi().isFeatureEnabled());
        // Only this fragment's own callback instance is removed, so later session events no longer
        // reach the views.
        if (mediaController != null && mediaCallback != null) {
            mediaController.unregisterCallback(mediaCallback);
        }

        // Shutting down rather than just cancelling means no tick can be scheduled until the next
        // onResume.
        progressExecutor.shutdown();
        super.onPause();
    }


    //endregion

    //region Control events

    public void requestPlayPauseFocus() {
        playPauseButton.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // Every button, close included, is ignored when there is no controller or its transport controls are
        // null.
        if (mediaController != null && mediaController.getTransportControls() != null) {
            MediaControllerCompat.TransportControls controls = mediaController.getTransportControls();
            // Buttons are matched by identity against the fields set in onCreateView.
            if (v == playPauseButton) {
                // The checked state follows STATE_PLAYING in updatePlaybackState. Checked calls
                // pause(); unchecked calls play().
                if (playPauseButton.isChecked()) {
                    controls.pause();
                } else {
                    controls.play();
                }
            } else if (v == shuffleButton) {
                // The action is looked up in the controller's current state and sent with null
                // extras. If that state doesn't list it, nothing is sent. The shuffle checked
                // state changes only when a new playback state reaches updatePlaybackState.
                PlaybackStateCompat.CustomAction shuffleAction = findCustomAction("com.bosch.myspin.music.CUSTOM_ACTION_TOGGLE_SHUFFLE", mediaController.getPlaybackState());
                if (shuffleAction != null) {
                    mediaController.getTransportControls().sendCustomAction(shuffleAction, null);
                }
            } else if (v == favoriteButton) {
                // Favorite sends the action's own extras back with it.
                PlaybackStateCompat.CustomAction action = findCustomAction("com.bosch.myspin.music.CUSTOM_ACTION_TOGGLE_FAVORITE", mediaController.getPlaybackState());
                if (favoritePending && action != null) {
                    mediaController.getTransportControls().sendCustomAction(action, action.getExtras());
                    favoritePending = false;
                }
            } else if (v == nextButton) {
                controls.skipToNext();
            } else if (v == previousButton) {
                controls.skipToPrevious();
            } else if (v == closeButton){
                actionCallback.hideNowPlaying();
            }
        }
    }

    @Override
    public void onReachEnd() {
        // Unlike onClick, this checks only the controller and not its transport controls.
        if (mediaController != null) {
            mediaController.getTransportControls().skipToNext();
        }
    }

    @Override
    public void onStopPositionChange(int x) {
        // x is in the units of the seek bar's max, which updateMetadata2 sets from the metadata
        // duration.
        if (mediaController != null)
            mediaController.getTransportControls().seekTo(x);
    }

    @Override
    public void onStopProgress() {
        // Cancels the tick so updateProgress stops moving the thumb. Ticks resume only when
        // updatePlaybackState sees STATE_PLAYING again.
        stopProgressUpdates();
    }

    @Override
    public void updatePosition(final int progress) {
        // Formatted with the same TimeFormatter as the duration text.
        positionText.setText(TimeFormatter.formatTime(progress));
    }

    //endregion

    //region Now Playing State

    private void initMediaController2() {
        // Created before the activity check, so onPause finds a scheduler even when this method
        // returns early.
        progressExecutor = Executors.newSingleThreadScheduledExecutor();
        final FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        mediaController = MediaControllerCompat.getMediaController(activity);
        // With no controller, both updates get null. Null metadata hides the screen through the
        // host, and a null state zeroes the seek bar and unchecks play/pause.
        if (mediaController != null) {
            mediaCallback = new MediaCallback(this);
            mediaController.registerCallback(mediaCallback);

            playbackState = mediaController.getPlaybackState();

            MediaMetadataCompat metadata = mediaController.getMetadata();
            if (metadata != null) {
                // Metadata goes first so the seek bar max is set before updatePlaybackState and
                // updateProgress set progress, which SeekBar clamps to the max.
                updateMetadata2(metadata);
            } else {
                Log.e("MS-MP:NowPlayingFrag", "initMediaController() - Initial metadata == NULL");
            }
            updatePlaybackState(playbackState);
            // Draws one frame at once instead of waiting 100 ms for the first tick.
            updateProgress();
        } else {
            updateMetadata2(null);
            updatePlaybackState(null);
        }
    }

    private void updateMetadata2(MediaMetadataCompat metadata) {
        if (metadata != null) {
            titleText.setText(metadata.getDescription().getTitle());
            artistText.setText(metadata.getDescription().getSubtitle());
            try {
                // The duration becomes both the seek bar max and its label, so seek positions and
                // progress share its units. MediaMetadataCompat.getLong returns 0 for a missing
                // key, which gives a max of 0.
                final long duration = Long.parseLong(metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) + "");
                seekBar.setMax((int) duration);
                durationText.setText(TimeFormatter.formatTime(duration));
            } catch (NumberFormatException e) {
                Log.e("MS-MP:NowPlayingFrag", "Can't read duration from media item.", e);
                durationText.setText("");
                seekBar.setMax(0);
            }
            // measure(0, 0) uses UNSPECIFIED in both directions, giving the container's natural
            // size. The larger side is used as a square, so 300 x 240 loads art at 300 x 300.
            albumArtContainer.measure(0, 0);
            int size = Math.max(albumArtContainer.getMeasuredWidth(), albumArtContainer.getMeasuredHeight());
            ContactPhotoLoader.loadInto(getResources(), metadata.getDescription().getIconUri(), Objects.requireNonNull(getContext()).getContentResolver(), albumArt, new Size(size, size));
        } else {
            Log.e("MS-MP:NowPlayingFrag", "updateMetadata() - media metadata == NULL -> Hide Now Playing");
            // Null metadata closes now playing through the host.
            actionCallback.hideNowPlaying();
        }
    }

    private void updatePlaybackState(PlaybackStateCompat state) {
        // Stored even when null, so ticks still scheduled then do nothing in updateProgress.
        playbackState = state;
        if (state != null) {
            // Ticks run only while playing with a position of 0 or more. Any other state stops them and
            // draws one static frame.
            if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
                playPauseButton.setChecked(true);
                // A negative position, which is how PlaybackStateCompat reports an unknown
                // position, starts no ticks but doesn't cancel one already running.
                if (playbackState.getPosition() >= 0) {
                    startProgressUpdates();
                }
            } else {
                playPauseButton.setChecked(false);
                stopProgressUpdates();
                updateProgress();
            }

            PlaybackStateCompat.CustomAction action = findCustomAction("com.bosch.myspin.music.CUSTOM_ACTION_TOGGLE_SHUFFLE", playbackState);
            // The shuffle checked state mirrors the action's boolean extra, and is left alone
            // while the button is disabled.
            if (action != null && action.getExtras() != null && shuffleEnabled) {
                shuffleButton.setChecked(action.getExtras().getBoolean("com.bosch.myspin.music.EXTRA_SHUFFLE", false));
            }

            PlaybackStateCompat.CustomAction favoriteAction = findCustomAction("com.bosch.myspin.music.CUSTOM_ACTION_TOGGLE_FAVORITE", playbackState);
            if (favoriteAction != null && favoriteAction.getExtras() != null) {
                // The favorite checked state mirrors the action's boolean extra, and this state
                // arms favoritePending for one click.
                favoriteButton.setChecked(favoriteAction.getExtras().getBoolean("com.bosch.myspin.music.EXTRA_FAVORITE", false));
                favoritePending = true;
            }

        } else {
            // Ticks are not cancelled here. They find playbackState null and leave the seek bar at
            // 0.
            seekBar.setProgress(0);
            playPauseButton.setChecked(false);
        }

    }

    /**
     * Returns the first entry whose action equals action. Returns null for a null state, null custom actions
     * or no match. action must be non-null.
     */
    public static PlaybackStateCompat.CustomAction findCustomAction(String action, PlaybackStateCompat playbackState) {
        if ((playbackState == null) || (playbackState.getCustomActions() == null)) {
            return null;
        }
        for (PlaybackStateCompat.CustomAction customAction : playbackState.getCustomActions()) {
            if (action.equals(customAction.getAction())) {
                return customAction;
            }
        }
        return null;
    }

    /**
     * Holds the fragment only weakly, so the registered callback doesn't keep it reachable. It is
     * registered from onResume without a handler, so the callbacks arrive on the main thread and
     * may touch views.
     */
    private static class MediaCallback extends MediaControllerCompat.Callback {
        private final WeakReference<NowPlayingFragment2> fragmentRef;

        private MediaCallback(NowPlayingFragment2 fragment) {
            fragmentRef = new WeakReference<NowPlayingFragment2>(fragment);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            if (fragmentRef.get() != null) {
                fragmentRef.get().updateMetadata2(metadata);
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            if (fragmentRef.get() != null) {
                fragmentRef.get().updatePlaybackState(state);
            }
        }

        @Override
        public void onSessionDestroyed() {
            // Each event is dropped once the fragment has been collected.
            if (fragmentRef.get() != null) {
                if(fragmentRef.get().mediaController != null) {
                    // Unregisters itself, then passes a null state and null metadata. The null
                    // metadata closes now playing through the host.
                    fragmentRef.get().mediaController.unregisterCallback(this);
                }
                fragmentRef.get().updatePlaybackState(null);
                fragmentRef.get().updateMetadata2(null);
            }
        }
    }

    //endregion

    //region Progress


    /**
     * Schedule playback progress and seek bar update.
     */
    private void startProgressUpdates() {
        // Cancels the old tick first, so repeated playing states never stack ticks.
        stopProgressUpdates();
        if (!progressExecutor.isShutdown()) {
            // The first tick fires 100 ms after scheduling and then every 500 ms at a fixed rate.
            // Each tick only posts progressUpdater to the main handler.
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
            // cancel(false) doesn't interrupt a running tick, and a progressUpdater that is
            // already posted can still run once.
            progressTask.cancel(false);
        }
    }

    /**
     * Update current progress of media file.
     */
    private void updateProgress() {
        if (playbackState == null) {
            return;
        }
        long currentPosition = playbackState.getPosition();
        // Only STATE_PAUSED uses the position unchanged. Other states add the time since the last
        // position update multiplied by the speed: 30000, 2000 ms elapsed and 1.0 give 32000.
        if (playbackState.getState() != PlaybackStateCompat.STATE_PAUSED) {
            long timeDelta = SystemClock.elapsedRealtime() - playbackState.getLastPositionUpdateTime();
            currentPosition += (int) timeDelta * playbackState.getPlaybackSpeed();
        }
        // Cast to int for the seek bar, which clamps it to its max. In a paused state at 45000,
        // the thumb shows 45000 unchanged.
        seekBar.setProgress((int) currentPosition);
    }

    //endregion

}
