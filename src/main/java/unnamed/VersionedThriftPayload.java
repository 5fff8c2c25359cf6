package unnamed;

/**
 * {@link ThriftPayload} that reports {@link ThriftProtocol#THRIFT_009} as its protocol version.
 */
public class VersionedThriftPayload extends ThriftPayload {

  public VersionedThriftPayload(byte [] payload, String interfaceName) {
    super(payload, interfaceName);
  }

  /**
   * Only the reported protocol differs; payload and interface name go to the base unchanged.
   */
  @Override
  public ThriftProtocol getProtocolVersion() {
    return ThriftProtocol.THRIFT_009;
  }
}
