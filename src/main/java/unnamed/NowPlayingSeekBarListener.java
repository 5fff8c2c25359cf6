package unnamed;

import com.bosch.myspin.virtualapps.music.ui.customviews.NowPlayingSeekBar;

import java.lang.ref.WeakReference;

public class NowPlayingSeekBarListener implements NowPlayingSeekBar.OnSeekListener {
    /**
     * Weak, so this listener does not keep the fragment alive.
     */
    private final WeakReference<NowPlayingFragment> nowPlayingFragment;

    public NowPlayingSeekBarListener(NowPlayingFragment fragment) {
        this.nowPlayingFragment = new WeakReference<>(fragment);
    }

    @Override
    public void onStartTrackingTouch(NowPlayingSeekBar seekBar) {
        // Each callback assumes the fragment is still reachable when get() is called.
        nowPlayingFragment.get().onSeekStarted();
    }

    @Override
    public void onStopTrackingTouch(NowPlayingSeekBar seekBar) {
        nowPlayingFragment.get().onSeekStopped();
    }

    @Override
    public void onProgressChanged(NowPlayingSeekBar seekBar) {
        nowPlayingFragment.get().onSeekProgressChanged(seekBar.getProgress());
    }
}
