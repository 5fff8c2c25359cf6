package unnamed;

/**
 * Stand-in for jackson-annotations' ObjectIdResolver, over the copied {@link ObjectIdGenerator}
 * (the real interface takes the real IdKey); {@link MapPojoStore} implements it.
 */
public interface ObjectIdResolver {
    void bindItem(ObjectIdGenerator.IdKey id, Object pojo);

    Object resolveId(ObjectIdGenerator.IdKey id);

    ObjectIdResolver newForDeserialization(Object context);

    boolean canUseFor(ObjectIdResolver resolverType);
}
