package unnamed;

/**
 * Stand-in for the extra-settings type of jackson-databind's settings, under the name that
 * {@link MappingConfig} uses; no caller uses a member of it.
 */
public abstract class ExtraSettings {
}
