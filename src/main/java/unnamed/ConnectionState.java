package unnamed;

/**
 * Description of internal states for display to the user.
 */
public enum ConnectionState implements ErrorCodeProvider {
    DISABLED("DISABLED", DeviceState.DISABLED),
    READY("READY", DeviceState.READY),
    CONNECTED("CONNECTED", DeviceState.CONNECTED);

    private final String errorCode;
    private final DeviceState state;

    /**
     * Constructs a state enumerator that can be displayed on the user interface.
     * @param errorCode The error code string which will be displayed.
     * @param state The device state represented by this enum.
     */
    ConnectionState(String errorCode, DeviceState state) {
        this.errorCode = errorCode;
        this.state = state;
    }

    /**
     * Converts a {@link DeviceState} to {@link ConnectionState}.
     * @param state The state to convert.
     * @return the converted state or {@code null} if the conversion failed.
     */
    public static ConnectionState fromState(DeviceState state) {
        // Scans the constants in declaration order and returns the first whose state equals the
        // argument. The argument must not be null, since equals is called on it. Unmatched values
        // yield null.
        for (ConnectionState connectionState : ConnectionState.values()) {
            if (state.equals(connectionState.state)) {
                return connectionState;
            }
        }
        return null;
    }

    @Override
    public String getCode() {
        // The label shown to the user is the error code string.
        return errorCode;
    }
}
