package unnamed;

import java.util.Arrays;

/**
 * Null-safe equality and hashing.
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * @return a hash of the values; arrays are hashed by their content.
     */
    public static int hashOf(Object... values) {
        return Arrays.deepHashCode(values);
    }
}
