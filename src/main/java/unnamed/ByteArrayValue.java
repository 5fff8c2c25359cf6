package unnamed;

import java.io.IOException;
import java.util.Arrays;

public class ByteArrayValue extends BaseValue{
    private byte[] bytes;

    public ByteArrayValue(byte[] bytes_){
        this.bytes = bytes_;
    }

    /**
     * Base64String constructor.
     * All whitespace is removed from the string before it is decoded.
     * @param base64String The base64 string.
     * @throws IOException
     */
    public ByteArrayValue(String base64String) throws IOException {
        // All whitespace, including line breaks, is removed before decoding, e.g. "ab c\nd"
        // becomes "abcd". A null string throws NullPointerException.
        base64String = base64String.replaceAll("\\s+", "");
        this.bytes = Base64Codec.decode(base64String);
    }

    @Override
    public boolean equals(Object other) {
        // Needs the exact class, so subclasses are never equal. Contents are compared with
        // Arrays.equals, so two null arrays are equal.
        return other != null && other.getClass().equals(ByteArrayValue.class) && Arrays.equals(((ByteArrayValue)other).bytes, this.bytes);
    }

    @Override
    public int hashCode() {
        // Consistent with equals. A null array hashes to 0, giving 335.
        return 335 + Arrays.hashCode(this.bytes);
    }
}
