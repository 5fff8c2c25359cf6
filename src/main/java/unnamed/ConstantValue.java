package unnamed;

import com.fasterxml.jackson.databind.DeserializationContext;

import java.io.Serializable;

/**
 * Generic {@link ValueSupplier} that does not depend on incoming bean and
 * simply returns predefined (static) value.
 */
public class ConstantValue
    implements ValueSupplier,
        Serializable
{
    /**
     * Value that indicates absent/missing value.
     */
    private final static ConstantValue ABSENT = new ConstantValue((Object)null);

    /**
     * ABSENT and NULL both hold null with ALWAYS_NULL; only reference identity tells them apart,
     * as isAbsent does.
     */
    @SuppressWarnings("serial")
    private final static ConstantValue NULL = new ConstantValue((Object)null);

    protected final Object value;

    protected final ValueKind valueKind;

    protected ConstantValue(Object v) {
        value = v;
        valueKind = (v == null) ? ValueKind.ALWAYS_NULL : ValueKind.CONSTANT;
    }

    public static ConstantValue forValue(Object v) {
        // A null value always maps to NULL, never to ABSENT.
        return (v == null) ? NULL : new ConstantValue(v);
    }

    public static boolean isAbsent(ValueSupplier source) { return source == ABSENT; }

    /**
     * Accessor for "always nulls constant"
     */
    public static ConstantValue nullInstance() { return NULL; }

    public static ConstantValue absentInstance() { return ABSENT; }

    /**
     * Ignores the context and returns the fixed value.
     */
    @Override
    public Object getValue(DeserializationContext ctxt) { return value; }
}
