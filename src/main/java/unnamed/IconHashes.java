/*
 * Hashes either a byte array or a file read in 8 KB chunks; matches compares the result with an
 * expected hash, ignoring case.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The hash that names an icon file: the SHA-1 of its bytes, in lower-case hex.
 */
public final class IconHashes {

    private IconHashes() {
    }

    public static boolean matches(byte[] data, String expectedHash) {
        // Returns false for null data and also for a null expected hash, since
        // equalsIgnoreCase(null) is false.
        return data != null && hex(digest().digest(data)).equalsIgnoreCase(expectedHash);
    }

    public static String hashOf(File file) throws IOException {
        MessageDigest digest = digest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        }
        return hex(digest.digest());
    }

    public static String hashOf(byte[] data) {
        return hex(digest().digest(data));
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte becomes two digits, high nibble first. Masking with 0xf drops the sign
            // bits the shift carries in, so byte 0xAB (-85) gives 0xa then 0xb, that is "ab".
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
