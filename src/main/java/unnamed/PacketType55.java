/*
 * Holds a type-55 message made of an integer time and its text, serialized after the header as
 * time then text, with getLength adding each part's own size.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 55 packet: the head unit's time (seconds, unsigned) and its text.
 */
public class PacketType55 extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    public IntValue time = new IntValue();
    public StringValue timeText = new StringValue();

    public PacketType55() {
        header.type = 55;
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
        time.read(reader);
        // The text follows the time value; readFrom and writeTo must keep this order.
        timeText.read(reader);
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        header.writeTo(writer);
        time.write(writer);
        timeText.write(writer);
    }

    @Override
    public int getLength() {
        // Total is the header plus the sizes the two value objects report.
        return header.getSize() + time.getSize() + timeText.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketType55)) {
            return false;
        }
        PacketType55 that = (PacketType55) o;
        // Both the number and its text must match; two packets with the same time but different
        // text are unequal.
        return header.equals(that.header)
                && time.equals(that.time)
                && timeText.equals(that.timeText);
    }

    @Override
    public int hashCode() {
        // Combines the three parts that equals compares.
        return header.hashCode() ^ time.hashCode() ^ timeText.hashCode();
    }

    @Override
    public String toString() {
        return "PacketType55( " + header + " " + "time=" + time + ", " + "timeText=" + timeText + " )";
    }
}
