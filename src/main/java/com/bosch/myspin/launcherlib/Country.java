package com.bosch.myspin.launcherlib;

/**
 * A country by its ISO 3166 code.
 */
public final class Country {

    private final String isoCode;

    public Country(String isoCode) {
        this.isoCode = isoCode;
    }

    /**
     * @return the upper-case two-letter code, or an empty text when the country isn't known
     */
    public String getIsoCode() {
        return isoCode;
    }
}
