package unnamed;

/**
 * Stand-in for jackson-databind's NamedType, the element type that {@link MapperConfigBuilder}
 * takes; no caller uses a member of it.
 */
public abstract class MemberDefinition {
}
