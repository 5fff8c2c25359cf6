package unnamed;

/**
 * The state of an app that the head unit is told about (for example installed, started, stopped).
 */
public class AppStatus {

    private final String appId;
    private final int state;

    public AppStatus(String appId, int state) {
        this.appId = appId;
        this.state = state;
    }

    public String getAppId() {
        return appId;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "AppStatus{" + appId + ", " + state + "}";
    }
}
