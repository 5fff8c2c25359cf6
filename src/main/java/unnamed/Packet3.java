package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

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
            // This returns the backing array itself, without copying. The array may be longer than
            // the bytes written.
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
        // A range that runs past the array is treated as not parseable and returns null rather
        // than throwing.
        if (offset + length > bytes.length) {
            return null;
        }

        Packet3[] cache = packetCache.get();
        if (cache == null) {
            cache = new Packet3[32];
            packetCache.set(cache);
        }

        PacketHeader header = headerCache.get();
        if (header == null) {
            header = new PacketHeader();
            headerCache.set(header);
        }

        final int headerSize = header.getSize();
        // Too few bytes for a header counts as incomplete data, so the result is null and not an
        // error.
        if (length < headerSize) {
            return null;
        }

        ByteArrayInputStream byteInput = null;
        PacketInputStream input = null;

        byteInput = new ByteArrayInputStream(bytes, offset, length);
        input = new PacketInputStream(byteInput);

        // Marks the start of the range. reset() then rewinds here so the packet's own read sees
        // the header again.
        byteInput.mark(0);
        try {
            // A header that cannot be read gives null, just as incomplete data does.
            header.read(input);
        } catch (final IOException ioe) {
            ioe.printStackTrace();
            return null;
        }

        // For example, a 10-byte header with a payload length of 20 gives a total of 30.
        final int totalPacketsize = headerSize + header.payloadHeader.getLength();

        // This throws when the array itself cannot hold the packet from offset onward. For
        // example, with bytes.length 100, offset 80 and total 30, only 20 bytes are available. A
        // short length alone returns null below.
        if (bytes.length - offset < totalPacketsize) {
            throw new Exception(
                    "The available bytes (" + (bytes.length - offset)
                            + ") are less than the expected " + "Packet size (" + totalPacketsize
                            + ")");
        }

        if (length < totalPacketsize) {
            // The packet is not fully read yet.
            return null;
        }

        // Rewinds to offset, because each packet's read parses the header again.
        byteInput.reset();

        Packet3 result = null;
        final int packetType = header.type;
        try {
            // Each packet type has its own slot in the per-thread cache.
            switch (packetType) {
                // Slot numbers are not type numbers; for example, type 31 uses slot 11 and type
                // 128 uses slot 28. All 32 slots are taken, so a new type needs a larger array.
                case 1:
                    result = cache[0];
                    if (null == result) {
                        result = new PacketClientProtocolVersion();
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
                        result = new PacketType11();
                        cache[2] = result;
                    }
                    ((PacketType11) result).read(input);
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
                        result = new PacketType31();
                        cache[11] = result;
                    }
                    ((PacketType31) result).read(input);
                    break;
                case 33:
                    result = cache[12];
                    if (null == result) {
                        result = new PacketType33();
                        cache[12] = result;
                    }
                    ((PacketType33) result).read(input);
                    break;
                case 39:
                    result = cache[16];
                    if (null == result) {
                        result = new PacketType39();
                        cache[16] = result;
                    }
                    ((PacketType39) result).read(input);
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
                        result = new PacketType50();
                        cache[23] = result;
                    }
                    ((PacketType50) result).read(input);
                    break;
                case 51:
                    result = cache[24];
                    if (null == result) {
                        result = new PacketType51();
                        cache[24] = result;
                    }
                    ((PacketType51) result).read(input);
                    break;
                case 61:
                    result = cache[25];
                    if (null == result) {
                        result = new PacketType61();
                        cache[25] = result;
                    }
                    ((PacketType61) result).read(input);
                    break;
                case 25:
                    result = cache[9];
                    if (null == result) {
                        result = new PacketType25();
                        cache[9] = result;
                    }
                    ((PacketType25) result).read(input);
                    break;
                case 24:
                    result = cache[8];
                    if (null == result) {
                        result = new PacketType24();
                        cache[8] = result;
                    }
                    ((PacketType24) result).read(input);
                    break;
                case 26:
                    result = cache[10];
                    if (null == result) {
                        result = new PacketType26();
                        cache[10] = result;
                    }
                    ((PacketType26) result).read(input);
                    break;
                case 23:
                    result = cache[7];
                    if (null == result) {
                        result = new PacketType23();
                        cache[7] = result;
                    }
                    ((PacketType23) result).read(input);
                    break;
                case 22:
                    result = cache[6];
                    if (null == result) {
                        result = new PacketType22();
                        cache[6] = result;
                    }
                    ((PacketType22) result).read(input);
                    break;
                case 21:
                    result = cache[5];
                    if (null == result) {
                        result = new PacketType21();
                        cache[5] = result;
                    }
                    ((PacketType21) result).read(input);
                    break;
                case 35:
                    result = cache[13];
                    if (null == result) {
                        result = new PacketType35();
                        cache[13] = result;
                    }
                    ((PacketType35) result).read(input);
                    break;
                case 36:
                    result = cache[14];
                    if (null == result) {
                        result = new PacketType36();
                        cache[14] = result;
                    }
                    ((PacketType36) result).read(input);
                    break;
                case 37:
                    result = cache[15];
                    if (null == result) {
                        result = new PacketType37();
                        cache[15] = result;
                    }
                    ((PacketType37) result).read(input);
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
                        result = new PacketType62();
                        cache[26] = result;
                    }
                    ((PacketType62) result).read(input);
                    break;
                case 63:
                    result = cache[27];
                    if (null == result) {
                        result = new PacketType63();
                        cache[27] = result;
                    }
                    ((PacketType63) result).read(input);
                    break;
                case 43:
                    result = cache[19];
                    if (null == result) {
                        result = new PacketType43();
                        cache[19] = result;
                    }
                    ((PacketType43) result).read(input);
                    break;
                case 44:
                    result = cache[20];
                    if (null == result) {
                        result = new PacketType44();
                        cache[20] = result;
                    }
                    ((PacketType44) result).read(input);
                    break;
                case 45:
                    result = cache[21];
                    if (null == result) {
                        result = new PacketType45();
                        cache[21] = result;
                    }
                    ((PacketType45) result).read(input);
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
                        result = new PacketClientVoiceSessionStatus();
                        cache[28] = result;
                    }
                    ((PacketClientVoiceSessionStatus) result).read(input);
                    break;
                case 129:
                    result = cache[29];
                    if (null == result) {
                        result = new PacketClientRawData();
                        cache[29] = result;
                    }
                    ((PacketClientRawData) result).read(input);
                    break;
                case 131:
                    result = cache[31];
                    if (null == result) {
                        result = new PacketType131();
                        cache[31] = result;
                    }
                    ((PacketType131) result).read(input);
                    break;
                default:
                    // An unknown type throws instead of returning null.
                    throw new Exception("Found unknown packet of type " + packetType);
            }
        } catch (final IOException ioe) {
            // A failure while reading the body returns the cached instance as far as it was
            // filled, not null.
            ioe.printStackTrace();
            return result;
        }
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
        PacketHeader header = packet.getHeader();
        // getPayloadLength must include the header. For example, 30 total with a 10-byte header
        // stores 20.
        header.payloadHeader.setLength(packet.getPayloadLength() - header.getSize());
        packet.setHeader(header);

        PacketOutputStream stream = outputStreamCache.get();
        if (stream == null) {
            stream = new PacketOutputStream();
            outputStreamCache.set(stream);
        }

        // Clears the count but keeps the buffer from earlier calls.
        stream.reset();
        PacketOutputStreamWriter buffer = new PacketOutputStreamWriter(stream);
        try {
            packet.write(buffer);
        } catch (IOException ioe) {
            // The error is only printed. Whatever was written so far is still returned.
            ioe.printStackTrace();
        }

        // The whole internal array is returned, including any bytes past the count. The next
        // serialize on this thread overwrites it, so callers that keep the result must copy it.
        return stream.getBuffer();
    }

    abstract public PacketHeader getHeader();

    abstract public void read(PacketInputStream in) throws IOException;

    abstract public void setHeader(PacketHeader packetHeader);

    abstract public int getPayloadLength();

    abstract public void write(PacketOutputStreamWriter out) throws IOException;
}
