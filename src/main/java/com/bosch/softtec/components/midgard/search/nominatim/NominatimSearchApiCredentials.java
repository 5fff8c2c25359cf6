/*
 * Immutable pair of identification strings with value equality and Android Parcel support.
 * writeToParcel writes the e-mail address and then the user agent, and CredentialsCreator reads
 * them back in that same order.
 */
package com.bosch.softtec.components.midgard.search.nominatim;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * NominatimSearchApiCredentials contains the credentials needed to access the Nominatim search-API.
 */
public final class NominatimSearchApiCredentials implements Parcelable {
    /**
     * Android looks up this static field by name when unparcelling; as a raw Creator, it returns
     * Object, so callers must cast.
     */
    public static final Parcelable.Creator CREATOR = new CredentialsCreator();
    private final String emailAddress;
    private final String userAgent;

    /**
     * @param emailAddress e-mail-address to identify the client application
     * @param userAgent user agent to identify the client application
     */
    public NominatimSearchApiCredentials(String emailAddress, String userAgent) {
        // Neither argument is checked; nulls are stored, and equals, hashCode and toString all
        // handle them.
        this.emailAddress = emailAddress;
        this.userAgent = userAgent;
    }

    public final String getEmailAddress() {
        return emailAddress;
    }

    public final String getUserAgent() {
        return userAgent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NominatimSearchApiCredentials)) {
            return false;
        }
        NominatimSearchApiCredentials credentials = (NominatimSearchApiCredentials) o;
        // Objects.equals treats two nulls as equal, so two instances with null fields compare
        // equal.
        return Objects.equals(emailAddress, credentials.emailAddress)
                && Objects.equals(userAgent, credentials.userAgent);
    }

    @Override
    public int hashCode() {
        // Computes 31 * hash(emailAddress) + hash(userAgent), with null counted as 0, so two null
        // fields give 0, which stays consistent with equals.
        int result = (emailAddress != null ? emailAddress.hashCode() : 0) * 31;
        return result + (userAgent != null ? userAgent.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Prints both values verbatim, so logging this object logs the e-mail address.
        return "NominatimSearchApiCredentials(emailAddress=" + emailAddress + ", userAgent=" + userAgent + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(emailAddress);
        dest.writeString(userAgent);
    }

    public static final class CredentialsCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the first readString yields the e-mail
            // address, matching the write order; swapping the writes would swap the fields.
            return new NominatimSearchApiCredentials(parcel.readString(), parcel.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new NominatimSearchApiCredentials[size];
        }
    }
}
