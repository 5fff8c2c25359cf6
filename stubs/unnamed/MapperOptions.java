package unnamed;

/**
 * Stand-in for jackson-annotations' JsonTypeInfo, whose nested enums As and Id
 * {@link MapperConfigBuilder} takes under other names.
 */
public final class MapperOptions {
    private MapperOptions() {
    }

    /** Where the type id goes (JsonTypeInfo.As). */
    public enum ConfigFeature {
        PROPERTY, WRAPPER_OBJECT, WRAPPER_ARRAY, EXTERNAL_PROPERTY, EXISTING_PROPERTY
    }

    /** What the type id is (JsonTypeInfo.Id). */
    public enum ConfigOverrideKind {
        NONE, CLASS, MINIMAL_CLASS, NAME, CUSTOM
    }
}
