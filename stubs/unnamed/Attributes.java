package unnamed;

/**
 * Stand-in for jackson-databind's ContextAttributes, under the name that {@link MappingConfig} uses; no caller uses a member of it.
 */
public abstract class Attributes {
}
