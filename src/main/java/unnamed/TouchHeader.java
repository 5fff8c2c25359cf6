package unnamed;

import java.io.IOException;

/**
 * The header of the 1.1.x packets ({@link Packet2}): the same wire form as every family's header,
 * with the payload length held as the 16 bit {@link UInt16} these packets use.
 */
public class TouchHeader extends AppInfoHeader {

    public final UInt16 length = new UInt16();

    @Override
    public void readFrom(PacketDataReader reader) throws IOException {
        super.readFrom(reader);
        length.setValue(extension.getSize());
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        extension.setSize(length.getUnsignedValue());
        super.writeTo(writer);
    }
}
