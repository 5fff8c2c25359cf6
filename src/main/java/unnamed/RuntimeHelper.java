package unnamed;

import java.util.Arrays;

/**
 * Builds the 1.2.x packets of the runtime phase that depend on the head unit's data.
 */
public class RuntimeHelper {

    private final ClientData clientData;

    public RuntimeHelper(ClientData clientData) {
        this.clientData = clientData;
    }

    /** @return the frame update packet (26) of the first {@code size} bytes of a frame. */
    public Packet createBitmapPacket(byte[] bitmapData, int size) {
        final PacketType26 packet = new PacketType26();
        packet.body = size > 0 && size < bitmapData.length ? Arrays.copyOf(bitmapData, size) : bitmapData;
        return packet;
    }
}
