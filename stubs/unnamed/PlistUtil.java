package unnamed;

import java.nio.ByteBuffer;

/**
 * Stand-in for dd-plist's binary number reading, under the name that {@link PlistDate} calls.
 */
public final class PlistUtil {
    private PlistUtil() {
    }

    /**
     * 8 bytes are a big-endian double, 4 bytes a big-endian float.
     */
    public static double readDouble(byte[] bytes) {
        if (bytes.length == 8) {
            return ByteBuffer.wrap(bytes).getDouble();
        }
        if (bytes.length == 4) {
            return ByteBuffer.wrap(bytes).getFloat();
        }
        throw new IllegalArgumentException("A real number has 4 or 8 bytes, not " + bytes.length);
    }
}
