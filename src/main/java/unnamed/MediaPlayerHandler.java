/*
 * Wraps one MediaPlayer and mirrors its state machine in the state field. Most calls check that
 * state first and skip what the player would reject, and the player's callbacks move the state
 * forward. The usual order is setDataSource, then prepareAsync, then start once the prepared
 * callback sets PREPARED; reset returns to IDLE and release ends in END. Every change goes through
 * setState, which also informs the state listener. Position reads give a pending seek target, or
 * outside the playing states the position saved by stop.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * Wraps a {@link MediaPlayer} and tracks its state, so that calls the player would reject in its
 * current state are skipped instead of throwing.
 */
public class MediaPlayerHandler {

    public enum State {
        IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, PLAYBACK_COMPLETED, END, ERROR
    }

    public interface ErrorListener {
        boolean onError(int what, int extra);

        boolean onInfo(int what, int extra);
    }

    public interface CompletionListener {
        void onCompletion();
    }

    public interface PreparedListener {
        void onPrepared();
    }

    public interface StateListener {
        void onStateChanged(State state);
    }

    /**
     * Created with the handler and never replaced, so after release the handler stays in END.
     */
    private final MediaPlayer player = new MediaPlayer();
    private State state = State.IDLE;
    /**
     * Returned by getCurrentPosition while the player has no position; stop(true) fills it, while
     * reset and stop(false) set it to 0.
     */
    private int lastPosition;
    /** The target of a seek that the player has not completed yet, or -1. */
    private int seekPosition = -1;
    private ErrorListener errorListener;
    private CompletionListener completionListener;
    private PreparedListener preparedListener;
    private StateListener stateListener;

    public MediaPlayerHandler() {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setState(State.PREPARED);
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A state of ERROR is kept even when the player then reports completion, so the
                // listener hears of it but the state doesn't claim a normal end.
                if (state != State.ERROR) {
                    setState(State.PLAYBACK_COMPLETED);
                }
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // MediaPlayer calls the completion listener when this returns false, and that
                // callback keeps the ERROR state.
                setState(State.ERROR);
                return errorListener != null && errorListener.onError(what, extra);
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // Ends the pending seek, so getCurrentPosition asks the player again.
                seekPosition = -1;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return errorListener != null && errorListener.onInfo(what, extra);
            }
        });
    }

    private void setState(State newState) {
        state = newState;
        if (stateListener != null) {
            stateListener.onStateChanged(newState);
        }
    }

    /**
     * The states in which start, seekTo and a live position read are let through to the player.
     */
    private boolean hasPosition() {
        return state == State.PREPARED || state == State.STARTED || state == State.PAUSED
                || state == State.PLAYBACK_COMPLETED;
    }

    public State getState() {
        return state;
    }

    public void reset() {
        // A released player can't be reset, so END is final.
        if (state != State.END) {
            player.reset();
            lastPosition = 0;
            seekPosition = -1;
            setState(State.IDLE);
        }
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        player.setDataSource(context, uri);
        setState(State.INITIALIZED);
    }

    public void prepareAsync() {
        // STOPPED is included so a stopped track can be prepared again; a second call while
        // PREPARING is skipped.
        if (state == State.INITIALIZED || state == State.STOPPED) {
            setState(State.PREPARING);
            player.prepareAsync();
        }
    }

    public void start() {
        if (hasPosition()) {
            player.start();
            setState(State.STARTED);
        }
    }

    public void pause() {
        if (state == State.STARTED || state == State.PAUSED) {
            player.pause();
            setState(State.PAUSED);
        }
    }

    /**
     * Stops the playback; with keepPosition the position reached stays readable afterwards.
     */
    public void stop(boolean keepPosition) {
        // Read before stopping, because once STOPPED getCurrentPosition returns lastPosition
        // instead of asking the player. E.g. stop(true) at 42000 ms leaves getCurrentPosition at
        // 42000 until reset.
        lastPosition = keepPosition ? getCurrentPosition() : 0;
        seekPosition = -1;
        if (hasPosition()) {
            player.stop();
            setState(State.STOPPED);
        }
    }

    public void release() {
        if (state != State.END) {
            player.release();
            setState(State.END);
        }
    }

    public void seekTo(int position) {
        if (hasPosition()) {
            // Stored before the call so getCurrentPosition reports the target at once.
            seekPosition = position;
            player.seekTo(position);
        }
    }

    public boolean isPlaying() {
        return state == State.STARTED;
    }

    /**
     * The player's position; while a seek is pending, its target, since the player completes a
     * seek later and reports the old position until then.
     */
    public int getCurrentPosition() {
        if (!hasPosition()) {
            return lastPosition;
        }
        // E.g. after seekTo(30000) this returns 30000 until onSeekComplete clears seekPosition.
        return seekPosition >= 0 ? seekPosition : player.getCurrentPosition();
    }

    public void setVolume(float left, float right) {
        // Volume changes are skipped after release or an error.
        if (state != State.END && state != State.ERROR) {
            player.setVolume(left, right);
        }
    }

    public void setWakeMode(Context context, int mode) {
        player.setWakeMode(context, mode);
    }

    @SuppressWarnings("deprecation")
    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public void setCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    public void setPreparedListener(PreparedListener listener) {
        preparedListener = listener;
    }

    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }
}
