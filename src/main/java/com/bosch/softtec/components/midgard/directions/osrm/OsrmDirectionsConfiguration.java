/*
 * Holds the OSRM server base url and the route and map-match path templates. Instances come from
 * ConfigurationBuilder, whose build() fills a fresh object and passes it to the shared Validator
 * before returning it. A path template missing a placeholder stops construction with an
 * IllegalStateException, so every object returned by build() has both placeholders in each path.
 */
package com.bosch.softtec.components.midgard.directions.osrm;

import java.util.Objects;

/**
 * Configuration of the OSRM base url and endpoints.
 */
public final class OsrmDirectionsConfiguration {
    private String osrmApiBaseUrl;
    private String routeEndpoint;
    private String mapMatchEndpoint;

    /**
     * Private so that instances are created by the builder, which runs validation; the fields stay
     * unset until build() assigns them.
     */
    private OsrmDirectionsConfiguration() { }

    public String getOsrmApiBaseUrl() {
        return osrmApiBaseUrl;
    }

    public String getRouteEndpoint() {
        return routeEndpoint;
    }

    public String getMapMatchEndpoint() {
        return mapMatchEndpoint;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof OsrmDirectionsConfiguration)) {
            return false;
        }
        OsrmDirectionsConfiguration otherOsrmConfiguration = (OsrmDirectionsConfiguration) other;

        // All three strings are compared with the null-safe Objects.equals, matching the three
        // fields that hashCode passes to Objects.hash.
        return Objects.equals(this.osrmApiBaseUrl, otherOsrmConfiguration.osrmApiBaseUrl)
                && Objects.equals(this.routeEndpoint, otherOsrmConfiguration.routeEndpoint)
                && Objects.equals(this.mapMatchEndpoint, otherOsrmConfiguration.mapMatchEndpoint);
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(osrmApiBaseUrl, routeEndpoint, mapMatchEndpoint);
        return result;
    }

    // must be initialized before DEFAULT, whose build() validates with it
    public static final Validator validator = new Validator();

    /**
     * Built during class initialization, so a template that failed validation here would surface
     * as an ExceptionInInitializerError the first time the class is used.
     */
    private static final OsrmDirectionsConfiguration DEFAULT = new ConfigurationBuilder().build();

    /**
     * Only the base url can be changed; both path templates keep their defaults, which already
     * contain both placeholders.
     */
    public static final class ConfigurationBuilder {
        /** protocol + hostname */
        private String baseUrl = "https://router.project-osrm.org/";

        /** route path; must contain the placeholders '{profile}' and '{coordinates}' */
        private String routePath = "/route/v1/{profile}/{coordinates}";

        /** map match path; must contain the placeholders '{profile}' and '{coordinates}' */
        private String matchPath = "/match/v1/{profile}/{coordinates}";

        public ConfigurationBuilder() {
            // nothing to do here
        }

        /**
         * Points the routes at another OSRM server (protocol + hostname, ending in '/').
         */
        public ConfigurationBuilder withBaseUrl(String baseUrl) {
            // The base url is stored as given, and the validator does not check it.
            this.baseUrl = baseUrl;
            return this;
        }

        public OsrmDirectionsConfiguration build() {
            OsrmDirectionsConfiguration config = new OsrmDirectionsConfiguration();
            config.osrmApiBaseUrl = baseUrl;
            config.routeEndpoint = routePath;
            config.mapMatchEndpoint = matchPath;

            // Validation runs on the finished object, so an invalid template throws before the
            // caller receives the configuration.
            validator.validate(config);

            return config;
        }
    }

    public static final class Validator {

        /**
         * The private constructor leaves the static validator field of the enclosing class as the
         * only instance shown.
         */
        private Validator() { }

        void validate(OsrmDirectionsConfiguration config) {
            validateEndpoints(config);
        }

        private void validateEndpoints(OsrmDirectionsConfiguration config) {
            checkPlaceholders("routeEndpoint", config.getRouteEndpoint());
            checkPlaceholders("mapMatchEndpoint", config.getMapMatchEndpoint());
        }

        /**
         * Checks '{profile}' before '{coordinates}', so the message names the first missing
         * placeholder; for example, '/route/v1/{coordinates}' fails on '{profile}'. A null
         * template would throw NullPointerException from contains.
         */
        private void checkPlaceholders(String endpointName, String endpointValue) {
            if (!endpointValue.contains("{profile}")) {
                throw new IllegalStateException("'" + endpointName + "' must contain placeholder '{profile}'");
            }
            if (!endpointValue.contains("{coordinates}")) {
                throw new IllegalStateException("'" + endpointName + "' must contain placeholder '{coordinates}'");
            }
        }

    }
}
