/*
 * Pairs serialized bytes with an interface name; the protocol is always THRIFT_009, returned both
 * as the protocol version and as the descriptor.
 */
package unnamed;

/**
 * A serialized Thrift struct for a cloud interface, handed to the request channel.
 */
public class ThriftPayload implements ByteProvider {

    private final byte[] payload;
    private final String interfaceName;

    public ThriftPayload(byte[] payload, String interfaceName) {
        this.payload = payload;
        this.interfaceName = interfaceName;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public ThriftProtocol getProtocolVersion() {
        return ThriftProtocol.THRIFT_009;
    }

    @Override
    public ThriftProtocol getDescriptor() {
        return getProtocolVersion();
    }

    @Override
    public byte[] getBytes() {
        // Returns the array given to the constructor, not a copy, so later changes to that array
        // show in the payload.
        return payload;
    }
}
