package unnamed;

/**
 * The head unit asks for the icon of one app of the whitelist, in the given size.
 */
public class IconRequestData {

    private final String appId;
    private final int width;
    private final int height;

    public IconRequestData(String appId, int width, int height) {
        this.appId = appId;
        this.width = width;
        this.height = height;
    }

    public String getAppId() {
        return appId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "IconRequestData{" + appId + ", " + width + "x" + height + "}";
    }
}
