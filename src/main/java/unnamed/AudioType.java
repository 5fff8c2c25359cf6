package unnamed;

/**
 * Audio channels of the head unit that a client can ask focus for.
 */
public enum AudioType {
    Undefined(0),
    Main(1),
    Announcement(2),
    Phone(3),
    VoiceControl(4);

    private final int value;

    AudioType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return the type with the given protocol value, {@link #Undefined} for an unknown one.
     */
    public static AudioType fromValue(int value) {
        for (AudioType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return Undefined;
    }
}
