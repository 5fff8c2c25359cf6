package com.bosch.myspin.virtualapps.music.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import com.bosch.myspin.serversdk.DataCallback;
import com.bosch.myspin.serversdk.ServerSdk;
import com.bosch.myspin.serversdk.ServerSdkException;

import unnamed.AudioEvent;
import unnamed.AudioInfo;
import unnamed.AudioType;

/**
 * Combines the system audio focus with the audio state reported by the server SDK.
 */
class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener,
        DataCallback, ServerSdk.VisibilityListener {

    interface AudioFocusCallback {

        /**
         * Called, when the combined focus changes.
         *
         * @param focus One of: 5 (focus held), 3 (ducked), 2 (transient loss), 0 (no focus)
         */
        void onAudioFocusChange(int focus);

        /**
         * Called, when audio is becoming noisy. This happens e.g., when the
         * audio output changes from connected headphones to the normal speakers.
         */
        void onBecomingNoisy();
    }

    /**
     * The system audio manager.
     */
    private final AudioManager audioManager;

    /**
     * A callback, which is notified when the audio focus changes.
     */
    private final AudioFocusCallback callback;

    /**
     * A broadcast receiver, which handles all "becoming noisy" events.
     */
    private BroadcastReceiver noisyReceiver;

    /**
     * Current status of the audio focus. Set after the audio manager reports
     * a change of the focus (0: none, 5: held, 2: transient loss, 3: ducked).
     */
    private volatile int focusState = AudioManager.AUDIOFOCUS_NONE;

    /**
     * Audio state reported by the server SDK
     * (5: open, 0: closed or rejected, 2: suspended, 6: not available).
     */
    private volatile int playerState = 2;

    /**
     * Flag, which is set to true after the focus was requested via the SDK,
     * so that the next audio event notifies the callback.
     */
    private boolean focusRequested;

    AudioFocusHandler(AudioManager audioManager, AudioFocusCallback callback) {
        this.audioManager = audioManager;
        this.callback = callback;
    }

    /**
     * Based on the current {@link #focusState} and the
     * {@link #playerState}, the combined focus will be determined and
     * passed to the {@link #callback}:
     * <p>
     * 5, when the focus is held and the SDK audio is open or not available;
     * <p>
     * 0, when either side has no audio; the focus is released before;
     * <p>
     * 2, on a transient loss or a suspended SDK audio;
     * <p>
     * 3, when the focus is ducked.
     */
    private void notifyFocusChange() {
        // This cascade must stay identical to getFocusType(), or the value returned there will
        // differ from the one passed to the callback. The order matters: a held focus with open or
        // unavailable SDK audio wins over every other case.
        if (focusState == 5
                && (playerState == 5
                || playerState == 6)) {
            callback.onAudioFocusChange(5);
        } else if (focusState == AudioManager.AUDIOFOCUS_NONE
                || playerState == 0) {
            // Both the SDK audio and the system focus are given up before the callback hears 0.
            // releaseFocus() also resets focusState when the abandon is granted.
            releaseFocus();
            callback.onAudioFocusChange(AudioManager.AUDIOFOCUS_NONE);
        } else if (focusState == 2
                || playerState == 2) {
            // With the known states (focus 0, 5, 2 or 3; player 0, 2, 5 or 6), every combination
            // reaches one of these branches.
            callback.onAudioFocusChange(2);
        } else if (focusState == 3) {
            callback.onAudioFocusChange(3);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // The focus is only re-requested on becoming visible if it was held or only temporarily
        // lost. It is never re-requested if it was lost for good.
        if (isVisible) {
            if (focusState != AudioManager.AUDIOFOCUS_NONE) {
                requestFocus();
            }
        } else {
            // While hidden, the SDK side counts as not available, so the system focus alone
            // decides the combined focus.
            playerState = 6;
        }
    }

    @Override
    public void dispatch(AudioType audioType, AudioEvent event, AudioInfo descriptor) {
        // Events for other audio types are ignored.
        if (AudioType.Main.equals(audioType)) {
            boolean notify = false;
            switch (event) {
                case Open:
                    // Each case notifies only when the state actually changes. A repeated Open
                    // therefore stays silent.
                    notify = playerState != 5;
                    playerState = 5;
                    break;
                case Close:
                case Reject:
                    notify = playerState != 0;
                    playerState = 0;
                    break;
                case Suspend:
                    notify = playerState != 2;
                    playerState = 2;
                    break;
                default:
            }
            boolean isInStackedMode = ServerSdk.getInstance().isInStackedMode();
            // Outside stacked mode, the SDK state is always forced to "not available", whatever
            // the event was.
            if (!isInStackedMode) {
                notify = !(playerState == 6);
                playerState = 6;
            }

            // After requestFocus(), the next Main event always reaches the callback, even if it
            // repeats the current state. The flag is consumed here.
            if (notify || focusRequested) {
                notifyFocusChange();
                focusRequested = false;
            }
        }
    }

    /**
     * Return the current combined focus type, as it is passed to the callback.
     */
    int getFocusType() {
        if (focusState == 5
                && (playerState == 5
                || playerState == 6)) {
            return 5;
        } else if (focusState == AudioManager.AUDIOFOCUS_NONE
                || playerState == 0) {
            return AudioManager.AUDIOFOCUS_NONE;
        } else if (focusState == 2
                || playerState == 2) {
            return 2;
        } else if (focusState == 3) {
            return 3;
        }
        // Only reached for focus/player pairs outside the known values.
        return AudioManager.AUDIOFOCUS_NONE;
    }

    void register(Context context) {
        // Register a broadcast receiver for cases when music is becoming noisy
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        noisyReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                callback.onBecomingNoisy();
            }
        };
        // unregister() must be called with a context that can unregister this receiver.
        context.registerReceiver(noisyReceiver, intentFilter);
        ServerSdk.getInstance().register(this);
        ServerSdk.getInstance().addListener(this);
    }

    void releaseFocus() {
        // A failing SDK release is only logged. The system focus is still abandoned.
        try {
            ServerSdk.getInstance().releaseAudio(AudioType.Main);
        } catch (ServerSdkException e) {
            Log.w("MS-MP:AudioFocusHandler", "Could not release audio focus via MySpinSdk!", e);
        }
        int result = audioManager.abandonAudioFocus(this);
        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result) {
            // If abandoning is not granted, focusState keeps its old value.
            focusState = AudioManager.AUDIOFOCUS_NONE;
        }
    }

    boolean requestFocus() {
        // The audio is requested via the SDK only when the SDK allows it.
        try {
            if (ServerSdk.getInstance().isInStackedMode()
                    && ServerSdk.getInstance().isAudioManagementEnabled()) {
                // "Not available" is reset to closed. Until the SDK answers, the combined focus is
                // therefore 0 rather than held.
                if (playerState == 6) {
                    playerState = 0;
                }
                ServerSdk.getInstance().requestAudio(AudioType.Main);
                focusRequested = true;
            } else {
                // Without SDK audio management, the system focus alone decides.
                playerState = 6;
                focusRequested = false;
            }
        } catch (ServerSdkException e) {
            Log.w("MS-MP:AudioFocusHandler", "Could not request/release audio focus via MySpinSdk!", e);
        }
        // The system focus is requested in every case, even after an SDK exception.
        int result = audioManager.requestAudioFocus(
                this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result) {
            focusState = 5;
        } else {
            focusState = AudioManager.AUDIOFOCUS_NONE;
        }
        // True only when an SDK request was sent and its answer is still pending.
        return focusRequested;
    }

    void unregister(Context context) {
        if (noisyReceiver != null) {
            context.unregisterReceiver(noisyReceiver);
        }
        ServerSdk.getInstance().unregister(this);
        ServerSdk.getInstance().removeListener(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        boolean notify = false;
        // focusState uses the internal scale (5, 3, 2, 0), not the AudioManager constants.
        // Unlisted focus changes are ignored.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                notify = focusState != 5;
                focusState = 5;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                notify = focusState != AudioManager.AUDIOFOCUS_NONE;
                focusState = AudioManager.AUDIOFOCUS_NONE;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                notify = focusState != 3;
                focusState = 3;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                notify = focusState != 2;
                focusState = 2;
                break;
        }
        if (notify) {
            notifyFocusChange();
        }
    }
}
