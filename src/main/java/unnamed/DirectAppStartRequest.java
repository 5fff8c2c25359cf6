package unnamed;

/**
 * The head unit asks to start an app directly, on the given screen, as soon as it can be started.
 */
public class DirectAppStartRequest {

    private final String appId;
    private final int screenId;

    public DirectAppStartRequest(String appId, int screenId) {
        this.appId = appId;
        this.screenId = screenId;
    }

    public String getAppId() {
        return appId;
    }

    public int getScreenId() {
        return screenId;
    }

    @Override
    public String toString() {
        return "DirectAppStartRequest{" + appId + ", screen " + screenId + "}";
    }
}
