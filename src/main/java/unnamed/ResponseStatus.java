package unnamed;

/**
 * The status in the head unit's response to a request of the phone (packet 59): for an audio
 * focus request, the state the channel is in now (the values of {@link FocusState}).
 */
public enum ResponseStatus {
    Opened(0),
    Closed(1),
    Rejected(2),
    Suspended(3),
    Unknown(-1);

    private final int value;

    ResponseStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ResponseStatus fromValue(int value) {
        for (ResponseStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return Unknown;
    }
}
