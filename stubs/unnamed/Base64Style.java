package unnamed;

import android.util.Base64;

/**
 * Stand-in for jackson-core's Base64Variant (its name is not in the copied code), with the
 * obfuscated encoding method that {@link StringDeserializer} calls: standard Base64 without line
 * feeds, optionally in double quotes.
 */
public class Base64Style {
    public String g(byte[] input, boolean addQuotes) {
        String encoded = Base64.encodeToString(input, Base64.NO_WRAP);
        return addQuotes ? '"' + encoded + '"' : encoded;
    }
}
