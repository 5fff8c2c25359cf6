package unnamed;

/**
 * Stand-in for jackson-databind's TypeDeserializer, under the obfuscated name that
 * {@link StringDeserializer} takes; no caller uses a member of it.
 */
public abstract class Xo {
}
