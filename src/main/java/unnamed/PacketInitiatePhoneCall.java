/*
 * Packet asking to start a phone call: a CapabilitiesHeader with type 50, then two StringValue
 * fields, a target and a display string. The three parts are read and written in that order, and
 * size adds up their sizes. equals and hashCode cover all three parts.
 */
package unnamed;

import java.io.IOException;

public class PacketInitiatePhoneCall extends PacketCodec {
    public CapabilitiesHeader header = new CapabilitiesHeader();
    public StringValue target = new StringValue();
    public StringValue display = new StringValue();

    public PacketInitiatePhoneCall() {
        // Type 50 marks this packet kind. A header passed to setHeader replaces this object along
        // with its type.
        header.type = 50;
    }

    @Override
    public CapabilitiesHeader getHeader() {
        return header;
    }

    @Override
    public void read(DecoderInputStream stream) throws IOException {
        header.readFrom(stream);

        // Target comes before display, in the same order write uses, so read and write must change
        // together.
        target.readFrom(stream);

        display.readFrom(stream);
    }

    @Override
    public void setHeader(CapabilitiesHeader header) {
        this.header = header;
    }

    @Override
    public int size() {
        return header.getSize() +
                target.getSize() +
                display.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketInitiatePhoneCall)) {
            return false;
        }

        PacketInitiatePhoneCall other = (PacketInitiatePhoneCall) o;

        return (header.equals(other.header)) &&
                (target.equals(other.target)) &&
                (display.equals(other.display));
    }

    @Override
    public void write(DecoderOutputStream stream) throws IOException {
        header.writeTo(stream);

        target.writeTo(stream);

        display.writeTo(stream);
    }

    @Override
    public int hashCode() {
        // XOR of the three parts' hashes, consistent with equals, which compares all of them.
        return header.hashCode() ^ target.hashCode() ^ display.hashCode();
    }

    @Override
    public String toString() {
        return ("PacketInitiatePhoneCall( " + header.toString() +
                target.toString() +
                display.toString() +
                " )");
    }
}
