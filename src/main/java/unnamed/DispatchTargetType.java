package unnamed;

/**
 * The targets of the audio focus dispatches: the head unit and the client apps.
 */
public enum DispatchTargetType implements DispatchTarget {
    IVI(1),
    APP(2);

    private final int value;

    DispatchTargetType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    public static DispatchTargetType fromValue(int value) {
        for (DispatchTargetType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown dispatch target " + value);
    }
}
