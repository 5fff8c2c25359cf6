/*
 * Builds a type-52 message from a destination name, a one-byte navigation mode, a coordinate pair
 * and an address, placed after the app-info header in that order. readFrom and writeTo walk the
 * fields in the same sequence, and getLength sums the header, each part's reported size and one
 * byte for the mode.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 52 packet: asks the head unit to navigate to a destination.
 */
public class PacketType52 extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    public StringValue destinationName = new StringValue();
    public int navigationMode;
    public CoordinatePair coordinates = new CoordinatePair();
    public AddressData address = new AddressData();

    public PacketType52() {
        header.type = 52;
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
        destinationName.read(reader);
        // Sits between the name and the coordinates, so its position as well as its size must
        // match writeTo.
        navigationMode = reader.readByte() & 0xFF;
        coordinates.read(reader);
        address.read(reader);
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        header.writeTo(writer);
        destinationName.write(writer);
        // Values above 255 lose their upper bits here.
        writer.writeByte((byte) navigationMode);
        coordinates.write(writer);
        address.write(writer);
    }

    @Override
    public int getLength() {
        // The literal 1 is the navigationMode byte; the other parts report their own sizes.
        return header.getSize() + destinationName.getSize() + 1 + coordinates.getSize() + address.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketType52)) {
            return false;
        }
        PacketType52 that = (PacketType52) o;
        return header.equals(that.header)
                && destinationName.equals(that.destinationName)
                && navigationMode == that.navigationMode
                && coordinates.equals(that.coordinates)
                && address.equals(that.address);
    }

    @Override
    public int hashCode() {
        // XOR of all five fields that equals checks.
        return header.hashCode() ^ destinationName.hashCode() ^ navigationMode ^ coordinates.hashCode() ^ address.hashCode();
    }

    @Override
    public String toString() {
        return "PacketType52( " + header + " " + "destinationName=" + destinationName + ", " + "navigationMode=" + navigationMode + ", " + "coordinates=" + coordinates + ", " + "address=" + address + " )";
    }
}
