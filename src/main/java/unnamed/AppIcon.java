package unnamed;

/**
 * The icon of an app of the whitelist, as the head unit receives it (encoded image data).
 */
public class AppIcon {

    private final String packageName;
    private final byte[] data;
    private final int width;
    private final int height;
    private final int format;

    public AppIcon(String packageName, byte[] data, int width, int height, int format) {
        this.packageName = packageName;
        this.data = data;
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public String getPackageName() {
        return packageName;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** @return the image encoding (the compression type the head unit asked for). */
    public int getFormat() {
        return format;
    }
}
