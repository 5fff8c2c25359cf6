package unnamed;

/**
 * Stand-in for the result type of {@link MapperConfigBuilder#collectProperties} (jackson-databind's
 * TypeSerializer under another name); no caller uses a member of it.
 */
public abstract class PropertyMap {
}
