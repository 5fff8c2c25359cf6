package unnamed;

/**
 * Result of an app launch that the head unit asked for, as sent back to it.
 */
public enum AppLaunchStatus {
    Success(0),
    Failed(1),
    NotInstalled(2),
    NotAllowed(3);

    private final int code;

    AppLaunchStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
