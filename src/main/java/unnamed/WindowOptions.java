package unnamed;

/**
 * Options of the windows that the SDK puts over the app's activities: extra window flags.
 */
public class WindowOptions {

    private final int windowFlags;

    public WindowOptions(int windowFlags) {
        this.windowFlags = windowFlags;
    }

    public int getWindowFlags() {
        return windowFlags;
    }
}
