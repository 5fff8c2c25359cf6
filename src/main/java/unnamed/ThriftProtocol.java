package unnamed;

/**
 * The payload protocols of the cloud messages, with the code they carry on the wire.
 */
public enum ThriftProtocol {
    THRIFT_009((short) 1),
    AUTOREG_001((short) 2),
    LS_GATEWAY_001((short) 3);

    private final short code;

    ThriftProtocol(short code) {
        this.code = code;
    }

    public short getCode() {
        return code;
    }

    /**
     * @return the protocol with the given code.
     * @throws IllegalArgumentException for an unknown code
     */
    public static ThriftProtocol fromCode(short code) {
        for (ThriftProtocol protocol : values()) {
            if (protocol.code == code) {
                return protocol;
            }
        }
        throw new IllegalArgumentException("Unknown payload protocol " + code);
    }
}
