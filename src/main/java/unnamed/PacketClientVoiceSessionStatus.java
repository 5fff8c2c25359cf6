/*
 * Voice session status packet: a PacketHeader with type 63 followed by two unsigned bytes, a
 * session state and a volume. read, write, getPayloadLength, equals and hashCode all cover the
 * header first and then the two bytes.
 */
package unnamed;

import java.io.IOException;

public class PacketClientVoiceSessionStatus
extends Packet3
{
    public PacketHeader header = new PacketHeader();
    public int          sessionState = 0;
    public int          volume       = 0;

    public PacketClientVoiceSessionStatus()
    {
        header.type = 63;
    }

    @Override
    public PacketHeader getHeader()
    {
        return header;
    }

    @Override
    public void read(PacketInputStream stream) throws IOException
    {
        header.readFrom(stream);
        
        // Masking with 0xFF reads the byte as unsigned. For example, 0xC8 gives 200 rather than
        // -56.
        sessionState = ((int)stream.readByte()) & 0xFF;
        
        volume = ((int)stream.readByte()) & 0xFF;
    }

    @Override
    public void setHeader(PacketHeader header)
    {
        this.header = header;
    }

    @Override
    public int getPayloadLength()
    {
        // Despite the method name, the header size is included: header bytes plus one byte each
        // for state and volume.
        return header.getSize() +
               1 +
               1;
    }

    @Override
    public boolean equals(Object o)
    {
        if(!(o instanceof PacketClientVoiceSessionStatus))
        {
            return false;
        }

        PacketClientVoiceSessionStatus other = (PacketClientVoiceSessionStatus) o;

        return (header.equals(other.header)) &&
               (sessionState == other.sessionState) &&
               (volume == other.volume);
    }

    @Override
    public void write(PacketOutputStreamWriter writer) throws IOException
    {
        header.writeTo(writer);
        
        // The cast keeps only the low 8 bits, so values above 255 wrap. For example, 300 is
        // written as 44.
        writer.writeByte((byte) sessionState);
        
        writer.writeByte((byte) volume);
    }

    @Override
    public int hashCode()
    {
        // XOR of all three hashes, consistent with equals, which compares all three fields.
        return header.hashCode() ^ Integer.valueOf(sessionState).hashCode() ^ Integer.valueOf(volume).hashCode();
    }

    @Override
    public String toString()
    {
        return("PacketClientVoiceSessionStatus( " + header.toString() +
               "ENUM[ " + sessionState + " ]" +
               "ENUM[ " + volume + " ]" +
               " )");
    }
}
