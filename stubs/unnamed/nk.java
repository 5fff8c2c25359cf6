package unnamed;

/**
 * Stand-in for jackson-core's JsonToken, under the obfuscated name that {@link StringDeserializer}
 * uses; f = is a scalar value.
 */
public enum nk {
    NOT_AVAILABLE(false),
    START_OBJECT(false),
    END_OBJECT(false),
    START_ARRAY(false),
    END_ARRAY(false),
    FIELD_NAME(false),
    VALUE_EMBEDDED_OBJECT(true),
    VALUE_STRING(true),
    VALUE_NUMBER_INT(true),
    VALUE_NUMBER_FLOAT(true),
    VALUE_TRUE(true),
    VALUE_FALSE(true),
    VALUE_NULL(false);

    private final boolean scalar;

    nk(boolean scalar) {
        this.scalar = scalar;
    }

    public boolean f() {
        return scalar;
    }
}
