package unnamed;

import com.fasterxml.jackson.databind.DeserializationContext;

/**
 * Stand-in for jackson-databind's NullValueProvider, under the names that {@link ConstantValue}
 * implements.
 */
public interface ValueSupplier {
    Object getValue(DeserializationContext ctxt);
}
