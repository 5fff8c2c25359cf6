/*
 * After the header come a one-byte focus type, a one-byte focus state, a data length value and a
 * request id. readFrom and writeTo handle them in that order, and getLength sums the header, the
 * two single bytes and the sizes of the two value objects. The constructor stamps type 75 into the
 * default header.
 */
package unnamed;

import java.io.IOException;

/**
 * Audio focus request to the head unit (type 75): focus type and state, data length, request id.
 */
public class PacketType822 extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    public int focusType;
    public int focusState;
    public LengthValue dataLength = new LengthValue();
    public UnsignedIntValue requestId = new UnsignedIntValue();

    public PacketType822() {
        // Only the default header gets type 75. A header passed to setHeader keeps whatever type
        // it already holds.
        header.type = 75;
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
        focusType = reader.readByte() & 0xFF;
        focusState = reader.readByte() & 0xFF;
        // dataLength is carried only as a value. No bytes are read on its account, so its number
        // does not change how much of the stream this packet consumes.
        dataLength.read(reader);
        requestId.read(reader);
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        header.writeTo(writer);
        writer.writeByte((byte) focusType);
        writer.writeByte((byte) focusState);
        dataLength.write(writer);
        requestId.write(writer);
    }

    @Override
    public int getLength() {
        return header.getSize() + 1 + 1 + dataLength.getSize() + requestId.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketType822)) {
            return false;
        }
        PacketType822 that = (PacketType822) o;
        return header.equals(that.header)
                && focusType == that.focusType
                && focusState == that.focusState
                && dataLength.equals(that.dataLength)
                && requestId.equals(that.requestId);
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ focusType ^ focusState ^ dataLength.hashCode() ^ requestId.hashCode();
    }

    @Override
    public String toString() {
        return "PacketType822( " + header + " " + "focusType=" + focusType + ", " + "focusState=" + focusState + ", " + "dataLength=" + dataLength + ", " + "requestId=" + requestId + " )";
    }
}
