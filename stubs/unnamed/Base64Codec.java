package unnamed;

import android.util.Base64;

import java.io.IOException;

/**
 * Stand-in for dd-plist's Base64, under the name that {@link ByteArrayValue} calls; it decodes
 * through android.util.Base64.
 */
public final class Base64Codec {
    private Base64Codec() {
    }

    public static byte[] decode(String base64) throws IOException {
        try {
            return Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException("Invalid Base64 data", e);
        }
    }
}
