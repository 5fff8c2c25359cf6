package unnamed;

/**
 * Marks the fragment that shows the playing song over the music lists.
 */
public interface NowPlaying {
}
