/*
 * Supplies a byte array together with its ThriftProtocol descriptor, each through its own getter.
 */
package unnamed;

public interface ByteProvider {
    ThriftProtocol getDescriptor();
    byte[] getBytes();
}
