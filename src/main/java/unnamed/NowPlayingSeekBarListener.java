package unnamed;

import com.bosch.myspin.virtualapps.music.ui.customviews.NowPlayingSeekBar;

import java.lang.ref.WeakReference;

public class NowPlayingSeekBarListener implements NowPlayingSeekBar.OnSeekListener {
    /**
     * Weak, so this listener does not keep the fragment alive.
     */
    private final WeakReference<SeekBarCallback> nowPlayingFragment;

    public NowPlayingSeekBarListener(SeekBarCallback fragment) {
        this.nowPlayingFragment = new WeakReference<>(fragment);
    }

    @Override
    public void onStartTrackingTouch(NowPlayingSeekBar seekBar) {
        // Each callback assumes the fragment is still reachable when get() is called.
        nowPlayingFragment.get().onStopProgress();
    }

    @Override
    public void onStopTrackingTouch(NowPlayingSeekBar seekBar) {
        nowPlayingFragment.get().onStopPositionChange(seekBar.getProgress());
    }

    @Override
    public void onProgressChanged(NowPlayingSeekBar seekBar) {
        nowPlayingFragment.get().updatePosition(seekBar.getProgress());
    }
}
