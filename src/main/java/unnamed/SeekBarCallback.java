package unnamed;

/**
 * What a now-playing screen does when its seek bar is moved.
 */
public interface SeekBarCallback {
    /** The user moved the bar to its end. */
    void onReachEnd();

    /** The user let go of the bar at this position. */
    void onStopPositionChange(int position);

    /** The user took hold of the bar: the progress stops following the playback. */
    void onStopProgress();

    /** The bar shows this position. */
    void updatePosition(int progress);
}
