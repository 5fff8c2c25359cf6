/*
 * Holds a touch event packet as a touch header followed by touch points, reading and writing both
 * parts in that order; size, equality, hash and text each combine the same two parts.
 */
package unnamed;

import java.io.IOException;

public class PacketTouchEvent extends Packet2 {

    //variables for read/write arrays
    public TouchHeader header = new TouchHeader();
    public TouchPoints touches = new TouchPoints();

    public PacketTouchEvent() {
        // A new instance is tagged with this fixed header type code; setHeader can replace the
        // header object.
        header.type = 0x21;
    }

    @Override
    public TouchHeader getHeader() {
        return header;
    }

    @Override
    public void readFrom(InputStreamReader2 inputStream)
            throws IOException {
        // The header must be read before the points because both come from one sequential stream.
        header.read(inputStream);
        touches.read(inputStream);
    }

    @Override
    public void setHeader(TouchHeader header) {
        this.header = header;
    }

    @Override
    public int getSize() {
        return header.getSize()
                + touches.getSize();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PacketTouchEvent)) { return false; }
        PacketTouchEvent packet = (PacketTouchEvent) obj;

        return header.equals(packet.header)
                && touches.equals(packet.touches);
    }

    @Override
    public void writeTo(OutputStreamWriter2 outputStream)
            throws IOException {
        header.write(outputStream);
        touches.write(outputStream);
    }

    @Override
    public int hashCode() {
        // XOR of both hashes keeps equal packets hashing alike.
        return header.hashCode() ^ touches.hashCode();
    }

    @Override
    public String toString() {
        return "PacketTouchEvent( " + header.toString()
                + touches.toString()
                + " )";
    }
}
