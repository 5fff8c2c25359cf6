package com.bosch.softtec.cloud.client.sdk.myspin.common;

/**
 * Stand-in for the cloud SDK's region: its id and its country code.
 */
public class Region {
    private final String id;
    private final String code;

    public Region(String id, String code) {
        this.id = id;
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }
}
