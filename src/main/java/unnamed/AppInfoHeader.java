package unnamed;

import java.io.IOException;

/**
 * The header every head-unit packet starts with: one byte type, then the length of the payload
 * that follows the header (4 bytes, little-endian).
 */
public class AppInfoHeader {

    /** Length of the payload after the header. */
    public static class PayloadLength {
        private int size;

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getLength() {
            return size;
        }

        public void setLength(int length) {
            size = length;
        }
    }

    public int type;
    public final PayloadLength extension = new PayloadLength();

    /** @return the size of the header itself. */
    public int getSize() {
        return 5;
    }

    public int getLength() {
        return getSize();
    }

    public void readFrom(PacketDataReader reader) throws IOException {
        type = reader.readByte() & 0xFF;
        extension.setSize(reader.readInt32());
    }

    public void read(PacketDataReader reader) throws IOException {
        readFrom(reader);
    }

    public void writeTo(PacketDataWriter writer) throws IOException {
        writer.writeByte((byte) type);
        writer.writeInt32(extension.getSize());
    }

    public void write(PacketDataWriter writer) throws IOException {
        writeTo(writer);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppInfoHeader)) {
            return false;
        }
        AppInfoHeader that = (AppInfoHeader) o;
        return type == that.type && extension.getSize() == that.extension.getSize();
    }

    @Override
    public int hashCode() {
        return type ^ extension.getSize();
    }

    @Override
    public String toString() {
        return "Header( type=" + type + ", payload=" + extension.getSize() + " )";
    }
}
