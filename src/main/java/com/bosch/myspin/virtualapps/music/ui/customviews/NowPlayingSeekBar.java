/*
 * Lets a held key step through the song. startLongPressHandling records the direction, enters
 * LONG_PRESSED, notifies the listener's start callback and posts the stepper. Every STEP_MS the
 * stepper moves the progress by a fiftieth of the maximum, at least 1, and reports each change.
 * stopLongPressHandling removes the stepper, returns to IDLE and reports the stop. Both calls are
 * ignored when the state already matches, so they must come in start/stop pairs.
 */
package com.bosch.myspin.virtualapps.music.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The compact screen's progress bar; holding a rotary key seeks fast through the song.
 */
public class NowPlayingSeekBar extends SeekBar {

    public enum SeekBarState {
        IDLE, TRACKING, LONG_PRESSED
    }

    /** Told while a long press moves the bar. */
    public interface OnSeekListener {
        void onStartTrackingTouch(NowPlayingSeekBar seekBar);

        void onStopTrackingTouch(NowPlayingSeekBar seekBar);

        void onProgressChanged(NowPlayingSeekBar seekBar);
    }

    /**
     * Time between steps in milliseconds while the key is held.
     */
    private static final long STEP_MS = 200;

    private SeekBarState seekBarState = SeekBarState.IDLE;
    private OnSeekListener longPressListener;
    private int direction;

    private final Runnable stepper = new Runnable() {
        @Override
        public void run() {
            // Each step moves a fiftieth of the song.
            setProgress(getProgress() + direction * Math.max(1, getMax() / 50));
            if (longPressListener != null) {
                longPressListener.onProgressChanged(NowPlayingSeekBar.this);
            }
            postDelayed(this, STEP_MS);
        }
    };

    public NowPlayingSeekBar(Context context) {
        super(context);
    }

    public NowPlayingSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarState getSeekBarState() {
        return seekBarState;
    }

    public void setOnSeekBarLongPressListener(OnSeekListener listener) {
        longPressListener = listener;
    }

    /** Starts stepping the progress: -1 backwards, +1 forwards. */
    public void startLongPressHandling(int direction) {
        // A repeated start while stepping is ignored, so a second stepper chain is never posted.
        if (seekBarState == SeekBarState.LONG_PRESSED) {
            return;
        }
        this.direction = direction;
        seekBarState = SeekBarState.LONG_PRESSED;
        if (longPressListener != null) {
            longPressListener.onStartTrackingTouch(this);
        }
        post(stepper);
    }

    /** Stops stepping; the position reached is reported. */
    public void stopLongPressHandling() {
        // A stop without a matching start does nothing and reports no stop to the listener.
        if (seekBarState != SeekBarState.LONG_PRESSED) {
            return;
        }
        // The pending step is removed before the stop is reported, so the listener sees the final
        // position.
        removeCallbacks(stepper);
        seekBarState = SeekBarState.IDLE;
        if (longPressListener != null) {
            longPressListener.onStopTrackingTouch(this);
        }
    }
}
