package unnamed;

import java.io.IOException;

/**
 * Stand-in for jackson-core's JsonParser, under the obfuscated names that
 * {@link StringDeserializer} calls: n = current token, j0 = has token, V = text,
 * M = embedded object, f0 = value as string.
 */
public interface kk {
    nk n();

    boolean j0(nk token);

    String V() throws IOException;

    Object M() throws IOException;

    String f0() throws IOException;
}
