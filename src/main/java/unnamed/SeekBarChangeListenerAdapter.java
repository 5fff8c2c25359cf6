package unnamed;

import android.widget.SeekBar;

/**
 * Passes a seek bar's changes on to a {@link SeekBarCallback}.
 */
public class SeekBarChangeListenerAdapter implements SeekBar.OnSeekBarChangeListener {
    private final SeekBarCallback callback;

    public SeekBarChangeListenerAdapter(SeekBarCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        callback.updatePosition(progress);
        if (fromUser && progress == seekBar.getMax()) {
            callback.onReachEnd();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        callback.onStopProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        callback.onStopPositionChange(seekBar.getProgress());
    }
}
