package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.BeanDescription;

import java.io.IOException;

/**
 * Stand-in for jackson-databind's JsonMappingException, under the name and constructors that
 * {@link DeserializationProperty} extends.
 */
@SuppressWarnings("serial")
public class PropertyBase extends IOException {
    protected PropertyBase(BeanDescription bean, String msg) {
        super(msg);
    }

    protected PropertyBase(JsonParser p, String msg) {
        super(msg);
    }
}
