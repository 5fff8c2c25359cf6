/*
 * Round-trip tests for three packet codecs: Packet (encode and parsePacket), Packet3 (serialize
 * and parsePacket) and Packet2 (encode and decode). Each packet is built field by field and
 * encoded. The output is cut or padded to the length the packet reports, then decoded from offset
 * 0, and the result must equal the original. Other cases check a changed type byte, a signed value
 * that must survive as the same 32 bits, input that is too short, which must give null or throw,
 * and an unknown type, which must throw.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class PacketCodecTest {

    /**
     * Arrays.copyOf trims or zero-pads the encoder's buffer to exactly getLength bytes.
     */
    private static byte[] wire(Packet packet) {
        return Arrays.copyOf(Packet.encode(packet), packet.getLength());
    }

    @Test
    public void packetsOfTheV12xFamilyDecodeToWhatWasEncoded() throws Exception {
        PacketType73 request = new PacketType73();
        request.packageName = new StringValue("com.example.nav");
        request.parameters.count.setValue(1);
        NameValuePair pair = new NameValuePair();
        pair.name = new StringValue("destination");
        pair.value = new StringValue("Stuttgart");
        request.parameters.entries = new NameValuePair[] {pair};
        PacketType33 touch = new PacketType33();
        touch.rectangleList.count.setValue(1);
        RectangleData point = new RectangleData();
        point.index = 3;
        point.left.setValue(400);
        point.top.setValue(240);
        point.width.setValue(9);
        touch.rectangleList.entries = new RectangleData[] {point};
        PacketType55 time = new PacketType55();
        time.time = new IntValue(-2);
        time.timeText = new StringValue("Zeit");

        // Equality relies on the packets' equals, so every field set above has to survive the
        // round trip.
        for (Packet packet : new Packet[] {request, touch, time}) {
            byte[] bytes = wire(packet);
            Packet decoded = Packet.parsePacket(bytes, 0, bytes.length);
            assertEquals(packet, decoded);
        }
        // The type byte of a PacketType122 is changed to 67 and the bytes are parsed again. The
        // decoded PacketType67 carries the same key and data, so the type is read from byte 0.
        PacketType122 custom = new PacketType122();
        custom.key.value = 4;
        custom.data = new byte[] {1, 2, 3};
        custom.length = new LengthValue(3);
        byte[] bytes = wire(custom);
        PacketType67 echoed = (PacketType67) Packet.parsePacket(withType(bytes, 67), 0, bytes.length);
        assertEquals(4, echoed.key.value);
        assertArrayEquals(custom.data, echoed.data);
        // -2 is held as a signed int. Masking it with 0xFFFFFFFFL gives its unsigned 32-bit form,
        // 0xFFFFFFFE (4294967294), which shows the bits come back unchanged.
        assertEquals(0xFFFFFFFEL, ((PacketType55) Packet.parsePacket(wire(time), 0, time.getLength()))
                .time.getValue() & 0xFFFFFFFFL);
    }

    @Test
    public void truncatedPacketIsNullAndUnknownTypeThrows() throws Exception {
        PacketType74 status = new PacketType74();
        status.packageName = new StringValue("a.b");
        byte[] bytes = wire(status);
        // One byte short of the full length, or only 3 bytes, yields null rather than an
        // exception.
        assertNull(Packet.parsePacket(bytes, 0, bytes.length - 1));
        assertNull(Packet.parsePacket(bytes, 0, 3));
        try {
            // Type 99 is not a known packet type, so parsing must throw with 99 in the message.
            Packet.parsePacket(withType(bytes, 99), 0, bytes.length);
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("99"));
        }
    }

    @Test
    public void packetsOfThe10xFamilyDecodeToWhatWasEncoded() throws Exception {
        TouchEventPacket touch = new TouchEventPacket();
        touch.touchList.header.count = 1;
        TouchItem item = new TouchItem();
        item.id = 1;
        item.x = new IntValue(120);
        item.y = new IntValue(60);
        item.size = new IntValue(5);
        touch.touchList.items = new TouchItem[] {item};
        Packet3.ClientStatePacket state = new Packet3.ClientStatePacket();
        state.type = 2;
        state.value = new IntValue(1);
        PacketClientRawData raw = new PacketClientRawData();
        raw.footer.data = new byte[] {7, 8};
        for (Packet3 packet : new Packet3[] {touch, state, raw}) {
            // Packet3 is cut to getPayloadLength before it is parsed.
            byte[] bytes = Arrays.copyOf(Packet3.serialize(packet), packet.getPayloadLength());
            assertEquals(packet, Packet3.parsePacket(bytes, 0, bytes.length));
        }
        byte[] bytes = Arrays.copyOf(Packet3.serialize(raw), raw.getPayloadLength());
        // Asking for one byte less on the full array gives null. A copy that really ends one byte
        // early, given the same length, throws with "less than" in its message.
        assertNull(Packet3.parsePacket(bytes, 0, bytes.length - 1));
        try {
            Packet3.parsePacket(Arrays.copyOf(bytes, bytes.length - 1), 0, bytes.length - 1);
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("less than"));
        }
    }

    @Test
    public void packetsOfThe11xFamilyDecodeToWhatWasEncoded() throws Exception {
        PacketTouchEvent touch = new PacketTouchEvent();
        TouchPoint point = new TouchPoint();
        point.x = 70;
        point.y = 300;
        touch.touches.count = 1;
        touch.touches.points = new TouchPoint[] {point};
        Type36Packet opaque = new Type36Packet();
        opaque.body = new byte[] {1, 0, 0, 0, 0};
        for (Packet2 packet : new Packet2[] {touch, opaque}) {
            // Packet2 is cut to getSize before it is decoded.
            byte[] bytes = Arrays.copyOf(Packet2.encode(packet), packet.getSize());
            assertEquals(packet, Packet2.decode(bytes, 0, bytes.length));
        }
    }

    /**
     * Works on a copy and stores the low 8 bits of type in byte 0, so the caller's array stays
     * unchanged and can be used again.
     */
    private static byte[] withType(byte[] bytes, int type) {
        byte[] copy = bytes.clone();
        copy[0] = (byte) type;
        return copy;
    }
}
