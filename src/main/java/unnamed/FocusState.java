package unnamed;

/**
 * The focus state of an audio channel. The first four are what a client app is told (its
 * AudioEvent: Open, Close, Reject, Suspend); the last two wait for the head unit's answer.
 */
public enum FocusState {
    OPENED(0),
    CLOSED(1),
    REJECTED(2),
    SUSPENDED(3),
    OPENING(4),
    CLOSING(5);

    private final int value;

    FocusState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static FocusState fromValue(int value) {
        for (FocusState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        throw new IllegalArgumentException("Unknown focus state " + value);
    }
}
