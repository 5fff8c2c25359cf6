/*
 * Forwards seek bar events to a callback held through a weak reference. Starting a touch calls
 * onStopProgress, ending it reports the final progress through onStopPositionChange, and each
 * progress change reports the current value through updatePosition.
 */
package unnamed;

import com.bosch.myspin.virtualapps.music.ui.customviews.NowPlayingSeekBar;

import java.lang.ref.WeakReference;

public class NowPlayingSeekBarListener implements NowPlayingSeekBar.OnSeekListener {
    /**
     * A weak reference does not keep the callback from being garbage-collected, so this listener
     * never extends its lifetime.
     */
    private final WeakReference<SeekBarCallback> nowPlayingFragment;

    public NowPlayingSeekBarListener(SeekBarCallback fragment) {
        this.nowPlayingFragment = new WeakReference<>(fragment);
    }

    @Override
    public void onStartTrackingTouch(NowPlayingSeekBar seekBar) {
        // Each callback does nothing once the fragment is no longer reachable.
        SeekBarCallback fragment = nowPlayingFragment.get();
        if (fragment != null) {
            fragment.onStopProgress();
        }
    }

    @Override
    public void onStopTrackingTouch(NowPlayingSeekBar seekBar) {
        SeekBarCallback fragment = nowPlayingFragment.get();
        if (fragment != null) {
            fragment.onStopPositionChange(seekBar.getProgress());
        }
    }

    @Override
    public void onProgressChanged(NowPlayingSeekBar seekBar) {
        SeekBarCallback fragment = nowPlayingFragment.get();
        if (fragment != null) {
            fragment.updatePosition(seekBar.getProgress());
        }
    }
}
