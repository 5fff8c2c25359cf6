/*
 * Mutable holder for three audio channel fields, read from and written to a packet in the same
 * fixed order. The layout is a 1-byte channel, a 2-byte sample rate and a 1-byte channel count, 4
 * bytes in all, as getSize reports. read and write must keep this order and these widths.
 */
package unnamed;

import java.io.IOException;

/**
 * The head unit's audio channel of a 1.1.x audio packet: channel, sample rate (kHz) and channel count.
 */
public class AudioClientInfo {
    public int channel;
    public int sampleRate;
    public int channelCount;

    public void read(PacketDataReader reader) throws IOException {
        // & 0xFF reads the byte as unsigned 0..255; a byte of -1 becomes 255.
        channel = reader.readByte() & 0xFF;
        sampleRate = reader.readUInt16();
        channelCount = reader.readByte() & 0xFF;
    }

    public void write(PacketDataWriter writer) throws IOException {
        // The cast keeps only the low 8 bits, so 256 is written as 0.
        writer.writeByte((byte) channel);
        writer.writeUInt16(sampleRate);
        writer.writeByte((byte) channelCount);
    }

    public int getSize() {
        // Totals 4 bytes, matching the three writes above.
        return 1 + 2 + 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AudioClientInfo)) {
            return false;
        }
        AudioClientInfo that = (AudioClientInfo) o;
        return channel == that.channel
                && sampleRate == that.sampleRate
                && channelCount == that.channelCount;
    }

    @Override
    public int hashCode() {
        // XOR of all three fields, so equal objects get equal hashes; channel 1, rate 48 and count
        // 2 give 1^48^2 = 51.
        return channel ^ sampleRate ^ channelCount;
    }

    @Override
    public String toString() {
        return "AudioClientInfo( " + "channel=" + channel + ", " + "sampleRate=" + sampleRate + ", " + "channelCount=" + channelCount + " )";
    }
}
