package unnamed;

import com.bosch.myspin.serversdk.ServerSdkException;

import java.util.Arrays;

/**
 * Cuts the bytes read from the transport into packets (each a header of one byte type and the
 * four byte little-endian length of the payload that follows) and hands each to the stack's
 * runtime state machine.
 */
public class SecureChannelHandler implements SecureChannelListener {

    /** Type byte and payload length. */
    static final int HEADER_SIZE = 5;

    private final AbstractMySpinStack<?, ?> stack;
    private byte[] buffer = new byte[4096];
    private int filled;

    public SecureChannelHandler(AbstractMySpinStack<?, ?> stack) throws ServerSdkException {
        if (stack == null) {
            throw new ServerSdkException("SecureChannelHandler needs a stack");
        }
        this.stack = stack;
    }

    /** @return the length of the packet at the start of the bytes, or -1 while it is incomplete. */
    static int packetLength(byte[] data, int offset, int available) {
        if (available < HEADER_SIZE) {
            return -1;
        }
        final int payload = (data[offset + 1] & 0xFF) | (data[offset + 2] & 0xFF) << 8
                | (data[offset + 3] & 0xFF) << 16 | (data[offset + 4] & 0xFF) << 24;
        final int length = HEADER_SIZE + payload;
        return payload >= 0 && available >= length ? length : -1;
    }

    @Override
    public void onDataReceived(byte[] data, int length) {
        if (filled + length > buffer.length) {
            buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, filled + length));
        }
        System.arraycopy(data, 0, buffer, filled, length);
        filled += length;
        int start = 0;
        int packetLength;
        while ((packetLength = packetLength(buffer, start, filled - start)) > 0) {
            stack.getRuntimeStateMachine().onFrame(stack.source, buffer, start, packetLength);
            start += packetLength;
        }
        System.arraycopy(buffer, start, buffer, 0, filled - start);
        filled -= start;
    }

    @Override
    public void onConnectionClosed() {
        if (!stack.getRuntimeStateMachine().onConnectionClosed()) {
            stack.disconnect(false);
        }
    }
}
