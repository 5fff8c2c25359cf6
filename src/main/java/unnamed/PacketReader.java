package unnamed;

import com.bosch.myspin.serversdk.ServerSdkException;

/**
 * The 1.0.x stack's reader of the transport.
 */
public class PacketReader extends SecureChannelHandler implements PacketSink {

    public PacketReader(MySpinStack<?> stack) throws ServerSdkException {
        super(stack);
    }
}
