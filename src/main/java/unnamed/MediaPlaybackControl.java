/*
 * Declares playback control: prepare a session, stop, read its state, and register a listener and
 * a credentials callback separately.
 */
package unnamed;

public interface MediaPlaybackControl {

    public PlaybackSession prepare(boolean ignoreAudioParameters) throws ProtocolFailureException;

    public void stop();

    void setListener(PlaybackListener listener);

    public PlaybackState getState() throws ProtocolFailureException;

    void setCallback(Credentials callback);
}
