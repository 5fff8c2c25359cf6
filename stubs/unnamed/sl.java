package unnamed;

/**
 * Stand-in for jackson-databind's DeserializationConfig, under the obfuscated name that {@link Tm}
 * takes; no caller uses a member of it.
 */
public abstract class sl {
}
