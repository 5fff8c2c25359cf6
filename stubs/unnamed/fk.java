package unnamed;

import com.fasterxml.jackson.core.JsonFactory;

/**
 * The obfuscated name under which {@link To} creates jackson-core's JsonFactory; all work is the
 * real factory's.
 */
@SuppressWarnings("serial")
public class fk extends JsonFactory {
    public fk() {
    }
}
