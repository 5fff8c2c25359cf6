package unnamed;

import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.cfg.BaseSettings;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * {@link MappingConfig} holds base configuration settings.
 */
@SuppressWarnings("serial")
public final class MappingConfig implements Serializable {

    /**
     * Fallback returned by getTimeZone when no time zone is configured.
     */
    private final static TimeZone DEFAULT_TIME_ZONE;
    static {
        DEFAULT_TIME_ZONE = TimeZone.getTimeZone("UTC");
    }


    /**
     * Basic configuration settings.
     */
    protected final BaseSettings config;

    /**
     * Filter provider builder.
     */
    protected final MapperConfigBuilder<?> filterProvider;

    /**
     * Class to use for type resolution.
     */
    protected final TypeFactory typeFactory;

    /**
     * Introspector used to figure out annotation-based configuration,
     * if any.
     */
    protected final AnnotationIntrospector introspector;

    /**
     * Resolver used to locate named subtypes (aliases)
     */
    protected final NamingStrategy subtypeResolver;

    /**
     * Default attributes.
     */
    protected final Attributes attributes;

    /**
     * Time zone to use; if null, UTC is used.
     */
    protected final TimeZone timeZone;

    /**
     * Base date format to use, if any.
     */
    protected final DateFormat dateFormat;

    /**
     * Locale to use.
     */
    protected final Locale locale;


    /**
     * Additional settings.
     */
    protected final ExtraSettings extras;

    /**
     * Active view, if any.
     */
    protected View2 view;

    /*
    /**********************************************************
    /* Life-cycle: constructors
    /**********************************************************
     */

    /**
     * Constructs a {@link MappingConfig} instance.
     */
    public MappingConfig(BaseSettings base,
                         AnnotationIntrospector aintr,
                         NamingStrategy subtypeResolver,
                         TypeFactory typeFactory,
                         MapperConfigBuilder<?> filterProvider,
                         DateFormat dateFormat,
                         View2 view,
                         Locale locale,
                         TimeZone timeZone,
                         Attributes defaultAttrs,
                         ExtraSettings extras)
    {
        // References are stored as given, without copies; null arguments stay null.
        config = base;
        introspector = aintr;
        this.subtypeResolver = subtypeResolver;
        this.typeFactory = typeFactory;
        this.filterProvider = filterProvider;

        this.dateFormat = dateFormat;
        this.view = view;
        this.locale = locale;
        this.timeZone = timeZone;
        this.attributes = defaultAttrs;
        this.extras = extras;
    }

    /*
    /**********************************************************
    /* Accessors
    /**********************************************************
     */

    /**
     * Accessor for annotation introspector in use
     */
    public AnnotationIntrospector getAnnotationIntrospector() { return introspector; }

    /**
     * Accessor for default Attributes
     */
    public Attributes getAttributes() { return attributes; }

    /**
     * Accessor for the {@link BaseSettings} this config presents.
     */
    public BaseSettings getBaseSettings() { return config; }

    /**
     * Returns the stored DateFormat instance itself, not a copy.
     */
    public DateFormat getDateFormat() { return dateFormat; }

    /**
     * @return The active view, if any
     */
    public View2 getActiveView() { return view; }

    public Locale getLocale() { return locale; }

    public ExtraSettings getExtras() {
        return extras;
    }

    /**
     * Accessor for the subtype resolver
     */
    public NamingStrategy getSubtypeResolver() {
            return subtypeResolver;
    }

    /**
     * @return Configured TimeZone, or UTC if none is configured
     */
    public TimeZone getTimeZone() {
        // A null timeZone never reaches callers; UTC is returned instead.
        TimeZone tz = timeZone;
        if (tz == null) {
            tz = DEFAULT_TIME_ZONE;
        }
        return tz;
    }

    /**
     * Accessor for the {@link TypeFactory} this config presents.
     */
    public TypeFactory getTypeFactory() { return typeFactory; }

    /**
     * Accessor for the filter provider.
     */
    public MapperConfigBuilder<?> getFilterProvider() {
        return filterProvider;
    }

    /*
    /**********************************************************
    /* Factory methods, low-level
    /**********************************************************
     */

    /**
     * Fluent copy method that creates a new configuration object instance
     * with same initial settings as this one, except changed to use
     * provided {@link BaseSettings} instance.
     */
    public MappingConfig withBaseSettings(BaseSettings baseSettings) {
        // Identity check: the same instance returns this unchanged, while an equal but distinct
        // instance still produces a copy.
        if (config == baseSettings) return this;
        // All other settings are passed on unchanged.
        return new MappingConfig(baseSettings, introspector, subtypeResolver,
                typeFactory, filterProvider, dateFormat, view, locale, timeZone, attributes, extras);
    }
}
