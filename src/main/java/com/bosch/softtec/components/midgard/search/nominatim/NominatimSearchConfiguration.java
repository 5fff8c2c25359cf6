/*
 * Holds the base URL and endpoint path for search requests. Callers get instances only from
 * Builder, which starts from defaults and lets either value be overridden before build. All
 * parcelling goes through the shared ParcelHelper: the base URL is written first and then the
 * endpoint, and both are read back in that order. Equality and the hash code both use the two
 * strings.
 */
package com.bosch.softtec.components.midgard.search.nominatim;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class NominatimSearchConfiguration implements Parcelable {
    /**
     * Shared by writeToParcel and ConfigurationCreator so that writing and reading keep the same
     * field order.
     */
    public static final ParcelHelper parcelHelper = new ParcelHelper();
    private static final NominatimSearchConfiguration DEFAULT = new Builder().build();
    public static final Parcelable.Creator CREATOR = new ConfigurationCreator();
    /**
     * Not final because Builder and ParcelHelper assign them right after construction; no setters
     * exist, so they stay fixed afterwards.
     */
    private String searchBaseUrl;
    private String searchEndpoint;

    /**
     * Private, so the nested Builder and ParcelHelper are the only places that create instances.
     */
    private NominatimSearchConfiguration() {}

    public final String getSearchBaseUrl() {
        return searchBaseUrl;
    }

    public final String getSearchEndpoint() {
        return searchEndpoint;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NominatimSearchConfiguration)) {
            return false;
        }
        NominatimSearchConfiguration other = (NominatimSearchConfiguration) o;
        return Objects.equals(searchBaseUrl, other.searchBaseUrl)
                && Objects.equals(searchEndpoint, other.searchEndpoint);
    }

    @Override
    public int hashCode() {
        // Objects.hash tolerates nulls and uses the same two fields as equals, so equal
        // configurations share a hash code.
        return Objects.hash(searchBaseUrl, searchEndpoint);
    }

    @Override
    public String toString() {
        return "NominatimSearchConfiguration("
                + "textSearchBaseUrl='" + searchBaseUrl + "', "
                + "textSearchEndpoint='" + searchEndpoint + "')";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        parcelHelper.writeToParcel(this, dest, flags);
    }

    public static final class ConfigurationCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return NominatimSearchConfiguration.parcelHelper.readObjectFromParcel(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new NominatimSearchConfiguration[size];
        }
    }

    public static final class Builder {
        /**
         * Used when the matching with-method is not called. build copies the current values, so
         * one Builder can produce several configurations, and later with calls don't change those
         * already built.
         */
        private String searchBaseUrl = "https://nominatim.openstreetmap.org/";
        private String searchEndpoint = "search";

        public final NominatimSearchConfiguration build() {
            NominatimSearchConfiguration configuration = new NominatimSearchConfiguration();
            configuration.searchBaseUrl = searchBaseUrl;
            configuration.searchEndpoint = searchEndpoint;
            return configuration;
        }

        /**
         * No validation is done; null is accepted here, but a configuration holding null can't be
         * read back from a Parcel, because readFromParcel rejects null.
         */
        public final Builder withSearchBaseUrl(String searchBaseUrl) {
            this.searchBaseUrl = searchBaseUrl;
            return this;
        }

        public final Builder withSearchEndpoint(String searchEndpoint) {
            this.searchEndpoint = searchEndpoint;
            return this;
        }
    }

    public static final class ParcelHelper {
        private ParcelHelper() {}

        public NominatimSearchConfiguration readFromParcel(Parcel parcel) {
            NominatimSearchConfiguration configuration = new NominatimSearchConfiguration();
            String baseUrl = parcel.readString();
            // Throws NullPointerException if the parcel holds null for either value, so a partly
            // read configuration is never returned.
            Objects.requireNonNull(baseUrl);
            configuration.searchBaseUrl = baseUrl;
            String endpoint = parcel.readString();
            Objects.requireNonNull(endpoint);
            configuration.searchEndpoint = endpoint;
            return configuration;
        }

        public void writeToParcel(NominatimSearchConfiguration configuration, Parcel parcel, int flags) {
            parcel.writeString(configuration.getSearchBaseUrl());
            parcel.writeString(configuration.getSearchEndpoint());
        }

        /**
         * Untyped variant for ConfigurationCreator, whose raw Creator must return Object.
         */
        public Object readObjectFromParcel(Parcel parcel) {
            return readFromParcel(parcel);
        }
    }
}
