package unnamed;

/**
 * Stand-in for the active-view type of jackson-databind's settings, under the name that
 * {@link MappingConfig} uses; no caller uses a member of it.
 */
public abstract class View2 {
}
