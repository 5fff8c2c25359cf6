package unnamed;

/**
 * Stand-in for jackson-databind's NameTransformer, under the name that {@link BeanDeserializerBase}
 * takes; no caller uses a member of it.
 */
public abstract class Unwrapper {
}
