package unnamed;

/**
 * The kind of a cloud gateway message frame.
 */
public enum MessageType {
    UNKNOWN((short) 0),
    REQUEST((short) 1),
    RESPONSE((short) 2),
    NOTIFICATION((short) 3);

    private final short code;

    MessageType(short code) {
        this.code = code;
    }

    /** @return the type of the code, or UNKNOWN for a code that matches none. */
    public static MessageType fromCode(short code) {
        for (MessageType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public short getCode() {
        return code;
    }
}
