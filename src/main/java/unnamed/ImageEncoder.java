package unnamed;

/**
 * Builds the 1.0.x frame packet (130) for the head unit's screen of the given size and pixel
 * format.
 */
public class ImageEncoder {

    private final int width;
    private final int height;
    private final int pixelFormat;

    public ImageEncoder(int width, int height, int pixelFormat) {
        this.width = width;
        this.height = height;
        this.pixelFormat = pixelFormat;
    }

    public Packet3 encode(byte[] data) {
        final Packet3.PacketType130 packet = new Packet3.PacketType130();
        packet.body = data;
        return packet;
    }

    @Override
    public String toString() {
        return "ImageEncoder " + width + "x" + height + " format " + pixelFormat;
    }
}
