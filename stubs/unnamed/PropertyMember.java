package unnamed;

/**
 * Stand-in for jackson-databind's AnnotatedField, under the name that {@link NamingStrategy} uses; no caller uses a member of it.
 */
public abstract class PropertyMember {
}
