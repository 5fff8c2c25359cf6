/*
 * Models one touch event packet whose header type is 33 and whose payload is a touch list; read
 * and write walk the header first and then the list, so both ends of the wire must keep that
 * order.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 33 packet (1.0.x): a touch event of the head unit.
 */
public class TouchEventPacket extends Packet3 {
    public PacketHeader header = new PacketHeader();
    public TouchList touchList = new TouchList();

    /**
     * Setting the type here makes a freshly built packet carry type 33 without the caller touching
     * the header.
     */
    public TouchEventPacket() {
        header.type = 33;
    }

    @Override
    public PacketHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(PacketHeader header) {
        this.header = header;
    }

    @Override
    public void read(PacketInputStream reader) throws IOException {
        header.read(reader);
        touchList.read(reader);
    }

    @Override
    public void write(PacketOutputStreamWriter writer) throws IOException {
        header.write(writer);
        touchList.write(writer);
    }

    /**
     * Sums the header's size and the list's serialized size; equals and hashCode below are built
     * from the same two parts.
     */
    @Override
    public int getPayloadLength() {
        return header.getSize() + touchList.getSerializedSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TouchEventPacket)) {
            return false;
        }
        TouchEventPacket that = (TouchEventPacket) o;
        return header.equals(that.header)
                && touchList.equals(that.touchList);
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ touchList.hashCode();
    }

    @Override
    public String toString() {
        return "TouchEventPacket( " + header + " " + "touchList=" + touchList + " )";
    }
}
