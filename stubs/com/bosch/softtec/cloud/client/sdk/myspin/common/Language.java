package com.bosch.softtec.cloud.client.sdk.myspin.common;

/**
 * Stand-in for the cloud SDK's language, by its ISO code.
 */
public class Language {
    private final String isoCode;

    public Language(String isoCode) {
        this.isoCode = isoCode;
    }

    public String getIsoCode() {
        return isoCode;
    }
}
