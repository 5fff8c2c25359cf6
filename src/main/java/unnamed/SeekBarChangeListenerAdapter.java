package unnamed;

import android.widget.SeekBar;

/**
 * Passes a seek bar's changes on to a {@link SeekBarCallback}. A touch that reaches the bar's end
 * skips once, and its let-go seeks nothing.
 */
public class SeekBarChangeListenerAdapter implements SeekBar.OnSeekBarChangeListener {
    private final SeekBarCallback callback;
    private boolean touching;
    private boolean endReached;

    public SeekBarChangeListenerAdapter(SeekBarCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        callback.updatePosition(progress);
        if (fromUser && progress == seekBar.getMax() && !endReached) {
            endReached = touching;
            callback.onReachEnd();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        touching = true;
        callback.onStopProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        touching = false;
        if (endReached) {
            endReached = false;
        } else {
            callback.onStopPositionChange(seekBar.getProgress());
        }
    }
}
