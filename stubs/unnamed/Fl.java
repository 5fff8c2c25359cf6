package unnamed;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The obfuscated name under which {@link To} extends jackson-databind's ObjectMapper; all work is
 * the real mapper's.
 */
@SuppressWarnings("serial")
public class Fl extends ObjectMapper {
    public Fl(fk factory) {
        super(factory);
    }
}
