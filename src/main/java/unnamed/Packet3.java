/*
 * Parses byte buffers into typed protocol packets and serializes packets back to bytes.
 * parsePacket reads a per-thread cached header to check that a whole packet is present, rewinds to
 * the packet start, picks a per-thread cached instance by the header's type, and lets that
 * instance's read() consume both header and body. serialize sets the header's payload length from
 * getPayloadLength() and writes the packet into a reusable per-thread stream. The nested
 * subclasses implement the abstract read, write and length methods for single packet types, and
 * seven of them keep their payload as raw bytes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * This abstract class is responsible for parsing and serialization of the MySPIN packets. It is the
 * base class of the protocol packets.
 */
public abstract class Packet3 {

    /**
     * This class is an extension to the ByteArrayOutputStream which provides access to its internal
     * buffer.
     */
    public static class PacketOutputStream extends ByteArrayOutputStream {
        /**
         * @return the internal byte buffer.
         */
        public synchronized byte[] getBuffer() {
            // Returns the live internal array, not a copy. Only the first size() bytes hold
            // written data, and later writes or reset() reuse the same array. The method is
            // synchronized to match the locking of ByteArrayOutputStream's own methods.
            return buf;
        }
    }

    /** Cached PacketOutputStream to use on serialization. */
    private static ThreadLocal<PacketOutputStream> outputStreamCache =
            new ThreadLocal<PacketOutputStream>();

    /** Cached packet header to use on parsing. */
    private static ThreadLocal<PacketHeader> headerCache = new ThreadLocal<PacketHeader>();

    /** Cached packets to use on parsing. */
    private static ThreadLocal<Packet3[]> packetCache = new ThreadLocal<Packet3[]>();

    /**
     * Parses from bytes.
     *
     * @param bytes Encoded data to parse
     * @param offset Offset in bytes
     * @param length Maximum size to parse
     * @return a Packet3 instance read from bytes, or null if the data is incomplete or the
     *         header can't be read.
     * @throws Exception if the packet type is not known or the buffer is smaller than the packet
     */
    public static Packet3 parsePacket(final byte[] bytes, final int offset, final int length)
            throws Exception {
        // Rejects a range that runs past the array before anything is read. The null return looks
        // the same to the caller as an incomplete packet.
        if (offset + length > bytes.length) {
            return null;
        }

        // Lazily creates this thread's table of 32 reusable packet instances. Each type code below
        // owns one fixed slot, so a type always gets the same object back on this thread, and the
        // next packet of that type overwrites it.
        Packet3[] cache = packetCache.get();
        if (cache == null) {
            cache = new Packet3[32];
            packetCache.set(cache);
        }

        // This header is also reused per thread. It is read only to learn the type and payload
        // length, and it is separate from the header that each returned packet reads into.
        PacketHeader header = headerCache.get();
        if (header == null) {
            header = new PacketHeader();
            headerCache.set(header);
        }

        // With fewer bytes than a header, the header can't be decoded yet, so the call reports
        // incomplete data instead of failing.
        final int headerSize = header.getSize();
        if (length < headerSize) {
            return null;
        }

        ByteArrayInputStream byteInput = null;
        PacketInputStream input = null;

        // The stream is limited to offset through offset + length, so reads never pass the
        // caller's length even when bytes holds more.
        byteInput = new ByteArrayInputStream(bytes, offset, length);
        input = new PacketInputStream(byteInput);

        // Records the packet start. ByteArrayInputStream ignores the read limit, so reset() below
        // always rewinds to this point.
        byteInput.mark(0);
        try {
            header.read(input);
        } catch (final IOException ioe) {
            // Any IOException while reading the header, such as running out of bytes, is logged
            // and treated as no packet, so the caller can't tell it apart from incomplete data.
            ioe.printStackTrace();
            return null;
        }

        // The total size is the header plus the payload length taken from that header. For
        // example, a 10-byte header with a payload length of 20 needs 30 bytes.
        final int totalPacketsize = headerSize + header.payloadHeader.getLength();

        // This check comes before the length check. If the whole array past offset can't hold the
        // packet, more data in this buffer can never help, so the method throws. In the example,
        // an array with only 25 bytes after offset throws here.
        if (bytes.length - offset < totalPacketsize) {
            throw new Exception(
                    "The available bytes (" + (bytes.length - offset)
                            + ") are less than the expected " + "Packet size (" + totalPacketsize
                            + ")");
        }

        // Here the array is big enough but the caller's range is not. With length 16 against the
        // 30 bytes needed, the call returns null so the caller can retry once more data has
        // arrived.
        if (length < totalPacketsize) {
            // The packet is not fully read yet.
            return null;
        }

        // Rewinds to the packet start because each subclass's read() reads the header again into
        // its own header field before reading its body.
        byteInput.reset();

        Packet3 result = null;
        // The type from the cached header picks the class. Slot numbers don't follow type order
        // (type 21 uses slot 5, type 31 uses slot 11), so a new type needs its own unused slot
        // below 32.
        final int packetType = header.type;
        try {
            // Each packet type has its own slot in the per-thread cache.
            switch (packetType) {
                case 1:
                    result = cache[0];
                    if (null == result) {
                        result = new PacketClientProtocolVersion();
                        // The instance is stored before it reads, so it stays cached even when
                        // read() throws, and the next packet of this type fills it again.
                        cache[0] = result;
                    }
                    ((PacketClientProtocolVersion) result).read(input);
                    break;
                case 2:
                    result = cache[1];
                    if (null == result) {
                        result = new PacketType2();
                        cache[1] = result;
                    }
                    ((PacketType2) result).read(input);
                    break;
                case 11:
                    result = cache[2];
                    if (null == result) {
                        result = new PacketClientProtocolOptions();
                        cache[2] = result;
                    }
                    ((PacketClientProtocolOptions) result).read(input);
                    break;
                case 12:
                    result = cache[3];
                    if (null == result) {
                        result = new PacketType12();
                        cache[3] = result;
                    }
                    ((PacketType12) result).read(input);
                    break;
                case 14:
                    result = cache[4];
                    if (null == result) {
                        result = new PacketType14();
                        cache[4] = result;
                    }
                    ((PacketType14) result).read(input);
                    break;
                case 31:
                    result = cache[11];
                    if (null == result) {
                        result = new SoftKeyEventPacket();
                        cache[11] = result;
                    }
                    ((SoftKeyEventPacket) result).read(input);
                    break;
                case 33:
                    result = cache[12];
                    if (null == result) {
                        result = new TouchEventPacket();
                        cache[12] = result;
                    }
                    ((TouchEventPacket) result).read(input);
                    break;
                case 39:
                    result = cache[16];
                    if (null == result) {
                        result = new BlockModePacket();
                        cache[16] = result;
                    }
                    ((BlockModePacket) result).read(input);
                    break;
                case 40:
                    result = cache[17];
                    if (null == result) {
                        result = new PacketType40();
                        cache[17] = result;
                    }
                    ((PacketType40) result).read(input);
                    break;
                case 50:
                    result = cache[23];
                    if (null == result) {
                        result = new PhoneCallRequestPacket();
                        cache[23] = result;
                    }
                    ((PhoneCallRequestPacket) result).read(input);
                    break;
                case 51:
                    result = cache[24];
                    if (null == result) {
                        result = new PhoneCallStatusPacket();
                        cache[24] = result;
                    }
                    ((PhoneCallStatusPacket) result).read(input);
                    break;
                case 61:
                    result = cache[25];
                    if (null == result) {
                        result = new VoiceSupportInfoPacket();
                        cache[25] = result;
                    }
                    ((VoiceSupportInfoPacket) result).read(input);
                    break;
                case 25:
                    result = cache[9];
                    if (null == result) {
                        result = new AudioStatePacket();
                        cache[9] = result;
                    }
                    ((AudioStatePacket) result).read(input);
                    break;
                case 24:
                    result = cache[8];
                    if (null == result) {
                        result = new StopPacket();
                        cache[8] = result;
                    }
                    ((StopPacket) result).read(input);
                    break;
                case 26:
                    result = cache[10];
                    if (null == result) {
                        result = new RequestPacket();
                        cache[10] = result;
                    }
                    ((RequestPacket) result).read(input);
                    break;
                case 23:
                    result = cache[7];
                    if (null == result) {
                        result = new ClientActivateRequestPacket();
                        cache[7] = result;
                    }
                    ((ClientActivateRequestPacket) result).read(input);
                    break;
                case 22:
                    result = cache[6];
                    if (null == result) {
                        result = new AckPacket();
                        cache[6] = result;
                    }
                    ((AckPacket) result).read(input);
                    break;
                case 21:
                    result = cache[5];
                    if (null == result) {
                        result = new ClientDeactivateRequestPacket();
                        cache[5] = result;
                    }
                    ((ClientDeactivateRequestPacket) result).read(input);
                    break;
                case 35:
                    result = cache[13];
                    if (null == result) {
                        result = new ClientStatePacket();
                        cache[13] = result;
                    }
                    ((ClientStatePacket) result).read(input);
                    break;
                case 36:
                    result = cache[14];
                    if (null == result) {
                        result = new ServerStatePacket();
                        cache[14] = result;
                    }
                    ((ServerStatePacket) result).read(input);
                    break;
                case 37:
                    result = cache[15];
                    if (null == result) {
                        result = new PositionInformationPacket();
                        cache[15] = result;
                    }
                    ((PositionInformationPacket) result).read(input);
                    break;
                case 42:
                    result = cache[18];
                    if (null == result) {
                        result = new PacketType42();
                        cache[18] = result;
                    }
                    ((PacketType42) result).read(input);
                    break;
                case 62:
                    result = cache[26];
                    if (null == result) {
                        result = new VoiceControlPacket();
                        cache[26] = result;
                    }
                    ((VoiceControlPacket) result).read(input);
                    break;
                case 63:
                    result = cache[27];
                    if (null == result) {
                        result = new PacketClientVoiceSessionStatus();
                        cache[27] = result;
                    }
                    ((PacketClientVoiceSessionStatus) result).read(input);
                    break;
                case 43:
                    result = cache[19];
                    if (null == result) {
                        result = new ClientCustomMessagePacket();
                        cache[19] = result;
                    }
                    ((ClientCustomMessagePacket) result).read(input);
                    break;
                case 44:
                    result = cache[20];
                    if (null == result) {
                        result = new UtcTimePacket();
                        cache[20] = result;
                    }
                    ((UtcTimePacket) result).read(input);
                    break;
                case 45:
                    result = cache[21];
                    if (null == result) {
                        result = new BluetoothInformationPacket();
                        cache[21] = result;
                    }
                    ((BluetoothInformationPacket) result).read(input);
                    break;
                case 46:
                    result = cache[22];
                    if (null == result) {
                        result = new PacketType46();
                        cache[22] = result;
                    }
                    ((PacketType46) result).read(input);
                    break;
                case 130:
                    result = cache[30];
                    if (null == result) {
                        result = new PacketType130();
                        cache[30] = result;
                    }
                    ((PacketType130) result).read(input);
                    break;
                case 128:
                    result = cache[28];
                    if (null == result) {
                        result = new PacketType128();
                        cache[28] = result;
                    }
                    ((PacketType128) result).read(input);
                    break;
                case 129:
                    result = cache[29];
                    if (null == result) {
                        result = new PingAckPacket();
                        cache[29] = result;
                    }
                    ((PingAckPacket) result).read(input);
                    break;
                case 131:
                    result = cache[31];
                    if (null == result) {
                        result = new PacketClientRawData();
                        cache[31] = result;
                    }
                    ((PacketClientRawData) result).read(input);
                    break;
                // An unknown type throws instead of returning null, so callers can tell bad data
                // apart from incomplete data. Nothing is cached for that type.
                default:
                    throw new Exception("Found unknown packet of type " + packetType);
            }
        } catch (final IOException ioe) {
            // A failure while reading the body returns null, not the partly filled cached
            // instance.
            ioe.printStackTrace();
            return null;
        }
        // The returned object is still held by this thread's cache. A caller that keeps it past
        // the next parse of the same type on this thread must copy what it needs first.
        return result;
    }

    /**
     * Serializes the packet to byte array.
     *
     * @param packet Packet to serialize
     * @return Byte representation of packet
     */
    @SuppressWarnings("WeakerAccess")
    public static byte[] serialize(final Packet3 packet) {
        // This changes the packet's own header object in place. Every subclass here counts the
        // header inside getPayloadLength(), so subtracting the header size leaves only the body.
        // For ClientStatePacket the stored length is 1 plus the value's size.
        PacketHeader header = packet.getHeader();
        header.payloadHeader.setLength(packet.getPayloadLength() - header.getSize());
        // For the subclasses shown, getHeader() returns the header field itself, so this call
        // assigns the same object back.
        packet.setHeader(header);

        // One stream per thread is reused, so serializing doesn't grow a fresh buffer for each
        // packet.
        PacketOutputStream stream = outputStreamCache.get();
        if (stream == null) {
            stream = new PacketOutputStream();
            outputStreamCache.set(stream);
        }

        // reset() clears the previous packet's count but keeps the array, so bytes from an
        // earlier, longer packet can remain after the new data.
        stream.reset();
        PacketOutputStreamWriter buffer = new PacketOutputStreamWriter(stream);
        try {
            packet.write(buffer);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        // The result is the internal array itself, and its length is the buffer's capacity rather
        // than the packet size. Callers should use only the first header-plus-payload bytes and
        // consume or copy them before the next serialize on this thread writes into the same
        // array.
        return stream.getBuffer();
    }

    /**
     * Returns the packet's header object. serialize writes the payload length into this object.
     */
    abstract public PacketHeader getHeader();

    /**
     * parsePacket rewinds to the packet start before calling this, so an implementation must read
     * the header first and then its body.
     */
    abstract public void read(PacketInputStream in) throws IOException;

    /**
     * Replaces the header object. A replacement header brings its own type with it.
     */
    abstract public void setHeader(PacketHeader packetHeader);

    /**
     * Each subclass here returns the header size plus its body size. serialize subtracts the
     * header size from this to get the payload length.
     */
    abstract public int getPayloadLength();

    /**
     * Must write the header and then the body, in the same order that read() consumes them.
     */
    abstract public void write(PacketOutputStreamWriter out) throws IOException;

    /**
     * Type 35 packet (1.0.x): one client state of the head unit (1 hard-key scaling, 2 night mode).
     */
    public static class ClientStatePacket extends Packet3 {
        /**
         * The constructor sets this header's type, but setHeader or a later read() replaces or
         * overwrites it.
         */
        public PacketHeader header = new PacketHeader();
        public int type;
        public IntValue value = new IntValue();

        public ClientStatePacket() {
            header.type = 35;
        }

        @Override
        public PacketHeader getHeader() {
            // Returns the live header, which serialize changes in place.
            return header;
        }

        @Override
        public void setHeader(PacketHeader header) {
            this.header = header;
        }

        @Override
        public void read(PacketInputStream reader) throws IOException {
            header.read(reader);
            // Masking turns the signed byte into 0 to 255. write() casts it back to a byte, so
            // values above 255 lose their high bits.
            type = reader.readByte() & 0xFF;
            value.read(reader);
        }

        @Override
        public void write(PacketOutputStreamWriter writer) throws IOException {
            header.write(writer);
            writer.writeByte((byte) type);
            value.write(writer);
        }

        @Override
        public int getPayloadLength() {
            // One byte for type plus the value's encoded size, on top of the header.
            return header.getSize() + 1 + value.getSize();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ClientStatePacket)) {
                return false;
            }
            ClientStatePacket that = (ClientStatePacket) o;
            return header.equals(that.header)
                && type == that.type
                && value.equals(that.value);
        }

        @Override
        public int hashCode() {
            // XOR of the parts. Packets that are equal have equal parts, so the hash agrees with
            // equals.
            return header.hashCode() ^ type ^ value.hashCode();
        }

        @Override
        public String toString() {
            return "ClientStatePacket( " + header + " " + "type=" + type + ", " + "value=" + value + " )";
        }
    }

    /**
     * Type 37 packet (1.0.x): the vehicle's position.
     */
    public static class PositionInformationPacket extends Packet3 {
        public PacketHeader header = new PacketHeader();
        public PositionInformation position = new PositionInformation();

        public PositionInformationPacket() {
            header.type = 37;
        }

        @Override
        public PacketHeader getHeader() {
            return header;
        }

        @Override
        public void setHeader(PacketHeader header) {
            this.header = header;
        }

        @Override
        public void read(PacketInputStream reader) throws IOException {
            header.read(reader);
            // The position reads its own fields right after the header, so this order must mirror
            // write().
            position.read(reader);
        }

        @Override
        public void write(PacketOutputStreamWriter writer) throws IOException {
            header.write(writer);
            position.write(writer);
        }

        @Override
        public int getPayloadLength() {
            // serialize turns this into a payload length equal to position.getSize().
            return header.getSize() + position.getSize();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PositionInformationPacket)) {
                return false;
            }
            PositionInformationPacket that = (PositionInformationPacket) o;
            return header.equals(that.header)
                && position.equals(that.position);
        }

        @Override
        public int hashCode() {
            return header.hashCode() ^ position.hashCode();
        }

        @Override
        public String toString() {
            return "PositionInformationPacket( " + header + " " + "position=" + position + " )";
        }
    }

    /**
     * Type 128 packet (1.0.x): a ping to the head unit.
     */
    public static class PacketType128 extends Packet3 {
        public PacketHeader header = new PacketHeader();
        public IntValue pingId = new IntValue();

        public PacketType128() {
            header.type = 128;
        }

        @Override
        public PacketHeader getHeader() {
            return header;
        }

        @Override
        public void setHeader(PacketHeader header) {
            this.header = header;
        }

        @Override
        public void read(PacketInputStream reader) throws IOException {
            header.read(reader);
            // The ping id follows the header directly. Because getPayloadLength adds only the id's
            // size, the serialized payload length equals that size.
            pingId.read(reader);
        }

        @Override
        public void write(PacketOutputStreamWriter writer) throws IOException {
            header.write(writer);
            pingId.write(writer);
        }

        @Override
        public int getPayloadLength() {
            return header.getSize() + pingId.getSize();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PacketType128)) {
                return false;
            }
            PacketType128 that = (PacketType128) o;
            return header.equals(that.header)
                && pingId.equals(that.pingId);
        }

        @Override
        public int hashCode() {
            return header.hashCode() ^ pingId.hashCode();
        }

        @Override
        public String toString() {
            return "PacketType128( " + header + " " + "pingId=" + pingId + " )";
        }
    }

    /**
     * Type 2 packet (1.0.x); nothing reads its fields, so its payload is kept as bytes.
     */
    public static class PacketType2 extends Packet3 {
        public PacketHeader header = new PacketHeader();
        public byte[] body = new byte[0];

        public PacketType2() {
            header.type = 2;
        }

        @Override
        public PacketHeader getHeader() {
            return header;
        }

        @Override
        public void setHeader(PacketHeader header) {
            this.header = header;
        }

        @Override
        public void read(PacketInputStream reader) throws IOException {
            header.read(reader);
            // A new array sized from the header's payload length is allocated on every read. A
            // body taken from an earlier parse is therefore not overwritten when the cached
            // instance is reused, and a payload length of 0 gives an empty body.
            body = new byte[header.payloadHeader.getLength()];
            // readFully needs exactly that many bytes. parsePacket has already checked that its
            // range holds the whole packet.
            reader.readFully(body);
        }

        @Override
        public void write(PacketOutputStreamWriter writer) throws IOException {
            header.write(writer);
            // The body is written raw after the header. Since getPayloadLength is header plus
            // body.length, serialize sets the payload length to body.length.
            writer.write(body, 0, body.length);
        }

        @Override
        public int getPayloadLength() {
            return header.getSize() + body.length;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PacketType2)) {
                return false;
            }
            PacketType2 that = (PacketType2) o;
            return header.equals(that.header)
                && Arrays.equals(body, that.body);
        }

        @Override
        public int hashCode() {
            // The hash uses the body's contents, which keeps it consistent with equals.
            return header.hashCode() ^ Arrays.hashCode(body);
        }

        @Override
        public String toString() {
            return "PacketType2( " + header + " " + "body=" + Arrays.toString(body) + " )";
        }
    }

    /**
     * Type 12 packet (1.0.x); nothing reads its fields, so its payload is kept as bytes.
     */
    public static class PacketType12 extends Packet3 {
        public PacketHeader header = new PacketHeader();
        /**
         * The body starts empty, so a newly built packet serializes with payload length 0 until
         * body is set.
         */
        public byte[] body = new byte[0];

        public PacketType12() {
            // Same raw-body layout as PacketType2. Only the type code differs, and parsePacket
            // keeps this class in cache slot 3.
            header.type = 12;
        }

        @Override
        public PacketHeader getHeader() {
            return header;
        }

        @Override
        public void setHeader(PacketHeader header) {
            this.header = header;
        }

        @Override
        public void read(PacketInputStream reader) throws IOException {
            header.read(reader);
            // Sized from the just-read header, so the body always matches the payload length the
            // sender declared.
            body = new byte[header.payloadHeader.getLength()];
            reader.readFully(body);
        }

        @Override
        public void write(PacketOutputStreamWriter writer) throws IOException {
            header.write(writer);
            writer.write(body, 0, body.length);
        }

        @Override
        public int getPayloadLength() {
            return header.getSize() + body.length;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PacketType12)) {
                return false;
            }
            PacketType12 that = (PacketType12) o;
            return header.equals(that.header)
                && Arrays.equals(body, that.body);
        }

        @Override
        public int hashCode() {
            return header.hashCode() ^ Arrays.hashCode(body);
        }

        @Override
        public String toString() {
            return "PacketType12( " + header + " " + "body=" + Arrays.toString(body) + " )";
        }
    }

    /**
     * Type 14 packet (1.0.x); nothing reads its fields, so its payload is kept as bytes.
     */
    public static class PacketType14 extends Packet3 {
        public PacketHeader header = new PacketHeader();
        public byte[] body = new byte[0];

        public PacketType14() {
            // Raw-body layout like PacketType2, cached by parsePacket in slot 4.
            header.type = 14;
        }

        @Override
        public PacketHeader getHeader() {
            return header;
        }

        @Override
        public void setHeader(PacketHeader header) {
            this.header = header;
        }

        @Override
        public void read(PacketInputStream reader) throws IOException {
            header.read(reader);
            body = new byte[header.payloadHeader.getLength()];
            // If the stream ends before the declared body length, this throws, and parsePacket
            // returns null.
            reader.readFully(body);
        }

        @Override
        public void write(PacketOutputStreamWriter writer) throws IOException {
            header.write(writer);
            writer.write(body, 0, body.length);
        }

        @Override
        public int getPayloadLength() {
            return header.getSize() + body.length;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PacketType14)) {
                return false;
            }
            PacketType14 that = (PacketType14) o;
            return header.equals(that.header)
                && Arrays.equals(body, that.body);
        }

        @Override
        public int hashCode() {
            return header.hashCode() ^ Arrays.hashCode(body);
        }

        @Override
        public String toString() {
            return "PacketType14( " + header + " " + "body=" + Arrays.toString(body) + " )";
        }
    }

    /**
     * Type 40 packet (1.0.x); nothing reads its fields, so its payload is kept as bytes.
     */
    public static class PacketType40 extends Packet3 {
        public PacketHeader header = new PacketHeader();
        public byte[] body = new byte[0];

        public PacketType40() {
            // Raw-body layout like PacketType2, cached by parsePacket in slot 17.
            header.type = 40;
        }

        @Override
        public PacketHeader getHeader() {
            return header;
        }

        @Override
        public void setHeader(PacketHeader header) {
            this.header = header;
        }

        @Override
        public void read(PacketInputStream reader) throws IOException {
            header.read(reader);
            body = new byte[header.payloadHeader.getLength()];
            reader.readFully(body);
        }

        @Override
        public void write(PacketOutputStreamWriter writer) throws IOException {
            header.write(writer);
            writer.write(body, 0, body.length);
        }

        @Override
        public int getPayloadLength() {
            return header.getSize() + body.length;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PacketType40)) {
                return false;
            }
            PacketType40 that = (PacketType40) o;
            return header.equals(that.header)
                && Arrays.equals(body, that.body);
        }

        @Override
        public int hashCode() {
            return header.hashCode() ^ Arrays.hashCode(body);
        }

        @Override
        public String toString() {
            return "PacketType40( " + header + " " + "body=" + Arrays.toString(body) + " )";
        }
    }

    /**
     * Type 42 packet (1.0.x); nothing reads its fields, so its payload is kept as bytes.
     */
    public static class PacketType42 extends Packet3 {
        public PacketHeader header = new PacketHeader();
        public byte[] body = new byte[0];

        public PacketType42() {
            // Raw-body layout like PacketType2, cached by parsePacket in slot 18.
            header.type = 42;
        }

        @Override
        public PacketHeader getHeader() {
            return header;
        }

        @Override
        public void setHeader(PacketHeader header) {
            this.header = header;
        }

        @Override
        public void read(PacketInputStream reader) throws IOException {
            header.read(reader);
            body = new byte[header.payloadHeader.getLength()];
            reader.readFully(body);
        }

        @Override
        public void write(PacketOutputStreamWriter writer) throws IOException {
            header.write(writer);
            writer.write(body, 0, body.length);
        }

        @Override
        public int getPayloadLength() {
            return header.getSize() + body.length;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PacketType42)) {
                return false;
            }
            PacketType42 that = (PacketType42) o;
            return header.equals(that.header)
                && Arrays.equals(body, that.body);
        }

        @Override
        public int hashCode() {
            return header.hashCode() ^ Arrays.hashCode(body);
        }

        @Override
        public String toString() {
            return "PacketType42( " + header + " " + "body=" + Arrays.toString(body) + " )";
        }
    }

    /**
     * Type 46 packet (1.0.x); nothing reads its fields, so its payload is kept as bytes. The phone sends its screen frames with it.
     */
    public static class PacketType46 extends Packet3 {
        public PacketHeader header = new PacketHeader();
        public byte[] body = new byte[0];

        public PacketType46() {
            // Raw-body layout like PacketType2, cached by parsePacket in slot 22.
            header.type = 46;
        }

        @Override
        public PacketHeader getHeader() {
            return header;
        }

        @Override
        public void setHeader(PacketHeader header) {
            this.header = header;
        }

        @Override
        public void read(PacketInputStream reader) throws IOException {
            header.read(reader);
            // Each frame gets a fresh array as large as its payload, so a frame kept by a caller
            // stays intact while later frames are parsed.
            body = new byte[header.payloadHeader.getLength()];
            reader.readFully(body);
        }

        @Override
        public void write(PacketOutputStreamWriter writer) throws IOException {
            header.write(writer);
            writer.write(body, 0, body.length);
        }

        @Override
        public int getPayloadLength() {
            return header.getSize() + body.length;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PacketType46)) {
                return false;
            }
            PacketType46 that = (PacketType46) o;
            return header.equals(that.header)
                && Arrays.equals(body, that.body);
        }

        @Override
        public int hashCode() {
            return header.hashCode() ^ Arrays.hashCode(body);
        }

        @Override
        public String toString() {
            // Prints every body byte, so for large payloads the string grows with the body.
            return "PacketType46( " + header + " " + "body=" + Arrays.toString(body) + " )";
        }
    }

    /**
     * Type 130 packet (1.0.x); nothing reads its fields, so its payload is kept as bytes.
     */
    public static class PacketType130 extends Packet3 {
        public PacketHeader header = new PacketHeader();
        public byte[] body = new byte[0];

        public PacketType130() {
            // Raw-body layout like PacketType2, cached by parsePacket in slot 30.
            header.type = 130;
        }

        @Override
        public PacketHeader getHeader() {
            return header;
        }

        @Override
        public void setHeader(PacketHeader header) {
            this.header = header;
        }

        @Override
        public void read(PacketInputStream reader) throws IOException {
            header.read(reader);
            body = new byte[header.payloadHeader.getLength()];
            reader.readFully(body);
        }

        @Override
        public void write(PacketOutputStreamWriter writer) throws IOException {
            header.write(writer);
            writer.write(body, 0, body.length);
        }

        @Override
        public int getPayloadLength() {
            return header.getSize() + body.length;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PacketType130)) {
                return false;
            }
            PacketType130 that = (PacketType130) o;
            return header.equals(that.header)
                && Arrays.equals(body, that.body);
        }

        @Override
        public int hashCode() {
            return header.hashCode() ^ Arrays.hashCode(body);
        }

        @Override
        public String toString() {
            return "PacketType130( " + header + " " + "body=" + Arrays.toString(body) + " )";
        }
    }
}
