package unnamed;

/**
 * The state of the playback of {@link MediaPlaybackControl}.
 */
public interface PlaybackState {
}
