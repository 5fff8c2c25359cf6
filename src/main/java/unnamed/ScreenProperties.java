/*
 * Holds the values of the head unit's screen setup as given to the constructor; the shown code
 * only reads them back through toString.
 */
package unnamed;

/**
 * The head unit's screen as its setup packet (71) describes it.
 */
public class ScreenProperties {

    private final int rowCount;
    private final int screenHeight;
    private final String pixelFormat;
    private final int depth;
    private final int width;
    private final int height;

    public ScreenProperties(int rowCount, int screenHeight, String pixelFormat, int depth, int width, int height) {
        this.rowCount = rowCount;
        this.screenHeight = screenHeight;
        this.pixelFormat = pixelFormat;
        this.depth = depth;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        // Prints the pixel format as given and the size as width x height, so 800 and 480 give
        // 800x480.
        return "ScreenProperties{rows=" + rowCount + ", screenHeight=" + screenHeight + ", " + pixelFormat
                + ", depth=" + depth + ", " + width + "x" + height + "}";
    }
}
