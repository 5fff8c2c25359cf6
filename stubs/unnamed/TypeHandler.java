package unnamed;

/**
 * Stand-in for jackson-databind's JavaType, under the name that {@link DeserializationProperty}
 * and {@link MapperConfigBuilder} use; no caller uses a member of it.
 */
public abstract class TypeHandler {
}
