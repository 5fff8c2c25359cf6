/*
 * Models the packet with header type 0x3b: a TouchHeader, an AudioClientInfo, then an audio format
 * byte and an audio mode byte. readFrom and writeTo use the same order, and the two bytes are
 * masked on read, so values from 0 to 255 round-trip. The constructor sets format 2 and mode 0 and
 * tags the header type.
 */
package unnamed;

import java.io.IOException;

public class PacketClientAudio extends Packet2 {
    public TouchHeader header;
    public AudioClientInfo clientInfo;
    public int audioFormat;
    public int audioMode;

    @Override
    public void readFrom(InputStreamReader2 bb) throws IOException {
        header.read(bb);
        clientInfo.read(bb);
        // & 0xff turns a negative signed byte into 0–255.
        audioFormat = bb.readByte() & 0xff;
        audioMode = bb.readByte() & 0xff;
    }



    @Override
    public void writeTo(OutputStreamWriter2 cb) throws IOException {
        header.write(cb);
        clientInfo.write(cb);
        cb.writeByte((byte)audioFormat);
        cb.writeByte((byte)audioMode);
    }

    @Override
    public int getSize() {
        // The header size plus a fixed 4 bytes in clientInfo's place plus one byte each for format
        // and mode; clientInfo.getSize is not consulted.
        return   header.getSize() +
                4 +
                1 +
                1 ;
    }

    public PacketClientAudio() {
        header = new TouchHeader();
        clientInfo = new AudioClientInfo();
        audioFormat = 2;
        audioMode = 0;
        header.type = 0x3b;
    }

    @Override
    public TouchHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(TouchHeader header) {
        // Replacing the header also replaces the 0x3b type set in the constructor.
        this.header = header;
    }

    @Override
    public int hashCode() {
        // Built from the same four fields that equals compares.
        return header.hashCode() ^
                clientInfo.hashCode() ^
                Integer.valueOf(audioFormat).hashCode() ^
                Integer.valueOf(audioMode).hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketClientAudio))
            return false;
        PacketClientAudio other = (PacketClientAudio) o;
        return header.equals(other.header) &&
                clientInfo.equals(other.clientInfo) &&
                audioFormat == other.audioFormat &&
                audioMode == other.audioMode;
    }

    @Override
    public String toString() {
        String s = "PacketClientAudio( ";

        s += header.toString();
        s += clientInfo.toString();
        s += "ENUM[ " + audioFormat + " ]";
        s += "ENUM[ " + audioMode + " ]";
        s += " )";
        return s;
    }
}
