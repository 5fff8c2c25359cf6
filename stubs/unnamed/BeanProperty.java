package unnamed;

/**
 * Stand-in for the bean description that {@link DeserializationProperty} reads its type from
 * (jackson-databind's BeanDescription with getType under another name).
 */
public interface BeanProperty {
    TypeHandler getTypeDeserializer();
}
