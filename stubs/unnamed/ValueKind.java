package unnamed;

/**
 * Stand-in for jackson-databind's AccessPattern, under the names that {@link ConstantValue} uses.
 */
public enum ValueKind {
    ALWAYS_NULL,
    CONSTANT
}
