package unnamed;

/**
 * A prepared playback of {@link MediaPlaybackControl}.
 */
public interface PlaybackSession {
}
