package unnamed;

/**
 * Hears of the playback of {@link MediaPlaybackControl}.
 */
public interface PlaybackListener {
}
