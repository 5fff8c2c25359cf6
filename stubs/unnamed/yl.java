package unnamed;

import java.io.IOException;

/**
 * Stand-in for jackson-databind's JsonMappingException, under the obfuscated name that
 * {@link StringDeserializer} declares.
 */
@SuppressWarnings("serial")
public class yl extends IOException {
    public yl(String message) {
        super(message);
    }
}
