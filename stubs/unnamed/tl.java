package unnamed;

import java.io.IOException;

/**
 * Stand-in for jackson-databind's DeserializationContext, under the obfuscated names that
 * {@link StringDeserializer} calls: J = the Base64 variant, a0 = handling an unexpected token.
 */
public interface tl {
    Base64Style J();

    Object a0(Class<?> instanceClass, kk p) throws IOException;
}
