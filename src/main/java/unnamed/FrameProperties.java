/*
 * Holds the frame properties as two unsigned bytes for the protocol version, an unsigned 16-bit
 * pixel format and a FrameExtras block. readFrom and writeTo handle the fields in the same order,
 * so a written value reads back unchanged. New instances default to version 1.1 with pixel format
 * 0.
 */
package unnamed;

import java.io.IOException;

public class FrameProperties {
    public int protocolMajor;
    public int protocolMinor;
    public int pixelFormat;
    public FrameExtras extra;


    public void readFrom(PacketDataReader pc) throws IOException {
        // Masking with 0xff keeps the byte unsigned, so 0xFF reads as 255 rather than -1.
        protocolMajor = pc.readByte() & 0xff;
        protocolMinor = pc.readByte() & 0xff;
        pixelFormat = pc.readUInt16();
        extra.read(pc);
    }

    public void writeTo(PacketDataWriter qc) throws IOException {
        // The cast keeps only the low 8 bits; for example, 300 is written as 44.
        qc.writeByte((byte)protocolMajor);
        qc.writeByte((byte)protocolMinor);
        qc.writeUInt16(pixelFormat);
        extra.write(qc);
    }

    public int getSize() {
        // A fixed size that does not ask extra for its length.
        return 7;
    }

    public FrameProperties() {
        protocolMajor = 1;
        protocolMinor = 1;
        pixelFormat = 0;
        extra = new FrameExtras();
    }

    @Override
    public int hashCode() {
        // XORs the hash of every field that equals compares, so equal objects always hash alike.
        return Integer.valueOf(protocolMajor).hashCode() ^
                Integer.valueOf(protocolMinor).hashCode() ^
                Integer.valueOf(pixelFormat).hashCode() ^
                extra.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FrameProperties))
            return false;
        FrameProperties other = (FrameProperties) o;
        return protocolMajor == other.protocolMajor &&
                protocolMinor == other.protocolMinor &&
                pixelFormat == other.pixelFormat &&
                extra.equals(other.extra);
    }

    @Override
    public String toString() {
        String s = "FrameProperties ( ";

        s += "ENUM[ " + protocolMajor + " ]";
        s += "ENUM[ " + protocolMinor + " ]";
        s += "ENUM[ " + pixelFormat + " ]";
        s += extra.toString();
        s += " )";
        return s;
    }
}
