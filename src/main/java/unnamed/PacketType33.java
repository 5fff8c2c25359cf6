/*
 * Frames a type-33 message whose body is a rectangle list: the header is handled first, then
 * reading, writing and sizing are delegated to the RectangleList, so its encoding alone decides
 * the payload layout.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 33 packet: the touch points of a touch event.
 */
public class PacketType33 extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    /**
     * Created empty, so a new packet can be filled in place before writeTo.
     */
    public RectangleList rectangleList = new RectangleList();

    public PacketType33() {
        header.type = 33;
    }

    @Override
    public AppInfoHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(AppInfoHeader header) {
        this.header = header;
    }

    @Override
    public void readFrom(PacketDataReader reader) throws IOException {
        header.readFrom(reader);
        rectangleList.read(reader);
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        header.writeTo(writer);
        rectangleList.write(writer);
    }

    @Override
    public int getLength() {
        // The length is whatever the header and list report; a list that grows changes it without
        // any field here being updated.
        return header.getSize() + rectangleList.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketType33)) {
            return false;
        }
        PacketType33 that = (PacketType33) o;
        return header.equals(that.header)
                && rectangleList.equals(that.rectangleList);
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ rectangleList.hashCode();
    }

    @Override
    public String toString() {
        return "PacketType33( " + header + " " + "rectangleList=" + rectangleList + " )";
    }
}
