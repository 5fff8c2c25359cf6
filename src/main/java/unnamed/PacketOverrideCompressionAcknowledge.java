/*
 * Holds one packet made of an application-info header followed by a single mode byte, and moves it
 * through packet streams, always header first and then the byte; equality, hash and length all
 * combine the same two parts.
 */
package unnamed;

import java.io.IOException;

public class PacketOverrideCompressionAcknowledge extends Packet {

    // encapsulated enumeration
    public AppInfoHeader header;
    public int compressionMode;

    public PacketOverrideCompressionAcknowledge() {
        header = new AppInfoHeader();
        compressionMode = 0x00;
        // A new instance carries this fixed header type code; setHeader may replace the header
        // object wholesale.
        header.type = 0x18;
    }

    @Override
    public AppInfoHeader getHeader() {
        return header;
    }

    @Override
    public void readFrom(PacketDataReader inputStream)
            throws IOException {
        header.read(inputStream);
        // Masking reads the byte as unsigned, so -1 becomes 255.
        compressionMode = (inputStream.readByte() & 0xff);
    }

    @Override
    public void setHeader(AppInfoHeader header) {
        this.header = header;
    }

    @Override
    public int getLength() {
        return 1 /*1x enum*/
                + header.getSize();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PacketOverrideCompressionAcknowledge)) { return false; }
        PacketOverrideCompressionAcknowledge packet = (PacketOverrideCompressionAcknowledge) obj;

        return header.equals(packet.header)
                && compressionMode == packet.compressionMode;
    }

    @Override
    public void writeTo(PacketDataWriter outputStream)
            throws IOException {
        header.write(outputStream);
        // Only the low eight bits are written, matching the one byte readFrom consumes.
        outputStream.writeByte((byte) compressionMode);
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ Integer.valueOf(compressionMode).hashCode();
    }

    @Override
    public String toString() {
        return "PacketOverrideCompressionAcknowledge( " + header.toString()
                + "ENUM[ " + compressionMode + " ] "
                + ")";
    }
}
