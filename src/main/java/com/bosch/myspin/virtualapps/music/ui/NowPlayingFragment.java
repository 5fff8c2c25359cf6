/*
 * Compact now-playing panel: it shows the title and subtitle of the current item with a play/pause
 * toggle, and sends play, pause and skip requests through the activity's MediaControllerCompat. On
 * each resume it fetches the controller, registers a weakly held callback and pulls the current
 * metadata and playback state; onPause unregisters that callback. Whether metadata is present,
 * kept in hasMetadata, decides if the controls are visible, enabled, pressable and focusable, or
 * if the empty text shows instead.
 */
package com.bosch.myspin.virtualapps.music.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlEvent;
import com.bosch.myspin.virtualapps.common.ui.CheckableTintableImageView;
import com.bosch.myspin.virtualapps.common.ui.ConstraintLayoutWithDisableAndPressState;

import java.lang.ref.WeakReference;
import java.util.Objects;

import unnamed.BasePlaybackFragment;
import unnamed.ColorIds;
import unnamed.DimenIds;
import unnamed.DisplayScale;
import unnamed.DrawableIds;
import unnamed.LayoutIds;
import unnamed.NowPlaying;
import unnamed.ViewIds;

/**
 * Shows the currently playing item together with play/pause and skip controls.
 */
public class NowPlayingFragment extends BasePlaybackFragment implements NowPlaying {

    /**
     * Recreated on every registerCallback and unregistered in onPause.
     */
    private FragmentMediaCallback callback;

    protected ConstraintLayoutWithDisableAndPressState controlsLayout;
    private CheckableTintableImageView playPauseToggle;
    /**
     * Fetched again from the activity on every resume.
     */
    protected MediaControllerCompat mediaController;
    private PlaybackStateCompat playbackState;
    private TextView titleView;
    private TextView artistView;
    protected TextView emptyView;

    /**
     * True while metadata is present; gates enabled, pressed and focus handling of the controls.
     */
    private boolean hasMetadata;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the controls layout triggers play/pause; other views are left to the base class.
        if (v == controlsLayout) {
            onControlsClicked();
        }
    }

    @Override
    protected int getDefaultColorResId() {
        return ColorIds.f0;
    }

    @Override
    protected int getPressedColorResId() {
        return ColorIds.g0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        // All view setup depends on the base layout; a null content view is returned unchanged and
        // the view fields stay unset.
        if (contentView != null) {
            // The stub is filled with the controls layout before any of its views are looked up.
            ViewStub controlsLayoutStub = contentView.findViewById(ViewIds.M0);
            controlsLayoutStub.setLayoutResource(LayoutIds.F0);
            controlsLayoutStub.inflate();
            controlsLayout = contentView.findViewById(ViewIds.i2);
            controlsLayout.setBackgroundResource(getBackgroundResource());
            controlsLayout.setOnClickListener(this);

            float displayScale = DisplayScale.getScale();
            final View coverArt = contentView.findViewById(ViewIds.j2);
            ConstraintLayout.LayoutParams file = (ConstraintLayout.LayoutParams) coverArt.getLayoutParams();
            // Cover art is capped at 9.5 display-scale units wide; a scale of 100 gives a maximum
            // width of 950.
            file.matchConstraintMaxWidth = (int) (displayScale * 9.5f);
            coverArt.setLayoutParams(file);
            emptyView = contentView.findViewById(ViewIds.l2);
            // Text sizes are the dimension resources enlarged by 1.3 and applied in pixels; a 20
            // px dimension becomes 26 px.
            float scaledTextSize = getResources().getDimension(DimenIds.p) * 1.3f;
            emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledTextSize);
            playPauseToggle = contentView.findViewById(ViewIds.m2);
            // The toggle is a square whose side equals the display scale, truncated to int.
            playPauseToggle.getLayoutParams().height = (int) displayScale;
            playPauseToggle.getLayoutParams().width = (int) displayScale;
            titleView = contentView.findViewById(ViewIds.n2);
            scaledTextSize = getResources().getDimension(DimenIds.q) * 1.3f;
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledTextSize);
            artistView = contentView.findViewById(ViewIds.k2);
            scaledTextSize = getResources().getDimension(DimenIds.r) * 1.3f;
            artistView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledTextSize);
        }
        return contentView;
    }

    @Override
    public void onPause() {
        // Unregistering first keeps controller callbacks from reaching a paused fragment.
        unregisterCallback();
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity activity = getActivity();
        // The controller is looked up again on every resume.
        if (activity != null) {
            mediaController = MediaControllerCompat.getMediaController(activity);
        } else {
            Log.e("MS-MP:NowPlayingDrive", "No activity attached");
        }
        registerCallback();

    }

    @Override
    protected void applyControlState(int state) {
        // The state argument is ignored; enabled and pressed both follow hasMetadata.
        applyEnabled(hasMetadata);
        applyPressed(hasMetadata);
    }

    protected int getBackgroundResource() {
        return DrawableIds.u0;
    }

    protected void registerCallback() {
        FragmentActivity activity = getActivity();
        // An attached activity is required; without one this throws NullPointerException.
        Objects.requireNonNull(activity);
        // With a controller, the new callback is registered and the current metadata and state are
        // applied at once, so the panel need not wait for a change; without one, the panel shows
        // its empty state.
        if (MediaControllerCompat.getMediaController(activity) != null) {
            callback = new FragmentMediaCallback(this);
            mediaController.registerCallback(callback);
            playbackState = mediaController.getPlaybackState();
            updateMetadata(mediaController.getMetadata());
            updatePlaybackState(playbackState);
        } else {
            updateMetadata(null);
            updatePlaybackState(null);
        }
    }

    private void unregisterCallback() {
        if (mediaController != null) {
            mediaController.unregisterCallback(callback);
        }
    }

    protected void updateVisibility(MediaMetadataCompat metadata) {
        // No metadata hides the toggle and texts, shows the empty text and disables the controls;
        // metadata reverses each of these. Both paths end by reapplying enabled and pressed from
        // hasMetadata.
        if (metadata == null) {
            hasMetadata = false;
            playPauseToggle.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            artistView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            controlsLayout.setDisableState(true);
            applyControlState(0);
        } else {
            hasMetadata = true;
            playPauseToggle.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            artistView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            controlsLayout.setDisableState(false);
        }
        applyControlState(0);
    }

    @Override
    public boolean onFocusEvent(MySpinFocusControlEvent event) {
        // Focus events are handled only while the toggle is visible, which is while metadata
        // exists; otherwise they are declined.
        if (playPauseToggle.getVisibility() == View.VISIBLE) {
            return super.onFocusEvent(event);
        }
        return false;
    }

    @Override
    protected void setControlsPressed(boolean pressed) {
        // Pressing has no visual effect while the panel is empty.
        if (hasMetadata) {
            controlsLayout.setPressed(pressed);
        }
    }

    protected void updateMetadata(MediaMetadataCompat metadata) {
        if (metadata != null) {
            // Title and subtitle come from the metadata description; null clears both to empty
            // text before visibility is updated.
            titleView.setText(metadata.getDescription().getTitle());
            artistView.setText(metadata.getDescription().getSubtitle());
        } else {
            titleView.setText("");
            artistView.setText("");
        }
        updateVisibility(metadata);
    }

    protected void updatePlaybackState(PlaybackStateCompat state) {
        playbackState = state;
        if (state != null) {
            // Checked means playing; every other state, and a null state, shows unchecked, which
            // onControlsClicked reads to choose play.
            playPauseToggle.setChecked(state.getState() == PlaybackStateCompat.STATE_PLAYING);
        } else {
            playPauseToggle.setChecked(false);
        }
    }

    @Override
    protected void onControlsClicked() {
        if (mediaController != null) {
            MediaControllerCompat.TransportControls controls = mediaController.getTransportControls();
            // The toggle's checked state decides between pause() and play(). A null controls object does
            // nothing.
            if (controls != null && playPauseToggle.isChecked()) {
                controls.pause();
            } else if (controls != null) {
                controls.play();
            }
        }
    }

    @Override
    protected void onPreviousClicked() {
        // Skip requests are dropped silently when there is no controller or no transport controls.
        if (mediaController != null) {
            MediaControllerCompat.TransportControls controls = mediaController.getTransportControls();
            if (controls != null) {
                controls.skipToPrevious();
            }
        }
    }

    @Override
    protected void onNextClicked() {
        if (mediaController != null) {
            MediaControllerCompat.TransportControls controls = mediaController.getTransportControls();
            if (controls != null) {
                controls.skipToNext();
            }
        }
    }

    @Override
    protected int getExtraOffset() {
        return 0;
    }

    @Override
    public String getTagPrefix() {
        // The prefix the host combines with the back-stack size to form fragment tags.
        return "MusicDriving";
    }

    /**
     * Holds the fragment weakly, so the registered callback does not keep it alive; every event is
     * ignored once it is gone.
     */
    private static class FragmentMediaCallback extends MediaControllerCompat.Callback {
        private final WeakReference<NowPlayingFragment> fragmentRef;

        private FragmentMediaCallback(NowPlayingFragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            if (fragmentRef.get() != null)
                fragmentRef.get().updateMetadata(metadata);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            if (fragmentRef.get() != null)
                fragmentRef.get().updatePlaybackState(state);
        }

        @Override
        public void onSessionDestroyed() {
            // On session teardown the fragment stops listening and resets to its empty,
            // not-playing state.
            if (fragmentRef.get() != null) {
                fragmentRef.get().unregisterCallback();
                fragmentRef.get().updatePlaybackState(null);
                fragmentRef.get().updateMetadata(null);
            }
        }
    }
}
