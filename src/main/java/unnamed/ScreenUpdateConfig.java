package unnamed;

/**
 * How often frames are asked of the app in front.
 */
public class ScreenUpdateConfig {

    /** Frames a second. */
    static final int FRAME_RATE = 30;

    private final ConnectionSettings settings;

    public ScreenUpdateConfig(ConnectionSettings settings) {
        this.settings = settings;
    }

    /** @return the time between two frames. */
    public long getFrameIntervalMillis() {
        return 1000 / FRAME_RATE;
    }

    public ConnectionSettings getSettings() {
        return settings;
    }
}
