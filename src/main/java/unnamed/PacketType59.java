/*
 * Encodes a type-59 message: after the header come an integer component id and then two single
 * bytes, status and response. readFrom and writeTo use that order, and getLength adds the id's
 * size and two bytes to the header size.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 59 packet: the response of a head-unit component.
 */
public class PacketType59 extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    public IntValue componentId = new IntValue();
    public int status;
    public int response;

    public PacketType59() {
        header.type = 59;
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
        componentId.read(reader);
        status = reader.readByte() & 0xFF;
        // Both bytes are masked, so each lies in 0 to 255.
        response = reader.readByte() & 0xFF;
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        header.writeTo(writer);
        componentId.write(writer);
        writer.writeByte((byte) status);
        writer.writeByte((byte) response);
    }

    @Override
    public int getLength() {
        // The two 1s are the status and response bytes.
        return header.getSize() + componentId.getSize() + 1 + 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketType59)) {
            return false;
        }
        PacketType59 that = (PacketType59) o;
        return header.equals(that.header)
                && componentId.equals(that.componentId)
                && status == that.status
                && response == that.response;
    }

    @Override
    public int hashCode() {
        // Status and response are XORed in directly, so swapping their values gives the same hash,
        // though equals still tells such packets apart.
        return header.hashCode() ^ componentId.hashCode() ^ status ^ response;
    }

    @Override
    public String toString() {
        return "PacketType59( " + header + " " + "componentId=" + componentId + ", " + "status=" + status + ", " + "response=" + response + " )";
    }
}
