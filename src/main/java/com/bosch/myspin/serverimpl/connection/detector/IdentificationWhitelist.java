package com.bosch.myspin.serverimpl.connection.detector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The representation of a list of identifications.
 * <p/>
 * An identification consists of 4 values: Manufacturer ID, model ID, vendor ID and version of the application.
 * The enum IdentificationKey contains a key for each of these values.
 */
public class IdentificationWhitelist implements Serializable {
    /**
     * Enumeration of keys to access the Identification values
     */
    public enum IdentificationKey {
        /**
         * Manufacturer ID
         */
        MANUFACTURER,

        /**
         * Model ID
         */
        MODEL,

        /**
         * Vendor ID
         */
        VENDOR,

        /**
         * Version of the application
         */
        VERSION
    }

    private List<Map<IdentificationKey, List<String>>> entries = new ArrayList<>();

    /**
     * Add a map of identification entries to the whitelist
     * <p>
     * The value lists in each entry define a range of values which the supplied data may match.
     * An empty map would be ignored.
     * </p>
     * The complex structure with lists is supplied in order to have the capability to
     * represent a list of accepted values in which case the supplied data will be
     * compared to all values of the list.
     * <p>
     * @param identification A set of required values for each identification field. These values must be found in
     *                       order for a connection candidate to be accepted.
     */
    public void addIdentification(Map<IdentificationKey, List<String>> identification) {
        if (identification.isEmpty()) {
            return;
        }

        entries.add(identification);
    }

    public List<Map<IdentificationKey, List<String>>> getEntries() {
        return entries;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }
}
